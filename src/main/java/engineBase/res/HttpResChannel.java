/*
 * Downloads files and numbered resources over HTTP in chunks and caches them in memory. init must
 * run first to create the connection; reqData and reqRes then ask the server for the total size,
 * split it into chunk sizes, fetch each missing chunk by offset and store the chunk arrays.
 * getData and getResData join the chunks only once all of them are present, and getRes parses the
 * joined bytes into a Res. Each request uses this instance's one connection and does nothing if it
 * is already busy.
 */
package engineBase.res;

import engineBase.io.HttpConnection;
import engineBase.util.GameboxAPI;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

/**
 * 网络资源通道
 */
public class HttpResChannel implements ResChannel {
	/**
	 * Static, so shared by all instances; set by init and used by reqRes to build item URLs.
	 */
	public static String SERVER_URL;

	public static String RES_PATH;
	
	public int maxPacketSize;

	public HttpConnection httpConn = null;

	public Hashtable resSizes = new Hashtable();

	public Hashtable dataBuffer = new Hashtable();

	public Hashtable fileSizes = new Hashtable();

	public Hashtable fileDataBuffer = new Hashtable();

	private int[] getDataSizes(String serverUrl, String path, String fileName,
			boolean isGameWait) {
		if (httpConn.isBusy())
			return null;

		byte[] result = null;

		if (httpConn.startURL(serverUrl + "resource/list.action?path=" + path
				+ "&name=" + fileName + "&target=1")) {
			long startTime = System.currentTimeMillis();
			// Polls every 50 ms for up to 30 seconds; isGameWait picks GameboxAPI.waitGame instead
			// of GameboxAPI.sleep for each pause.
			while (httpConn.isBusy()) {
				if (System.currentTimeMillis() - startTime > 30 * 1000)
					break;

				if (!isGameWait) {
					GameboxAPI.sleep(50);
				} else {
					GameboxAPI.waitGame(50);
				}
			}

			if (httpConn.checkRespData() != null) {
				try {
					result = httpConn.pollRespData();

					String temp = new String(result, "utf-8");
					int index = temp.indexOf(":");
					if (index >= 0) {
						temp = temp.substring(0, index);
						int len = Integer.parseInt(temp);
						if (len < 0)
							return null;
						// The reply's prefix before the first colon is the byte count, split into
						// chunks of maxPacketSize - 1 with the remainder last: with maxPacketSize
						// 1001 and len 2500, val is 500 and tempLen 3, giving {1000, 1000, 500};
						// len 0 gives an empty array.
						int tempmaxPacketSize = maxPacketSize - 1;
						int val = len % tempmaxPacketSize;
						int tempLen = len / tempmaxPacketSize
								+ (val == 0 ? 0 : 1);

						int[] dataSizes = new int[tempLen];
						for (int i = 0; i < tempLen; i++) {
							dataSizes[i] = tempmaxPacketSize;
						}

						if (val != 0)
							dataSizes[dataSizes.length - 1] = val;

						return dataSizes;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// A busy connection, failed start, missing response, missing colon, negative length or
		// caught exception all end here with null.
		return null;
	}

	/**
	 * Fetches one byte range of a file; returns null on a busy connection, a failed start or no
	 * response.
	 */
	private byte[] getData(String serverUrl, String fileName, int start,
			int length, boolean isGameWait) {
		if (httpConn.isBusy())
			return null;

		if (httpConn.startURL(serverUrl + "resource/get.action?" + "name="
				+ fileName + "&" + "start=" + start + "&length=" + length)) {

			long startTime = System.currentTimeMillis();
			while (httpConn.isBusy()) {
				if (System.currentTimeMillis() - startTime > 30 * 1000) {
					break;
				}

				if (!isGameWait) {
					GameboxAPI.sleep(50);
				} else {
					GameboxAPI.waitGame(50);
				}
			}

			if (httpConn.checkRespData() != null) {
				return httpConn.pollRespData();
			}
		}
		return null;
	}

	/**
	 * Joins chunks in order, or returns null if any chunk is still null, so a partly downloaded
	 * file reads as absent.
	 */
	private byte[] getData(byte[][] cacheData) {
		int len = 0;
		boolean isFull = true;
		for (int i = 0; i < cacheData.length; i++) {
			if (cacheData[i] == null) {
				isFull = false;
				break;
			} else {
				len += cacheData[i].length;
			}
		}

		if (isFull) {
			byte[] result = new byte[len];
			int index = 0;
			for (int i = 0; i < cacheData.length; i++) {
				System.arraycopy(cacheData[i], 0, result, index,
						cacheData[i].length);
				index += cacheData[i].length;
			}
			return result;
		}
		return null;
	}

	public void init(String url, String dir, int maxSize) {
		maxPacketSize=maxSize;		
		SERVER_URL = url;
		RES_PATH = dir;

		httpConn = new HttpConnection(maxSize);
	}

	@Override
	public byte[] getData(String fileName) {
		if (fileDataBuffer.containsKey(fileName)) {
			return getData((byte[][]) fileDataBuffer.get(fileName));
		}
		return null;
	}

	@Override
	public Res getRes(int item) {
		Res rtn = null;

		try {
			byte[] dat = getResData(item);
			if (dat != null) {
				ByteArrayInputStream bais = new ByteArrayInputStream(dat);
				rtn = Res.getRes(new DataInputStream(bais));

				// Bytes that parse to no Res are dropped from the cache so the next reqRes fetches
				// them again.
				if (rtn != null) {
					rtn.id = (short) item;
				} else {
					removeRes(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rtn;
	}

	@Override
	public byte[] getResData(int item) {
		Integer tmpItem = new Integer(item);
		if (dataBuffer.containsKey(tmpItem)) {
			return getData((byte[][]) dataBuffer.get(tmpItem));
		}
		return null;
	}

	@Override
	public void removeData(String fileName) {
		fileSizes.remove(fileName);
		fileDataBuffer.remove(fileName);
	}

	@Override
	public void removeRes(int item) {
		Integer tmpItem = new Integer(item);
		dataBuffer.remove(tmpItem);
		resSizes.remove(tmpItem);
	}

	@Override
	public void reqData(String serverUrl, String path, String fileName,
			boolean isGameWait) {
		if (httpConn == null || httpConn.isBusy())
			return;

		try {
			if (httpConn != null) {
				byte[][] cacheData = null;
				if (fileDataBuffer.get(fileName) != null) {
					cacheData = (byte[][]) fileDataBuffer.get(fileName);
				}
				int[] dataSizes = null;
				int offset = 0;

				// Sizes are asked for only once per file and then reused, so a later call fetches
				// only the gaps.
				if (fileSizes.get(fileName) == null) {
					dataSizes = getDataSizes(serverUrl, path,
							fileName, isGameWait);
				} else {
					dataSizes = (int[]) fileSizes.get(fileName);
				}

				if (cacheData == null) {
					if (dataSizes != null)
						cacheData = new byte[dataSizes.length][];
				}

				if (cacheData != null && dataSizes != null) {
					for (int i = 0; i < cacheData.length; i++) {

						// Only empty slots are fetched; a failed fetch leaves null, which a later
						// call retries.
						if (cacheData[i] == null) {
							byte[] dat = getData(serverUrl, path + fileName,
									offset, dataSizes[i], isGameWait);
							cacheData[i] = dat;

						}

						// offset advances by the planned size even for skipped chunks, keeping
						// each slot at its own byte position: slot 2 of {1000, 1000, 500} starts
						// at 2000.
						offset += dataSizes[i];
					}
					// Partial results are stored as well, so progress carries over between calls.
					fileDataBuffer.put(fileName, cacheData);
					fileSizes.put(fileName, dataSizes);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void reqRes(int item, boolean isGameWait) {
		if (httpConn == null || httpConn.isBusy())
			return;
		try {
			if (httpConn != null) {
				Integer tmpItem = new Integer(item);

				byte[][] cacheData = null;
				if (dataBuffer.get(tmpItem) != null) {
					cacheData = (byte[][]) dataBuffer.get(tmpItem);
				}
				int[] dataSizes = null;
				int offset = 0;

				// A resource is the file named item plus .dat under RES_PATH on SERVER_URL, cached
				// by Integer key with the same chunk scheme as reqData.
				if (resSizes.get(tmpItem) == null) {
					dataSizes = getDataSizes(SERVER_URL, RES_PATH, item
							+ ".dat", isGameWait);
				} else {
					dataSizes = (int[]) resSizes.get(tmpItem);
				}

				if (cacheData == null) {
					if (dataSizes != null)
						cacheData = new byte[dataSizes.length][];
				}

				if (cacheData != null && dataSizes != null) {
					for (int i = 0; i < cacheData.length; i++) {

						if (cacheData[i] == null) {
							byte[] dat = getData(SERVER_URL, RES_PATH + item
									+ ".dat", offset, dataSizes[i], isGameWait);
							cacheData[i] = dat;
						}
						offset += dataSizes[i];
					}
					dataBuffer.put(tmpItem, cacheData);
					resSizes.put(tmpItem, dataSizes);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void close() {
		// Needs init to have run, since httpConn is created there.
		httpConn.close();
	}
}
