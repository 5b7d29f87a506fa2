/*
 * Checked exception for SDK failures that can carry a numeric error code; only the (message, code)
 * constructor sets it, and every other constructor leaves code at -1.
 */
package cn.uc.paysdk.face.commons;

public class SDKError extends Exception {

    public static final long serialVersionUID = 5356015896608173582L;

    public int code = -1;

    public int getCode() {
        return this.code;
    }

    public SDKError() {
    }

    public SDKError(String message, int code) {
        super(message);
        this.code = code;
    }


    public SDKError(String message) {
        super(message);
    }

    public SDKError(String message, Throwable cause) {
        super(message, cause);
    }

    public SDKError(Throwable cause) {
        super(cause);
    }


}
