/*
 * Serves sprite resources from a local HTTP server and loads them into ResManager through
 * HttpResChannel. The server answers two kinds of request under /resource/. A list.action query
 * gets the file's length followed by a colon, or -1 when the file is absent. Any other request
 * gets a byte range of the file. ResManager is set up once for the class, so its cache, failure
 * map and loading list are shared by all tests. Each test uses its own id to keep them apart.
 */
package engineBase.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Resources come as <id>.dat from the resource server in packets, through HttpResChannel. */
@RunWith(RobolectricTestRunner.class)
public class HttpResChannelTest {

	static HttpServer server;
	/**
	 * Keyed by the path the channel asks for, such as res/7.dat.
	 */
	static Map<String, byte[]> files = new HashMap<>();

	/** A sprite: no images, delay 100, one series (base 4,6 size 8x12) of two frames with a solid block each. */
	static byte[] sprite() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeByte(Res.TYPE_SPRITE);
		dos.writeByte(1);
		dos.writeByte(0);
		dos.writeShort(100);
		dos.writeByte(1);
		dos.writeShort(4);
		dos.writeShort(6);
		dos.writeShort(8);
		dos.writeShort(12);
		dos.writeByte(2);
		for (int f = 0; f < 2; f++) {
			dos.writeByte(1);
			dos.writeByte(-1);
			dos.writeInt(0xff0000);
			dos.writeShort(-4);
			dos.writeShort(-6);
			dos.writeShort(8);
			dos.writeShort(12);
		}
		return bos.toByteArray();
	}

	/**
	 * Splits a raw query on & and splits each pair at its first =. Every pair must contain =, and
	 * values are not URL-decoded.
	 */
	static Map<String, String> query(String q) {
		Map<String, String> m = new HashMap<>();
		for (String kv : q.split("&"))
			m.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		return m;
	}

	@BeforeClass
	public static void startServer() throws Exception {
		files.put("res/7.dat", sprite());
		files.put("res/8.dat", sprite());
		// Port 0 lets the system pick a free port, which is read back below to build the channel's
		// base URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/resource/", ex -> {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			byte[] body;
			if (ex.getRequestURI().getPath().endsWith("list.action")) {
				// The length lookup joins path and name, while the data lookup takes name alone,
				// so both must arrive at the same key.
				byte[] f = files.get(q.get("path") + q.get("name"));
				// For 7.dat the answer is its length and a colon; for the absent 9.dat it is
				// "-1:".
				body = ((f == null ? -1 : f.length) + ":").getBytes("utf-8");
			} else {
				byte[] f = files.get(q.get("name"));
				int start = Integer.parseInt(q.get("start"));
				// Start and length come from the request, and the range must lie inside the file.
				body = java.util.Arrays.copyOfRange(f, start, start + Integer.parseInt(q.get("length")));
			}
			ex.sendResponseHeaders(200, body.length);
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		});
		server.start();
		HttpResChannel ch = new HttpResChannel();
		ch.init("http://127.0.0.1:" + server.getAddress().getPort() + "/", "res/", 16);
		ResManager.init();
		ResManager.addResChannel(ch);
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Test
	public void spriteIsLoadedInPacketsAndCached() {
		// With true, the resource is expected back from this call, already parsed.
		Res res = ResManager.getRes(7, true);
		assertTrue(res instanceof SpriteInfo);
		SpriteInfo si = (SpriteInfo) res;
		assertEquals(7, si.id);
		assertEquals(100, si.delay);
		// Base x 4 and height 12 match the series fields that sprite() writes.
		assertEquals(4, si.getBaseX_series(0));
		assertEquals(12, si.getHeight(0));
		assertEquals(2, ((java.util.Vector) si.frames.elementAt(0)).size());
		assertTrue(ResManager.isResExist(7));
		// The call returns the cached instance, not a fresh parse.
		assertTrue(res == ResManager.getRes(7, false));
	}

	@Test
	public void loaderThreadFetchesQueuedResource() throws InterruptedException {
		// With false, the first call returns null and leaves the load to the loader thread.
		assertNull(ResManager.getRes(8, false));
		Res res = null;
		// Polls every 50 ms for at most 200 rounds, which is about ten seconds.
		for (int i = 0; i < 200 && res == null; i++) {
			Thread.sleep(50);
			res = ResManager.getRes(8, false);
		}
		assertTrue(res instanceof SpriteInfo);
	}

	@Test
	public void missingResourceIsMarkedFailed() {
		assertNull(ResManager.getRes(9, true));
		// An id the server lists as -1 is recorded as failed, is not left queued, and later calls
		// return null.
		assertTrue(ResManager.failedRes.containsKey(9));
		assertNull(ResManager.getRes(9, false));
		assertTrue(!ResManager.loadingList.contains(9));
	}
}
