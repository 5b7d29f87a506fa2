/*
 * Sends one byte payload over HttpURLConnection and turns the outcome into an HttpResponse.
 * Builder-style setters configure the request; send checks network availability, then execute
 * opens the connection (through the system default proxy when one is set), writes the body, reads
 * the reply and disconnects. The connection and the aborted flag are shared with disconnect, so an
 * IOException after a disconnect is reported as a cancellation.
 */
package cn.uc.gamesdk.http;

import android.text.TextUtils;

import cn.gundam.sdk.shell.util.IoUtil;
import cn.gundam.sdk.shell.util.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class HttpRequest {
	public static final String VENDOR_TAG = "UC";
	public static final int TIMEOUT_SECONDS = 10;

	// 请求相关参数
	public int timeoutMillis;
	public String userAgent;
	public String url;
	public HttpMethod method;
	public boolean aborted = false;
	public HttpURLConnection connection;

	public enum HttpMethod {
		GET, POST,
	}

	public HttpRequest() {
		setTimeoutSeconds(TIMEOUT_SECONDS);
		setMethod(HttpMethod.POST);
	}

	public HttpRequest setTimeoutSeconds(int timeoutSeconds) {
		// Non-positive values are ignored and keep the previous timeout; for example, 10 becomes
		// 10000 ms, used for both connect and read.
		if (timeoutSeconds <= 0)
			return this;
		this.timeoutMillis = timeoutSeconds * 1000;
		return this;
	}

	public HttpRequest setUserAgent(String userAgent) {
		// Empty strings are ignored, so these setters never clear a value already set.
		if (TextUtils.isEmpty(userAgent))
			return this;
		this.userAgent = userAgent;
		return this;
	}

	public HttpRequest setUrl(String url) {
		if (TextUtils.isEmpty(url))
			return this;
		this.url = url;
		return this;
	}

	private boolean isConnectionOpen() {
		return !aborted && connection != null;
	}

	private HttpResponse execute(byte[] data) throws IOException {
		if (TextUtils.isEmpty(url)) {
			return HttpResponse.ofMessage(HttpResponse.ERROR_EMPTY_URL,
					"请求地址为空");
		}
		URL requestUrl = new URL(url);
		Proxy proxy = resolveProxy();
		HttpURLConnection connection;
		if (proxy != null) {
			connection = (HttpURLConnection) requestUrl.openConnection(proxy);
		} else {
			connection = (HttpURLConnection) requestUrl.openConnection();
		}
		connection.setRequestMethod(method.name());
		connection.setConnectTimeout(timeoutMillis);
		connection.setReadTimeout(timeoutMillis);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		connection.setRequestProperty("User-Agent", userAgent);
		// Storing the connection lets disconnect reach it while writeAndRead is blocked.
		this.connection = connection;

		HttpResponse response = writeAndRead(data);
		// Disconnect runs only after a successful read; an IOException skips it and propagates up
		// to send.
		disconnect();
		return response;
	}

	private HttpResponse writeAndRead(byte[] data) throws IOException {
		// write上传信息
		HttpURLConnection connection = this.connection;
		// The body is written in full and closed before the response code is requested.
		// getInputStream throws IOException for error statuses of 400 and above, so send reports
		// those replies as errors rather than returning a body.
		DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
		dos.write(data);
		dos.flush();
		dos.close();

		// read 结果
		HttpResponse result = HttpResponse.ofBody(
				connection.getResponseCode(), readStream(connection
						.getInputStream()));
		return result;
	}

	public HttpRequest setMethod(HttpMethod method) {
		this.method = method;
		return this;
	}

	public void disconnect() {
		// Openness is read before aborted is set, because isConnectionOpen checks that flag;
		// setting it marks any later IOException in send as a cancellation.
		boolean open = isConnectionOpen();
		aborted = true;
		if (open) {
			connection.disconnect();
		}

		connection = null;
	}

	private Proxy resolveProxy() {
		String host = android.net.Proxy.getDefaultHost();
		int port = android.net.Proxy.getDefaultPort();
		// A proxy is used only when the system reports both a host and a port.
		if (null != host && -1 != port) {
			return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
		}

		return null;
	}

	public HttpResponse send(byte[] data) {
		HttpResponse result = null;
		if (!NetworkUtil.isNetworkAvailable()) {
			result = HttpResponse.ofMessage(HttpResponse.ERROR_NO_NETWORK,
					"没有网络");
		} else {
			try {
				result = execute(data);
			} catch (IOException ex) {
				// aborted separates a failure caused by disconnect from a real network error.
				if (aborted) {
					result = HttpResponse.ofMessage(
							HttpResponse.ERROR_CANCELLED, "取消请求");
				} else {
					result = HttpResponse.ofMessage(HttpResponse.ERROR_NETWORK,
							"网络异常");
				}
			}
		}
		return result;
	}

	private byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		// Copies the stream in 1024-byte chunks until read returns -1 at end of stream.
		while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] result = outStream.toByteArray();
		IoUtil.closeQuietly(outStream);
		return result;
	}

}
