/*
 * Holds the process-wide renderer choice that Font, Graphics and Image check on every call. It
 * starts as TYPE_OPENGL and can be set directly or by probing a GL context.
 */
package engineBase.graphics;

import javax.microedition.khronos.opengles.GL10;

public class GraphicsManager {

	public static final int TYPE_UNKOWN = -1;

	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_OPENGL = 1;
	public static int type = TYPE_OPENGL;

	public static boolean checkIfContextSupportsExtension(GL10 gl, String extension) {
		// Padding both strings with spaces matches whole extension names only, so a name that is
		// only a prefix of a longer one does not match.
		String extensions = " " + gl.glGetString(GL10.GL_EXTENSIONS) + " ";
		String xExtension = " " + extension + " ";
		return extensions.indexOf(xExtension) >= 0;
	}

	public static boolean checkIfContextSupportsFrameBufferObject(GL10 gl) {
		boolean fs = checkIfContextSupportsExtension(gl, "GL_OES_framebuffer_object"); 
		// As a side effect, switches the global type to TYPE_NORMAL when the extension is missing.
		type = fs ? TYPE_OPENGL : TYPE_NORMAL;
		return type == TYPE_OPENGL;
	}

	public static int getType() {
		return type;
	}

	public static void setType(int n_type) {
		type = n_type;
	}
}
