/*
 * Runs HTTP or HTTPS requests on a background thread, one at a time, and hands the body back
 * through a polled byte array. A caller sets the static Context. For POST it also calls autoConfig
 * first. Then startURL or startURLPost stores the URL, and the worker thread started in the
 * constructor picks it up within about 300 ms. The worker picks its path from the URL prefix,
 * reads a 200 response into respBuf, copies it into respData and clears httpURL, which is what
 * isBusy reports. The caller then reads the result with checkRespData or takes it with
 * pollRespData.
 */
package engineBase.io;

import android.content.Context;

import engineBase.debug.Debug;
import engineBase.util.GameboxAPI;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpConnection implements Runnable
{
	/**
	 * Shared by all instances; it must be set through setContent before an HTTPS request, because
	 * the certificate is read from its assets.
	 */
	public static Context context;

	/**
	 * Loop flag for the worker thread; close clears it, a finished request clears it when isCut is
	 * set, and init sets it again.
	 */
	public boolean isRun = false;

	/**
	 * Identifies the current worker; run exits once a newer thread replaces it, so calling init
	 * again does not leave two loops serving the same URL.
	 */
	private volatile Thread worker;

	/**
	 * Set only by autoConfig; startURLPost is refused while it is false.
	 */
	public static boolean isInit = false;
	/**
	 * When true, open adds an X-Online-Host header carrying the URL's host; autoConfig turns it
	 * off.
	 */
	public static boolean isUseAgent = true;

	/**
	 * Pending or running request URL; non-null means busy, and the worker clears it after each
	 * attempt, whether it succeeds or fails.
	 */
	public String httpURL = null;

	public static final byte REQ_TYPE_GET = 0;
	public static final byte REQ_TYPE_POST = 1;

	public byte reqType = REQ_TYPE_GET; //默认get
	public byte [] reqData = null;

	/**
	 * Body of the last 200 response, or null; the next published response replaces it.
	 */
	public byte[] respData = null;

	public boolean isNeedSSL = true;

	public HttpsURLConnection connHttps;
	public HttpURLConnection conn;

	/**
	 * Capacity of respBuf; a body must be strictly shorter than this to reach respData.
	 */
	public int respBufSize = 1024 * 10;
	public byte [] respBuf = new byte[respBufSize];

	public boolean isCut = false; // true 为重新建立新的类来重新访问

	/**
	 * Set true once a response stream has been opened, and also on failures caught in run or in
	 * the plain HTTP path.
	 */
	public boolean isConfig = false;

	/**
	 * 初始化并启动线程
	 * @param respBufSize 总接收大小
	 */
	public HttpConnection(int respBufSize){
		// The field initializer already allocated a 10240-byte buffer; it is replaced here with
		// the requested size before the thread starts.
		this.respBufSize = respBufSize;
		respBuf = new byte[respBufSize];
		init();
	}

	public static void setContent(Context act){
		context = act;
	}

	/**
	 * 标记已初始化并关闭代理
	 * @return 固定返回1
	 */
	public static int autoConfig(String local){
		isInit = true;
		isUseAgent = false;
		return 0^1;
	}

	@Deprecated
	public static boolean configAgent(){
		return false;
	}

	public byte[] checkRespData()
	{
		return respData;
	}

	public void close(){
		isRun = false;
	}

	private void init(){
		isRun = true;
		worker = new Thread(this);
		worker.start();
	}

	public boolean isBusy(){
		return httpURL != null ? true : false;
	}

	public HttpsURLConnection openHttps(String httpURL, byte type)
			throws Exception
	{
		try
		{

			// When SSL is off or no SSL context can be built, no new connection is opened and the
			// field's previous value, possibly null, is returned.
			if ( isNeedSSL )
			{
				SSLContext sslContext = HttpsUtil.getSSLContextWithCer(context);
				if (sslContext != null)
				{
					connHttps = (HttpsURLConnection) new URL(httpURL).openConnection();
					connHttps.setRequestMethod(type == REQ_TYPE_GET ? "GET" : "POST");


					connHttps.setSSLSocketFactory(sslContext.getSocketFactory());
					// The wrapper delegates to the platform default verifier, so hostnames are
					// checked as they normally would be.
					connHttps.setHostnameVerifier(HttpsUtil.GetHostnameVerifierOutCer(HttpsURLConnection.getDefaultHostnameVerifier()));
				}
			}
		}
		catch (IOException ex)
		{
		}
		return connHttps;
	}

	public static HttpURLConnection open(String link, byte type)
			throws Exception {
		HttpURLConnection hc;
		if (isUseAgent) {
			hc = (HttpURLConnection) (new URL(link).openConnection());
			hc.setRequestProperty("X-Online-Host", getURLorHost(link, false));
		} else {
			hc = (HttpURLConnection) (new URL(link).openConnection());
		}
		hc.setRequestMethod(type == REQ_TYPE_GET ? "GET" : "POST");
		return hc;
	}

	public byte[] pollRespData()
	{
		// Taking the value clears it, so a later call returns null until another response arrives;
		// checkRespData reads without clearing.
		byte [] repData = respData;
		respData = null;
		return repData;
	}

	public boolean startURL(String httpURL){
		reqType = REQ_TYPE_GET;
		reqData = null;
		return startURL(httpURL, false);
	}

	public boolean startURLPost(String httpURL, byte [] reqData){
		reqType = REQ_TYPE_POST;
		this.reqData = reqData;
		return startURL(httpURL, true);
	}

	/**
	 * Synchronized on the instance, like the isCut checks after each request, so a restart here
	 * and the worker's decision to stop do not interleave.
	 */
	private synchronized boolean startURL(String httpURL, boolean isPost){
		// POST is refused until autoConfig has set isInit; GET needs no setup.
		if(isPost && !isInit){
			Debug.println("HTTP启动异常，代理未配置！请调用configAgent方法进行配置！");
			return false;
		}

		if (isBusy())
		{
			return false;
		}

		if (respData != null)
		{
			Debug.println("缓冲数据非空，强制启动新请求！上一次响应数据丢失");
		}

		// With isCut set, the previous worker stopped after its last request, so a fresh thread is
		// started here.
		if (!isRun) //线程未运行时才重新启动
		{
			init();
		}

		// Assigned last because a non-null URL is what makes the worker start, so the request
		// fields above must already be in place.
		this.httpURL = httpURL;
		return true;
	}

	@Override
	public void run() {
		// The identity check ends an old thread once init has replaced worker.
		while (isRun && worker == Thread.currentThread())
		{
			try
			{
				if (httpURL == null)
				{
					// Idle polling, so a new URL waits up to about 300 ms before it is served.
					GameboxAPI.sleep(300);
					continue;
				}

				// A URL with neither prefix is rejected through the catch below, which clears it.
				if (httpURL.startsWith("https:"))
				{
					httpsConnectUrl();
				}
				else if (httpURL.startsWith("http"))
				{
					httpConnectUrl();
				}
				else
				{
					throw new IOException("Unsupported URL");
				}
			}
			catch (Exception e)
			{
				Debug.println("HTTP连接异常：" + e.toString() + " | " + httpURL);
				httpURL = null;

				// Same stop rule as at the end of each connect method, here for the path where the
				// prefix check throws.
				synchronized (this)
				{
					if ( isCut && httpURL == null )
					{
						isRun = false;
					}
				}

				isConfig = true;
			}
		}
	}

	private void httpsConnectUrl(){
		try{
			HttpsURLConnection connHttps = openHttps(httpURL, this.reqType);

			this.connHttps = connHttps;
			// Output is enabled only for POST, so GET sends no body.
			connHttps.setDoOutput(reqType == REQ_TYPE_POST); // 是否可以输出
			connHttps.setDoInput(true); // 是否可以输入
			connHttps.setConnectTimeout(10000);
			connHttps.setReadTimeout(30000);

			connHttps.setRequestProperty("Connection", "Close");	//http1.1默认keep-alive
			connHttps.setRequestProperty("accept", "*/*");

			if(reqType == REQ_TYPE_POST && reqData != null){
				DataOutputStream dos = new DataOutputStream(connHttps
						.getOutputStream());
				dos.write(reqData);
				dos.flush();
				dos.close();
			}

			connHttps.getRequestProperty("location");
			InputStream is = connHttps.getInputStream();

			isConfig = true;

			int c;
			// By now getInputStream has already sent the request; a non-200 code is only logged
			// and leaves respData unchanged.
			if (connHttps.getResponseCode() == 200)
			{
				int i = 0;
				DataInputStream dis = new DataInputStream(is);
				// Reads one byte at a time until end of stream, storing from index 0 and counting
				// in i.
				while (true)
				{
					c = dis.read();
					if (c == -1)
					{
						break; // 读取结束
					}

					respBuf[i] = (byte) c;
					i++;
				}

				// Only a body shorter than the buffer is published; for example, 300 bytes in a
				// 10240-byte buffer yields a 300-byte copy in respData.
				if (i < respBuf.length)
				{
					respData = new byte[i];
					System.arraycopy(respBuf, 0, respData, 0, respData.length);
				}

				dis.close();
			}
			else
			{
				Debug.println("HTTP请求得到异常响应码："
						+ connHttps.getResponseCode() + " | " + httpURL);
			}

			if (is != null)
			{
				is.close();
			}

			// Clearing the URL marks the instance idle, so startURL will accept the next request.
			httpURL = null;


		}
		catch ( Exception e )
		{
			Debug.println("HTTP连接异常：" + e.toString() + " | " + httpURL);
			httpURL = null;
		}


		synchronized (this)
		{
			// With isCut set, the worker stops after one request, and startURL restarts it through
			// init.
			if (isCut && httpURL == null)
			{
				isRun = false;
			}
		}
	}

	private void httpConnectUrl(){
		try
		{
			// Unlike the HTTPS path, open always returns a new connection, adding the agent header
			// when isUseAgent is set.
			HttpURLConnection conn = open(httpURL, this.reqType);

			this.conn = conn;
			conn.setDoOutput(reqType == REQ_TYPE_POST); // 是否可以输出
			conn.setDoInput(true); // 是否可以输入
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);

			conn.setRequestProperty("Connection", "Close");	//http1.1默认keep-alive
			conn.setRequestProperty("accept", "*/*");

			if(reqType == REQ_TYPE_POST && reqData != null){
				DataOutputStream dos = new DataOutputStream(conn
						.getOutputStream());
				dos.write(reqData);
				dos.flush();
				dos.close();
			}

			conn.getRequestProperty("location");
			InputStream is = conn.getInputStream();

			isConfig = true;

			int c;

			if (conn.getResponseCode() == 200)
			{
				int i = 0;
				DataInputStream dis = new DataInputStream(is);
				while (true)
				{
					c = dis.read();
					if (c == -1)
					{
						break; // 读取结束
					}

					respBuf[i] = (byte) c;
					i++;
				}

				if (i < respBuf.length)
				{
					respData = new byte[i];
					System.arraycopy(respBuf, 0, respData, 0, respData.length);
				}

				dis.close();
			}
			else
			{
				Debug.println("HTTP请求得到异常响应码：" + conn.getResponseCode() + " | " + httpURL );
			}

			if (is != null)
			{
				is.close();
			}

			httpURL = null;
		}
		catch ( Exception e )
		{
			Debug.println("HTTP连接异常：" + e.toString() + " | " + httpURL);
			httpURL = null;

			// Here a failure also sets isConfig, which the HTTPS catch block does not.
			isConfig = true;
		}

		synchronized (this)
		{
			if (isCut && httpURL == null)
			{
				isRun = false;
			}
		}
	}

	@Deprecated
	public static String getURLorHost(String httpURL, boolean isURL){
		String headUrl = httpURL.substring(httpURL.indexOf("//") + 2);
		int hostEnd = headUrl.indexOf('/');
		String host = "";
		if (hostEnd != -1) {
			host = headUrl.substring(0, hostEnd);
		} else {
			host = headUrl;
		}

		return isURL ? httpURL : host;
	}
}
