/*
 * Holds four texture settings as plain ints: min and mag filter and S/T wrap; copy() returns a
 * separate object with the same values.
 */
package engineBase.graphics.opengl.base.types;

/**
 * 纹理过滤与拉伸参数
 */
public class CCTexParams {
	public int minFilter;
	public int magFilter;
	public int wrapS;
	public int wrapT;

	public CCTexParams(int minFilter, int magFilter, int wrapS, int wrapT) {
		this.minFilter = minFilter;
		this.magFilter = magFilter;
		this.wrapS = wrapS;
		this.wrapT = wrapT;
	}

	public CCTexParams copy() {
		return new CCTexParams(minFilter, magFilter, wrapS, wrapT);
	}
}
