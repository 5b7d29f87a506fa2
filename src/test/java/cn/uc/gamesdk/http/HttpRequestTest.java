/*
 * Checks that HttpRequest.disconnect() calls disconnect() on the connection the request holds and
 * sets its aborted flag, using a connection subclass that only records the call.
 */
package cn.uc.gamesdk.http;

import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** disconnect() cuts off the request's open connection. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

	@Test
	public void disconnectClosesTheOpenConnection() throws Exception {
		// A one-element array lets the anonymous connection set a flag that the test reads
		// afterwards.
		final boolean[] closed = { false };
		HttpRequest request = new HttpRequest().setUrl("http://127.0.0.1/pay");
		// usingProxy() and connect() are abstract, so they get stub bodies and no network is
		// touched.
		request.connection = new HttpURLConnection(new URL("http://127.0.0.1/pay")) {
			@Override
			public void disconnect() {
				closed[0] = true;
			}

			@Override
			public boolean usingProxy() {
				return false;
			}

			@Override
			public void connect() {
			}
		};
		request.disconnect();
		assertTrue(closed[0]);
		assertTrue(request.aborted);
	}
}
