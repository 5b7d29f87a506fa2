/*
 * Holds a float width and height; make() is a static shorthand for the constructor.
 */
package engineBase.graphics.opengl.base.types;

/**
 * 尺寸（宽、高）
 */
public class CGSize {
	public float width;
	public float height;

	public CGSize(float w, float h) {
		width = w;
		height = h;
	}

	public static CGSize make(float w, float h) {
		return new CGSize(w, h);
	}
}
