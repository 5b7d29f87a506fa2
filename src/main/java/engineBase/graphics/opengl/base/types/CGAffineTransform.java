package engineBase.graphics.opengl.base.types;

/**
 * 二维仿射变换 [a b c d tx ty]：x' = a*x + c*y + tx, y' = b*x + d*y + ty
 */
public class CGAffineTransform {
	public double a, b, c, d, tx, ty;

	public CGAffineTransform(double a, double b, double c, double d, double tx, double ty) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
		this.tx = tx;
		this.ty = ty;
	}

	public static CGAffineTransform identity() {
		return new CGAffineTransform(1, 0, 0, 1, 0, 0);
	}

	/**
	 * 在本变换上再缩放，返回新的变换
	 */
	public CGAffineTransform getTransformScale(double sx, double sy) {
		// The x basis (a,b) scales by sx and the y basis (c,d) by sy, with translation unchanged:
		// identity scaled by (2,3) gives a=2, d=3.
		return new CGAffineTransform(a * sx, b * sx, c * sy, d * sy, tx, ty);
	}
}
