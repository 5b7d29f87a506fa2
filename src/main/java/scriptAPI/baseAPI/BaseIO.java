package scriptAPI.baseAPI;

import engineBase.io.HttpConnection;
import engineBase.io.Rms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import main.CanvasNM;

/**
 * Named data streams, record stores and HTTP channels of the script API. Each is addressed by a
 * name, so the game code passes names instead of stream objects.
 */
public class BaseIO {

	/** Output streams by name, with the buffers they write into. */
	private static final Hashtable<String, DataOutputStream> doss = new Hashtable<String, DataOutputStream>();
	private static final Hashtable<String, ByteArrayOutputStream> dosBufs = new Hashtable<String, ByteArrayOutputStream>();
	/** Input streams by name. */
	private static final Hashtable<String, DataInputStream> diss = new Hashtable<String, DataInputStream>();

	// ************************ output streams ************************

	/** Opens (or reopens empty) the output stream called name. */
	public static void openDos(String name) {
		// Reopening a name drops the stream and the bytes it held before.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		dosBufs.put(name, bos);
		doss.put(name, new DataOutputStream(bos));
	}

	/** The bytes written so far to the output stream called name; null if it is not open. */
	public static byte[] dos2DataArray(String name) {
		DataOutputStream dos = doss.get(name);
		if (dos == null) {
			return null;
		}
		try {
			// Flushed first so that every byte written so far is in the buffer; the stream stays
			// open for more writes.
			dos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dosBufs.get(name).toByteArray();
	}

	public static void closeDos(String name) {
		// The stream and its buffer are removed together, so dos2DataArray never finds one without
		// the other.
		DataOutputStream dos = doss.remove(name);
		dosBufs.remove(name);
		if (dos != null) {
			try {
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static DataOutputStream dos(String name) {
		DataOutputStream dos = doss.get(name);
		if (dos == null) {
			// Writing to a name that was never opened opens it.
			openDos(name);
			dos = doss.get(name);
		}
		return dos;
	}

	public static void writeBoolean(String name, boolean v) {
		try {
			dos(name).writeBoolean(v);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeByte(String name, byte v) {
		try {
			dos(name).writeByte(v);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeShort(String name, short v) {
		try {
			dos(name).writeShort(v);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeInt(String name, int v) {
		try {
			dos(name).writeInt(v);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeLong(String name, long v) {
		try {
			dos(name).writeLong(v);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeUTF(String name, String v) {
		try {
			// Null is written as "", so the reader still finds a length prefix and gets "" back.
			dos(name).writeUTF(v == null ? "" : v);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeByteArray(String name, byte[] v) {
		// Null writes nothing. The array carries no length, so the reader must know how many bytes
		// to take.
		if (v == null) {
			return;
		}
		try {
			dos(name).write(v);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ************************ input streams ************************

	/** Opens the input stream called name over data (an empty stream for null). */
	public static void openDis(byte[] data, String name) {
		// An existing stream of the same name is replaced, not closed.
		diss.put(name, new DataInputStream(new ByteArrayInputStream(data == null ? new byte[0] : data)));
	}

	/** Opens the input stream called name over the packaged file ("/script/x.sc" is assets/script/x.sc). */
	public static void openDis(String fileName, String name) {
		openDis(readFile(fileName), name);
	}

	/** Whether the packaged file exists. */
	public static boolean isLocalExit(String fileName) {
		InputStream is = CanvasNM.openFileInputStream(fileName);
		if (is == null) {
			return false;
		}
		try {
			is.close();
		} catch (IOException e) {
		}
		return true;
	}

	private static byte[] readFile(String fileName) {
		InputStream is = CanvasNM.openFileInputStream(fileName);
		if (is == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads until read returns -1; a zero-length read does not end the loop.
			while ((n = is.read(buf)) >= 0) {
				bos.write(buf, 0, n);
			}
			is.close();
			return bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void closeDis(String name) {
		DataInputStream dis = diss.remove(name);
		if (dis != null) {
			try {
				dis.close();
			} catch (IOException e) {
			}
		}
	}

	/** The bytes not yet read from the input stream called name; null if it is not open. */
	public static byte[] dis2ByteArray(String name) {
		DataInputStream dis = diss.get(name);
		if (dis == null) {
			return null;
		}
		try {
			// For a stream over a byte array, available() is exactly the number of bytes left, so
			// readFully takes the rest.
			byte[] data = new byte[dis.available()];
			dis.readFully(data);
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	// A read past the end or from a name that is not open gives 0, false or "".

	public static boolean readBoolean(String name) {
		try {
			// Exception is caught, not just IOException, so a name that is not open (a null
			// lookup) also gives the default.
			return diss.get(name).readBoolean();
		} catch (Exception e) {
			return false;
		}
	}

	public static byte readByte(String name) {
		try {
			return diss.get(name).readByte();
		} catch (Exception e) {
			return 0;
		}
	}

	public static short readShort(String name) {
		try {
			return diss.get(name).readShort();
		} catch (Exception e) {
			return 0;
		}
	}

	public static int readInt(String name) {
		try {
			return diss.get(name).readInt();
		} catch (Exception e) {
			return 0;
		}
	}

	public static long readLong(String name) {
		try {
			return diss.get(name).readLong();
		} catch (Exception e) {
			return 0L;
		}
	}

	public static String readUTF(String name) {
		try {
			return diss.get(name).readUTF();
		} catch (Exception e) {
			return "";
		}
	}

	/** Fills buf from the input stream called name. */
	public static void readByteArray(String name, byte[] buf) {
		try {
			// At an early end, buf keeps what was read and the rest is unchanged; the caller is
			// not told.
			diss.get(name).readFully(buf);
		} catch (Exception e) {
		}
	}

	// ************************ record stores (engineBase.io.Rms) ************************

	/** Record stores opened by openRms, by name. */
	private static final Hashtable<String, Rms> rmss = new Hashtable<String, Rms>();

	/** The store called name: the one openRms opened, else a handle on the same files. */
	private static Rms rms(String name) {
		Rms rms = rmss.get(name);
		// A name not opened gets a new handle each call, and that handle is not kept.
		return rms != null ? rms : new Rms(name);
	}

	/** Opens the record store called name, creating it when it does not exist. */
	public static void openRms(String name) {
		Rms rms = new Rms();
		rms.openRms(name);
		rmss.put(name, rms);
	}

	public static void closeRms(String name) {
		Rms rms = rmss.remove(name);
		if (rms != null) {
			rms.closeRms();
		}
	}

	public static void deleteRms(String name) {
		// Deletes through the handle openRms kept, if there is one, then forgets that handle.
		rms(name).deleteRms();
		rmss.remove(name);
	}

	public static boolean isRmsExist(String name) {
		return rms(name).isRmsExist();
	}

	public static boolean isRecordExist(String name, int index) {
		return rms(name).isRecordExist(index);
	}

	/** Record index of the store called name; null when it does not exist. */
	public static byte[] getRecord(String name, int index) {
		return rms(name).getRecord(index);
	}

	/** Writes record index of the store called name, replacing what it held. */
	public static void setRecord(String name, int index, byte[] data) {
		rms(name).setRecord(index, data);
	}

	// ************************ HTTP (engineBase.io.HttpConnection) ************************

	/** Largest response body a channel takes. */
	public static final int HTTP_RESP_BUF_SIZE = 1024 * 1024;

	/** HTTP channels by name; each has its own worker thread. */
	private static final Hashtable<String, HttpConnection> https = new Hashtable<String, HttpConnection>();

	private static byte httpConnStyle;

	/** The connection style the game settings chose (0 is the default). */
	public static byte getHttpConnStyle() {
		return httpConnStyle;
	}

	public static void setHttpConnStyle(byte style) {
		httpConnStyle = style;
	}

	/** Configures HTTP for the local address (POST requests need it); HttpConnection.autoConfig's result. */
	public static int httpConfig(String local) {
		return HttpConnection.autoConfig(local);
	}

	/**
	 * Starts a request on the channel called name: GET url when data is null, else POST data to
	 * url. local configures HTTP first when it is not configured yet.
	 */
	public static void openHttp(String name, String url, byte[] data, String local) {
		// HTTP is configured only once: after HttpConnection.isInit is set, a later local is
		// ignored.
		if (!HttpConnection.isInit && local != null) {
			httpConfig(local);
		}
		HttpConnection conn = https.get(name);
		// One connection per channel name, made on first use and reused for later requests.
		if (conn == null) {
			conn = new HttpConnection(HTTP_RESP_BUF_SIZE);
			https.put(name, conn);
		}
		if (data == null) {
			conn.startURL(url);
		} else {
			conn.startURLPost(url, data);
		}
	}

	/** Whether a response waits on the channel called name. */
	public static boolean checkRespData(String name) {
		HttpConnection conn = https.get(name);
		// Only looks: the response stays until pollRespData takes it.
		return conn != null && conn.checkRespData() != null;
	}

	/** Takes the response of the channel called name; null when none waits. */
	public static byte[] pollRespData(String name) {
		HttpConnection conn = https.get(name);
		return conn == null ? null : conn.pollRespData();
	}

	/** Stops the channel called name and its worker thread. */
	public static void closeHttp(String name) {
		HttpConnection conn = https.remove(name);
		if (conn != null) {
			conn.close();
		}
	}
}
