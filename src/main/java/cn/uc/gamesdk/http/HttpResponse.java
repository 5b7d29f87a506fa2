/*
 * Holds the result of an HttpRequest send. ofBody records a real HTTP status with its bytes, and
 * ofMessage records a negative local error code with a text message.
 */
package cn.uc.gamesdk.http;

public class HttpResponse {
	public static final int STATUS_OK = 200;
	public static final int ERROR_NO_NETWORK = -3;
	public static final int ERROR_NETWORK = -5;
	public static final int ERROR_CANCELLED = -11;
	public static final int ERROR_EMPTY_URL = -20;

	public int statusCode;

	public byte[] body;
	public String message;

	public int getStatusCode() {
		return statusCode;
	}

	public byte[] getBody() {
		return body;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Only exactly 200 counts as success; other 2xx codes and all negative error codes do not.
	 */
	public boolean isSuccess() {
		return STATUS_OK == statusCode;
	}

	public static final HttpResponse ofBody(int statusCode, byte[] body) {
		HttpResponse result = new HttpResponse();
		result.statusCode = statusCode;
		result.body = body;
		return result;
	}

	public static final HttpResponse ofMessage(int statusCode, String message) {
		HttpResponse result = new HttpResponse();
		result.statusCode = statusCode;
		result.message = message;
		return result;
	}
}
