package scriptAPI.baseAPI;

import engineBase.gameUnit.Sprite;
import engineBase.graphics.Graphics;
import engineBase.graphics.Image;
import engineBase.io.sound.SoundManager;
import engineBase.main.SysDef;
import engineBase.res.ActLayer;
import engineBase.res.HttpResChannel;
import engineBase.res.Res;
import engineBase.res.ResChannel;
import engineBase.res.ResManager;
import engineBase.res.SpriteInfo;
import engineBase.res.SurfaceLayer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Resources of the script API over engineBase.res.ResManager: resource channels, png frames,
 * named sprites, maps with their action layers, and sound over engineBase.io.sound. Resources
 * load in the background; what is not loaded yet is not drawn and is bound when it arrives.
 * Drawing goes to BasePaint's current Graphics.
 */
public class BaseRes {

	// ************************ resources ************************

	/** Http resource channels by server url + directory, and the first one added. */
	private static final Hashtable<String, HttpResChannel> httpChannels = new Hashtable<String, HttpResChannel>();
	private static HttpResChannel firstHttpChannel;

	/**
	 * Adds the resource server url (resources in dir) as a channel; responses of up to size bytes.
	 * The record-store channel comes before the first one, so stored resources load from it.
	 */
	public static void addHttpResChannel(String url, String dir, int size) {
		// The same server with another directory is a separate channel.
		String key = url + "|" + dir;
		if (httpChannels.containsKey(key)) {
			return;
		}
		// The record-store channel is added once, before the first http channel, so it comes first
		// among the resource channels.
		if (firstHttpChannel == null) {
			ResManager.addResChannel(rmsChannel);
		}
		HttpResChannel ch = new HttpResChannel();
		ch.init(url, dir, size);
		httpChannels.put(key, ch);
		ResManager.addResChannel(ch);
		if (firstHttpChannel == null) {
			firstHttpChannel = ch;
		}
	}

	/**
	 * Resources kept in the record store RMS_RES: record 1 is the index (short count, then per
	 * resource short resId and short record number), records 2... hold the resources' data. The
	 * resources that came from a server are stored as they are used, up to maxSize bytes.
	 */
	private static class RmsResChannel implements ResChannel {
		static final String RMS_RES = "res_Rms";
		int maxSize;
		/** resId -> record number, read from record 1 at first use. */
		Hashtable<Integer, Integer> index;
		int usedSize = -1;

		/**
		 * Read lazily from record 1. Synchronized like store and removeRes, so the index is read
		 * only once.
		 */
		synchronized Hashtable<Integer, Integer> index() {
			if (index == null) {
				index = new Hashtable<Integer, Integer>();
				byte[] rec = BaseIO.getRecord(RMS_RES, 1);
				if (rec != null) {
					try {
						DataInputStream dis = new DataInputStream(new ByteArrayInputStream(rec));
						// Count, ids and record numbers are shorts, so each is at most 32767.
						for (int n = dis.readShort(); n > 0; n--) {
							int id = dis.readShort();
							index.put(id, (int) dis.readShort());
						}
					} catch (java.io.IOException e) {
						e.printStackTrace();
					}
				}
			}
			return index;
		}

		int recordOf(int item) {
			Integer rec = index().get(item);
			return rec == null ? -1 : rec;
		}

		synchronized int usedSize() {
			// -1 means not yet counted. The total is summed from the indexed records on first use,
			// and again after removeRes.
			if (usedSize < 0) {
				usedSize = 0;
				for (Enumeration<Integer> e = index().elements(); e.hasMoreElements();) {
					byte[] d = BaseIO.getRecord(RMS_RES, e.nextElement());
					usedSize += d == null ? 0 : d.length;
				}
			}
			return usedSize;
		}

		boolean isFull() {
			// A maxSize of 0 or less is never full, but store then keeps nothing.
			return maxSize > 0 && usedSize() >= maxSize;
		}

		/** Stores the data of resource item when there is room for it. */
		synchronized void store(int item, byte[] data) {
			// Skips null data, ids already stored, a disabled store and data that would pass
			// maxSize. With max 100000, used 95000 and data 6000, nothing is stored.
			if (data == null || recordOf(item) >= 0 || maxSize <= 0 || usedSize() + data.length > maxSize) {
				return;
			}
			// The new record goes after the highest one in use, and is never below 2 because
			// record 1 is the index. Records {2, 3, 5} give 6, so gaps are not reused.
			int rec = 2;
			for (Enumeration<Integer> e = index().elements(); e.hasMoreElements();) {
				rec = Math.max(rec, e.nextElement() + 1);
			}
			BaseIO.openRms(RMS_RES);
			BaseIO.setRecord(RMS_RES, rec, data);
			// index is not null here: recordOf above has read it.
			index.put(item, rec);
			usedSize += data.length;
			// The data is written before the index, so the index never names a record that has not
			// been written.
			writeIndex();
			BaseIO.closeRms(RMS_RES);
		}

		private void writeIndex() {
			BaseIO.openDos(RMS_RES);
			// Ids and record numbers are written as shorts; values above 32767 wrap.
			BaseIO.writeShort(RMS_RES, (short) index.size());
			for (Enumeration<Integer> e = index.keys(); e.hasMoreElements();) {
				Integer id = e.nextElement();
				BaseIO.writeShort(RMS_RES, id.shortValue());
				BaseIO.writeShort(RMS_RES, index.get(id).shortValue());
			}
			BaseIO.setRecord(RMS_RES, 1, BaseIO.dos2DataArray(RMS_RES));
			BaseIO.closeDos(RMS_RES);
		}

		/** Stored data is at hand: nothing to ask for. */
		public void reqRes(int item, boolean isGameWait) {
		}

		public byte[] getResData(int item) {
			int rec = recordOf(item);
			return rec < 0 ? null : BaseIO.getRecord(RMS_RES, rec);
		}

		public Res getRes(int item) {
			byte[] data = getResData(item);
			try {
				Res r = data == null ? null : Res.getRes(new DataInputStream(new ByteArrayInputStream(data)));
				if (r != null) {
					// The id comes from the item asked for.
					r.id = (short) item;
				}
				return r;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		public synchronized void removeRes(int item) {
			// Only the index entry goes; the data record stays in the store. usedSize is recounted
			// from the remaining entries, so those bytes no longer count.
			if (index().remove(item) != null) {
				usedSize = -1;
				writeIndex();
			}
		}

		/** Data files are not kept in the record store. */
		public void reqData(String serverUrl, String path, String fileName, boolean isGameWait) {
		}

		public byte[] getData(String fileName) {
			return null;
		}

		public void removeData(String fileName) {
		}

		public void close() {
		}
	}

	private static final RmsResChannel rmsChannel = new RmsResChannel();

	/** Memory limit of the resource cache in bytes. */
	public static void setResBufSize(int size) {
		ResManager.setResBufSize(size);
	}

	/** Bytes of resources the record store may keep. */
	public static void setRmsResChannelMaxSize(int size) {
		rmsChannel.maxSize = size;
	}

	public static boolean isRmsChannelSpaceFull() {
		return rmsChannel.isFull();
	}

	/** Whether resource resId is loaded; a missing one is queued for loading. */
	public static boolean isResExist(int resId) {
		// Asking also queues a missing resource for loading.
		return res(resId) != null;
	}

	/** Resources already offered to the record store. */
	private static final Hashtable<Integer, Integer> offered = new Hashtable<Integer, Integer>();

	/** Resource resId (loaded now when a server channel is there, else null while it loads); one that came from a server is kept in the record store. */
	private static Res res(int resId) {
		Res r = ResManager.getRes(resId, firstHttpChannel != null);
		// put returns null only the first time, so each id is offered once per run, even when
		// store refused it for lack of room.
		if (r != null && firstHttpChannel != null && offered.put(resId, resId) == null) {
			for (Enumeration<HttpResChannel> e = httpChannels.elements(); e.hasMoreElements();) {
				// Takes the data from the first http channel that holds it.
				byte[] data = e.nextElement().getResData(resId);
				if (data != null) {
					rmsChannel.store(resId, data);
					break;
				}
			}
		}
		return r;
	}

	/** res(resId), loaded now when it isn't loaded yet. */
	private static Res resNow(int resId) {
		Res r = res(resId);
		// Loads now only when res did not already return the resource.
		return r != null ? r : ResManager.getRes(resId, true);
	}

	// ---- data files by name ----

	/** Channel for data files: the first http channel added (one for url when there is none). */
	private static HttpResChannel dataChannel(String url, String dir) {
		if (firstHttpChannel == null) {
			// With no channel yet, one is made for url with a response size of 5120.
			addHttpResChannel(url, dir, 5120);
		}
		return firstHttpChannel;
	}

	/** Data files being fetched: name -> {server url, directory, failed tries}; and files no server has. */
	private static final Hashtable<String, Object[]> fetching = new Hashtable<String, Object[]>();
	private static final Hashtable<String, String> failedFiles = new Hashtable<String, String>();
	private static Thread fetcher;

	/** Fetches the queued data files one at a time through ch on a background thread. */
	private static synchronized void fetch(final HttpResChannel ch, String url, String dir, String name) {
		// A name already queued or known as missing is not queued again.
		if (fetching.containsKey(name) || failedFiles.containsKey(name)) {
			return;
		}
		fetching.put(name, new Object[] { url, dir, 0 });
		// Only one fetcher thread runs; new names join its queue.
		if (fetcher != null && fetcher.isAlive()) {
			return;
		}
		fetcher = new Thread(new Runnable() {
			public void run() {
				while (true) {
					String next;
					Object[] req;
					// Same lock as fetch (static synchronized on BaseRes.class). fetcher is
					// cleared under that lock, so a later fetch sees no thread and starts one.
					synchronized (BaseRes.class) {
						Enumeration<String> e = fetching.keys();
						if (!e.hasMoreElements()) {
							fetcher = null;
							return;
						}
						// Hashtable order, not the order the names were asked for.
						next = e.nextElement();
						req = fetching.get(next);
					}
					// ResManager's loader uses the channel under the same lock.
					synchronized (ch) {
						ch.reqData((String) req[0], (String) req[1], next, false);
					}
					// A file counts as done once its data is there or the server has given its
					// size. Parts still coming then leave the queue, and the next getLoadState
					// queues the file again.
					if (ch.getData(next) == null && !ch.fileSizes.containsKey(next)) {
						// The server gave no size for the file: after three tries it has none.
						req[2] = (Integer) req[2] + 1;
						if ((Integer) req[2] < 3) {
							// Retried up to three tries; the same name may be picked again at
							// once.
							continue;
						}
						failedFiles.put(next, next);
					}
					fetching.remove(next);
				}
			}
		}, "BaseRes.fetch");
		// A daemon thread, so it does not keep the process alive.
		fetcher.setDaemon(true);
		fetcher.start();
	}

	/**
	 * The data file name in dir of the resource server url; null until it has arrived (the first
	 * call starts fetching it in the background).
	 */
	public static byte[] getData(String url, String dir, String name, boolean isGameWait) {
		HttpResChannel ch = dataChannel(url, dir);
		byte[] data = ch.getData(name);
		if (data == null) {
			if (isGameWait) {
				// Waits in reqData under the channel lock until the data comes or the request
				// ends.
				synchronized (ch) {
					ch.reqData(url, dir, name, true);
				}
				return ch.getData(name);
			}
			fetch(ch, url, dir, name);
		}
		return data;
	}

	/**
	 * Load state of the data file name: null when it has arrived (or no resource server has it), else
	 * "0,percent" with the share of its parts received.
	 */
	static String getLoadState(String name) {
		if (httpChannels.isEmpty()) {
			// No resource server: nothing is to be loaded.
			return null;
		}
		// Always the default server and path, not the url and dir given to getData.
		HttpResChannel ch = dataChannel(HttpResChannel.SERVER_URL, HttpResChannel.RES_PATH);
		if (ch.getData(name) != null || failedFiles.containsKey(name)) {
			return null;
		}
		fetch(ch, HttpResChannel.SERVER_URL, HttpResChannel.RES_PATH, name);
		byte[][] parts = (byte[][]) ch.fileDataBuffer.get(name);
		int got = 0;
		if (parts != null) {
			for (int i = 0; i < parts.length; i++) {
				if (parts[i] != null) {
					got++;
				}
			}
		}
		// Percent of parts received: 3 of 8 gives 37.
		return "0," + (parts == null || parts.length == 0 ? 0 : got * 100 / parts.length);
	}

	/** Stops loading what is queued and lets failed resources be asked for again. */
	public static void closeLoadingList() {
		ResManager.closeLoadingList();
		// Cleared so that files no server had can be fetched again.
		failedFiles.clear();
	}

	public static void clearRes() {
		ResManager.clearAllRes();
	}

	public static void clearRes(int resId) {
		ResManager.clearRes(resId);
	}

	/** Frees the cached resources that no named sprite or map uses. */
	public static void checkClearRes() {
		Vector<Integer> used = new Vector<Integer>();
		for (Enumeration<Sprite> e = sprites.elements(); e.hasMoreElements();) {
			Sprite s = e.nextElement();
			if (s.spInfo != null) {
				used.addElement((int) s.spInfo.id);
			}
		}
		for (Enumeration<GameMap> e = maps.elements(); e.hasMoreElements();) {
			used.addElement(e.nextElement().resId);
		}
		Vector<Integer> ids = new Vector<Integer>();
		// Keys are copied first, because clearRes changes resBuffer.
		for (Enumeration e = ResManager.resBuffer.keys(); e.hasMoreElements();) {
			ids.addElement((Integer) e.nextElement());
		}
		for (int i = 0; i < ids.size(); i++) {
			if (!used.contains(ids.elementAt(i))) {
				ResManager.clearRes(ids.elementAt(i));
			}
		}
	}

	/**
	 * Width of png resource resId drawn with transform trans. A size is asked for to lay out or tile
	 * what is drawn next, so the resource is loaded now (waiting for its channels) when it isn't yet;
	 * 0 when no channel has it.
	 */
	public static int getResWidth(int resId, int trans) {
		Res r = resNow(resId);
		// Width of series 0; trans is not used.
		return r instanceof SpriteInfo ? ((SpriteInfo) r).getWidth(0) : 0;
	}

	public static int getResHeight(int resId, int trans) {
		Res r = resNow(resId);
		return r instanceof SpriteInfo ? ((SpriteInfo) r).getHeight(0) : 0;
	}

	// ************************ png frames and images ************************

	/** Tinted copies of png frames by name (newPngImage). */
	private static final Hashtable<String, Image> pngImages = new Hashtable<String, Image>();

	/**
	 * Draws frame 0 of resource resId with its box's top-left at (x, y), mirrored by trans
	 * (Graphics.TRANS_*).
	 */
	public static void drawPng(int resId, int x, int y, int trans) {
		Res r = res(resId);
		if (r instanceof SpriteInfo) {
			SpriteInfo si = (SpriteInfo) r;
			// Mirroring measures the base offset from the other side. Width 40 and baseX 10,
			// flipped horizontally (bit 2), give bx 30, so the box's top-left stays at (x, y).
			int bx = (trans & 2) != 0 ? si.getWidth(0) - si.getBaseX_series(0) : si.getBaseX_series(0);
			int by = (trans & 1) != 0 ? si.getHeight(0) - si.getBaseY_series(0) : si.getBaseY_series(0);
			si.drawEx(BasePaint.g, x + bx, y + by, (byte) -1, 0, 0, trans);
		}
	}

	/** Draws the part (sx, sy, sw, sh) of png resId's box at (x, y), mirrored by trans. */
	public static void drawPng(int resId, int x, int y, int sx, int sy, int sw, int sh, int trans, boolean flag) {
		Graphics g = BasePaint.g;
		int[] clip = BasePaint.getClip();
		// The part's rectangle is intersected with the current clip. If they do not overlap,
		// nothing is drawn and the clip is untouched.
		int l = Math.max(x, clip[0]);
		int t = Math.max(y, clip[1]);
		int r = Math.min(x + sw, clip[0] + clip[2]);
		int b = Math.min(y + sh, clip[1] + clip[3]);
		if (r > l && b > t) {
			g.setClip(l, t, r - l, b - t);
			// Shifted back by (sx, sy) so the part lands at (x, y).
			drawPng(resId, x - sx, y - sy, trans);
			g.setClip(clip[0], clip[1], clip[2], clip[3]);
		}
	}

	/** Draws the tinted copy called name of png resId (newPngImage) at (x, y). */
	public static void drawPng(int resId, String name, int x, int y, int trans, boolean flag) {
		Image img = pngImages.get(name);
		if (img != null) {
			BasePaint.g.drawImg(img, x, y, trans, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Makes the copy called name of png resId's picture, each pixel set to color (unless -1) and
	 * then lightened by (addR, addG, addB).
	 */
	public static void newPngImage(String name, int resId, int color, int addR, int addG, int addB) {
		Res r = res(resId);
		if (!(r instanceof SpriteInfo)) {
			return;
		}
		SpriteInfo si = (SpriteInfo) r;
		// The first entry of series 0 frame 0, read as {image, x, y, w, h}; a negative image index
		// means there is no picture.
		int[][] md = ((int[][]) ((Vector) si.frames.elementAt(0)).elementAt(0));
		if (md.length == 0 || md[0][0] < 0 || si.images == null) {
			return;
		}
		int w = md[0][3];
		int h = md[0][4];
		int[] rgb = new int[w * h];
		si.images[md[0][0]].getRGB(rgb, 0, w, md[0][1], md[0][2], w, h);
		for (int i = 0; i < rgb.length; i++) {
			// Alpha is kept from the source pixel even when color replaces the rest.
			int a = rgb[i] >>> 24;
			int c = color == -1 ? rgb[i] : color;
			// Each channel is clamped to 0-255 and negative adds darken: red 200 + 80 gives 255.
			int cr = Math.min(255, Math.max(0, ((c >> 16) & 0xff) + addR));
			int cg = Math.min(255, Math.max(0, ((c >> 8) & 0xff) + addG));
			int cb = Math.min(255, Math.max(0, (c & 0xff) + addB));
			rgb[i] = (a << 24) | (cr << 16) | (cg << 8) | cb;
		}
		pngImages.put(name, Image.createRGBImage(rgb, w, h, true));
	}

	public static void clearPngData() {
		pngImages.clear();
	}

	/** Frees png resource resId. */
	public static void clearImg(int resId) {
		ResManager.clearRes(resId);
	}

	/** Frees all png frames: the tinted copies and the cached resources. */
	public static void clearAllImg() {
		pngImages.clear();
		ResManager.clearAllRes();
	}

	/** Frees the tinted copies and the cached resources that no named sprite or map uses. */
	public static void checkClearAllImg() {
		pngImages.clear();
		checkClearRes();
	}

	// ************************ sprites ************************

	/** Named sprites, and the resource each is (to be) bound to. */
	private static final Hashtable<String, Sprite> sprites = new Hashtable<String, Sprite>();
	private static final Hashtable<String, Integer> spriteRes = new Hashtable<String, Integer>();
	/** {series, loop} of playSprite calls made before the sprite's resource arrived. */
	private static final Hashtable<String, int[]> pendingPlays = new Hashtable<String, int[]>();

	/**
	 * Makes the sprite called name of resource resId at (x, y). Returns 0 when it is made now; for a
	 * sprite of that name that exists already (it is kept), 2 once its resource is there, 1 while it
	 * is not (the callers draw on 0 and 2, FiefScene.createBuildingSprite, MapView.drawSpriteAt).
	 */
	public static int newSprite(String name, int resId, int x, int y) {
		return newSprite(name, resId, x, y, false);
	}

	/** As newSprite; isGameWait loads the resource now instead of in the background. */
	public static int newSprite(String name, int resId, int x, int y, boolean isGameWait) {
		if (sprites.containsKey(name)) {
			// An existing sprite is kept as it is; x and y are not applied to it.
			return bound(name) != null ? 2 : 1;
		}
		// Made without a resource; bound binds it once the resource arrives.
		Sprite spr = new Sprite(null, x, y);
		sprites.put(name, spr);
		spriteRes.put(name, resId);
		if (isGameWait) {
			// Loads now, so the bound call below binds at once.
			ResManager.getRes(resId, true);
		}
		bound(name);
		return 0;
	}

	/** The sprite called name once its resource is there (binding it now if it just arrived); else null. */
	private static Sprite bound(String name) {
		Sprite spr = sprites.get(name);
		if (spr == null) {
			return null;
		}
		if (spr.spInfo == null) {
			Res r = res(spriteRes.get(name));
			if (!(r instanceof SpriteInfo)) {
				return null;
			}
			spr.spInfo = (SpriteInfo) r;
			// The play asked for before the resource came starts on binding; only the last such
			// request is kept.
			int[] p = pendingPlays.remove(name);
			if (p != null) {
				spr.play(p[0], p[1]);
			}
		}
		return spr;
	}

	/** Changes the sprite called name to resource resId. */
	public static void setSpriteInfo(String name, int resId) {
		Sprite spr = sprites.get(name);
		if (spr == null) {
			return;
		}
		spriteRes.put(name, resId);
		Res r = res(resId);
		if (r instanceof SpriteInfo) {
			spr.setSpriteInfo((SpriteInfo) r);
		} else {
			// Unbound until the new resource arrives, when bound binds it from spriteRes.
			spr.spInfo = null;
		}
	}

	/** Plays series of the sprite called name loop more times (negative: for ever). */
	public static void playSprite(String name, int series, int loop) {
		Sprite spr = bound(name);
		if (spr != null) {
			spr.play(series, loop);
		} else if (sprites.containsKey(name)) {
			pendingPlays.put(name, new int[] { series, loop });
		}
	}

	/** One frame of the sprite called name: moves it and advances its animation. */
	public static void runSprite(String name) {
		Sprite spr = bound(name);
		if (spr != null) {
			spr.run();
		}
	}

	/** Draws the sprite called name at its place, mirrored by flip. */
	public static void drawSprite(String name, int flip) {
		Sprite spr = bound(name);
		if (spr != null) {
			spr.draw(BasePaint.g, flip);
		}
	}

	/** Shows frame of series; a playing animation goes on only when keepPlaying. */
	public static void showFrame(String name, int series, int frame, boolean keepPlaying) {
		Sprite spr = bound(name);
		if (spr != null) {
			spr.showFrame(series, frame, keepPlaying);
		}
	}

	public static void moveSprite(String name, int x, int y) {
		Sprite spr = sprites.get(name);
		if (spr != null) {
			spr.move(x, y);
		}
	}

	public static void setSpriteX(String name, int x) {
		Sprite spr = sprites.get(name);
		if (spr != null) {
			spr.move(x, spr.y);
		}
	}

	public static void setSpriteY(String name, int y) {
		Sprite spr = sprites.get(name);
		if (spr != null) {
			spr.move(spr.x, y);
		}
	}

	public static int getSpriteX(String name) {
		Sprite spr = sprites.get(name);
		return spr == null ? 0 : spr.x;
	}

	public static int getSpriteY(String name) {
		Sprite spr = sprites.get(name);
		return spr == null ? 0 : spr.y;
	}

	/** Width of the current series; 0 until the resource is there. */
	public static int getSpriteW(String name) {
		Sprite spr = bound(name);
		// bound returns a sprite only when its spInfo is set.
		return spr == null ? 0 : spr.spInfo.getWidth(spr.curSeries);
	}

	public static int getSpriteH(String name) {
		Sprite spr = bound(name);
		return spr == null ? 0 : spr.spInfo.getHeight(spr.curSeries);
	}

	/** Offset of the sprite's reference point from the left of its box. */
	public static int getSpriteBaseX(String name) {
		Sprite spr = bound(name);
		return spr == null ? 0 : spr.spInfo.getBaseX_series(spr.curSeries);
	}

	public static int getSpriteBaseY(String name) {
		Sprite spr = bound(name);
		return spr == null ? 0 : spr.spInfo.getBaseY_series(spr.curSeries);
	}

	public static int getSpriteFrame(String name) {
		Sprite spr = sprites.get(name);
		return spr == null ? 0 : spr.curFrame;
	}

	/** Number of frames of the current series; 0 until the resource is there. */
	public static int getSpriteFrameNum(String name) {
		Sprite spr = bound(name);
		return spr == null ? 0 : ((Vector) spr.spInfo.frames.elementAt(spr.curSeries)).size();
	}

	public static int getSpriteSeries(String name) {
		Sprite spr = sprites.get(name);
		if (spr == null) {
			return 0;
		}
		int[] p = pendingPlays.get(name);
		// Before loading, this is the series the pending play asked for.
		return p != null ? p[0] : spr.curSeries;
	}

	/** 0: the sprite called name is playing (or will when loaded), 1: it has stopped, 2: there is no such sprite. */
	public static int isPlaying(String name) {
		Sprite spr = bound(name);
		if (spr == null) {
			if (!sprites.containsKey(name)) {
				return 2;
			}
			return pendingPlays.containsKey(name) ? 0 : 1;
		}
		return spr.isPlaying ? 0 : 1;
	}

	/** Removes the sprite called name; freeRes also frees its resource from the cache. */
	public static void clearSprite(String name, boolean freeRes) {
		Sprite spr = sprites.remove(name);
		spriteRes.remove(name);
		pendingPlays.remove(name);
		if (spr != null && freeRes) {
			spr.destroySprInfo(false);
		}
	}

	public static void clearSprites(boolean freeRes) {
		// Names are copied first, because clearSprite removes from sprites.
		Vector<String> names = new Vector<String>(sprites.keySet());
		for (int i = 0; i < names.size(); i++) {
			clearSprite(names.elementAt(i), freeRes);
		}
	}

	/** The names ordered by their sprites' y, top first (the order to draw them in). */
	public static String[] sortSprite(String[] names) {
		// Insertion sort, which keeps names of equal y in their given order. An unknown name sorts
		// as y 0.
		String[] sorted = new String[names.length];
		System.arraycopy(names, 0, sorted, 0, names.length);
		for (int i = 1; i < sorted.length; i++) {
			String s = sorted[i];
			int y = getSpriteY(s);
			int j = i - 1;
			while (j >= 0 && getSpriteY(sorted[j]) > y) {
				sorted[j + 1] = sorted[j];
				j--;
			}
			sorted[j + 1] = s;
		}
		return sorted;
	}

	// ************************ maps and action layers ************************

	/**
	 * A named map: a surface layer resource seen through a screen-sized window at (offX, offY),
	 * the action layer of sprites on it, and the buffer image the surface is drawn into.
	 */
	private static class GameMap {
		int resId;
		int offX, offY;
		SurfaceLayer surface;
		/**
		 * An empty action layer until the map's resource binds.
		 */
		ActLayer act = new ActLayer();
		Image buffer;
		int bufX = -1, bufY = -1;
		// Buffer map: the surface arrives from the server rect by rect (SurfaceLayer.isCache).
		int rectW, rectH, startCol, startRow;
		Vector<short[]> reqs = new Vector<short[]>();
	}

	private static final Hashtable<String, GameMap> maps = new Hashtable<String, GameMap>();

	/** The map called name, its layers bound once its resource is there. */
	private static GameMap map(String name) {
		GameMap m = maps.get(name);
		if (m != null && m.surface == null) {
			Res r = res(m.resId);
			// The ActLayer test must come first: such a resource serves as both surface and action
			// layer.
			if (r instanceof ActLayer) {
				m.surface = (SurfaceLayer) r;
				m.act = (ActLayer) r;
				m.act.resetLayer();
			} else if (r instanceof SurfaceLayer) {
				m.surface = (SurfaceLayer) r;
			}
		}
		return m;
	}

	/** Makes the map called name of surface resource resId, its window at (offX, offY). */
	public static void newMap(String name, int resId, int offX, int offY) {
		GameMap m = new GameMap();
		m.resId = resId;
		m.offX = offX;
		m.offY = offY;
		maps.put(name, m);
		map(name);
	}

	/**
	 * Moves the map window by rateX/rateY in the directions of dir (1 left, 2 right, 4 up, 8
	 * down), not past the map's top-left. Returns bit 1 when the window moved and bit 2 when it
	 * reached rects of a buffer map that are not there yet.
	 */
	public static int runMap(String name, int dir, int rateX, int rateY) {
		GameMap m = map(name);
		if (m == null) {
			return 0;
		}
		int x = m.offX;
		int y = m.offY;
		if ((dir & 1) != 0) {
			x -= rateX;
		}
		if ((dir & 2) != 0) {
			x += rateX;
		}
		if ((dir & 4) != 0) {
			y -= rateY;
		}
		if ((dir & 8) != 0) {
			y += rateY;
		}
		// Clamped only at the top-left; nothing stops the window past the right or bottom.
		x = Math.max(0, x);
		y = Math.max(0, y);
		// Pushing against the left or top edge reports no move.
		int ret = (x != m.offX || y != m.offY) ? 1 : 0;
		m.offX = x;
		m.offY = y;
		if (m.surface != null && m.surface.isCache && needRects(m)) {
			ret |= 2;
		}
		return ret;
	}

	/** Draws the map's surface over the screen at the map window. */
	public static void drawMap(String name) {
		GameMap m = map(name);
		if (m == null || m.surface == null) {
			return;
		}
		int w = SysDef.SCREEN_W;
		int h = SysDef.SCREEN_H;
		// The buffer is remade when the screen size changes; bufX -1 forces a redraw.
		if (m.buffer == null || m.buffer.getWidth() != w || m.buffer.getHeight() != h) {
			m.buffer = Image.createImage(w, h, false);
			m.bufX = -1;
		}
		// The surface is redrawn only when the window has moved, so other changes need
		// resetBufferImage.
		if (m.bufX != m.offX || m.bufY != m.offY) {
			Graphics bg = m.buffer.getGraphics();
			bg.setClip(0, 0, w, h);
			bg.setColor(0);
			bg.fillRect(0, 0, w, h);
			m.surface.drawEx(bg, 0, 0, m.offX, m.offY, w, h);
			m.bufX = m.offX;
			m.bufY = m.offY;
		}
		BasePaint.g.drawImage(m.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	/** Draws the surface into the map's buffer image again at the next drawMap. */
	public static void resetBufferImage(String name) {
		GameMap m = maps.get(name);
		if (m != null) {
			m.bufX = -1;
		}
	}

	/** Removes the map called name; freeRes also frees its resource from the cache. */
	public static void clearMap(String name, boolean freeRes) {
		GameMap m = maps.remove(name);
		if (m != null) {
			if (m.buffer != null) {
				m.buffer.recyle();
			}
			if (freeRes) {
				ResManager.clearRes(m.resId);
			}
		}
	}

	public static int getMapW(String name) {
		GameMap m = map(name);
		return m == null || m.surface == null ? 0 : m.surface.width;
	}

	public static int getMapH(String name) {
		GameMap m = map(name);
		return m == null || m.surface == null ? 0 : m.surface.height;
	}

	public static int getMapOffX(String name) {
		GameMap m = maps.get(name);
		return m == null ? 0 : m.offX;
	}

	public static int getMapOffY(String name) {
		GameMap m = maps.get(name);
		return m == null ? 0 : m.offY;
	}

	public static void setMapOffX(String name, int x) {
		GameMap m = maps.get(name);
		if (m != null) {
			m.offX = x;
		}
	}

	public static void setMapOffY(String name, int y) {
		GameMap m = maps.get(name);
		if (m != null) {
			m.offY = y;
		}
	}

	// ---- buffer maps: the server sends the surface rect by rect ----

	/**
	 * Starts the buffer of map name over again with the window at (offX, offY) from data: short
	 * rectW, short rectH, short startCol, short startRow, short cols, short rows, then rects as
	 * recieveBufferMapData reads them.
	 */
	public static void resetBufferMap(String name, int offX, int offY, byte[] data) {
		GameMap m = map(name);
		if (m == null || m.surface == null) {
			return;
		}
		try {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
			m.rectW = dis.readShort();
			m.rectH = dis.readShort();
			m.startCol = dis.readShort();
			m.startRow = dis.readShort();
			int cols = dis.readShort();
			int rows = dis.readShort();
			SurfaceLayer s = m.surface;
			s.isCache = true;
			s.rectW = m.rectW;
			s.rectH = m.rectH;
			// Indices are absolute: startCol 4 with 3 cols gives 7 columns, and columns 0-3 stay
			// null.
			s.rectDatas = new short[m.startRow + rows][m.startCol + cols][][];
			m.offX = offX;
			m.offY = offY;
			// Rect requests queued for the old buffer are dropped.
			m.reqs.removeAllElements();
			readRects(m, dis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds rects to the buffer of map name from data: per rect short col, short row, short n and
	 * n entries of short resId, short x, short y, short series << 3 | flip.
	 */
	public static void recieveBufferMapData(String name, byte[] data) {
		GameMap m = map(name);
		if (m == null || m.surface == null || m.surface.rectDatas == null) {
			return;
		}
		try {
			readRects(m, new DataInputStream(new ByteArrayInputStream(data)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void readRects(GameMap m, DataInputStream dis) throws java.io.IOException {
		short[][][][] rd = m.surface.rectDatas;
		while (dis.available() > 0) {
			int col = dis.readShort();
			int row = dis.readShort();
			short[][] entries = new short[dis.readShort()][4];
			for (int i = 0; i < entries.length; i++) {
				for (int k = 0; k < 4; k++) {
					entries[i][k] = dis.readShort();
				}
			}
			// A rect out of range is read and dropped, so the stream stays in step.
			if (row >= 0 && row < rd.length && col >= 0 && col < rd[row].length) {
				rd[row][col] = entries;
			}
		}
		// The next drawMap redraws with the new rects.
		m.bufX = -1;
	}

	/** Queues the rects the window shows that have not arrived; true when there are any. */
	private static boolean needRects(GameMap m) {
		short[][][][] rd = m.surface.rectDatas;
		if (rd == null || m.rectW <= 0 || m.rectH <= 0) {
			return false;
		}
		boolean need = false;
		// Covers the cells from offY to offY + SCREEN_H inclusive. With rectH 100, offY 250 and a
		// 480 screen, rows 2 to 7 are checked.
		for (int row = m.offY / m.rectH; row <= (m.offY + SysDef.SCREEN_H) / m.rectH && row < rd.length; row++) {
			for (int col = m.offX / m.rectW; col <= (m.offX + SysDef.SCREEN_W) / m.rectW && col < rd[row].length; col++) {
				if (rd[row][col] == null) {
					need = true;
					boolean queued = false;
					// A rect already queued is not queued twice.
					for (int i = 0; i < m.reqs.size(); i++) {
						short[] q = m.reqs.elementAt(i);
						queued |= q[0] == col && q[1] == row;
					}
					if (!queued) {
						m.reqs.addElement(new short[] { (short) col, (short) row });
					}
				}
			}
		}
		return need;
	}

	public static int getBufferMapRectW(String name) {
		GameMap m = maps.get(name);
		return m == null ? 0 : m.rectW;
	}

	public static int getBufferMapRectH(String name) {
		GameMap m = maps.get(name);
		return m == null ? 0 : m.rectH;
	}

	public static int getBufferMapStartCol(String name) {
		GameMap m = maps.get(name);
		return m == null ? 0 : m.startCol;
	}

	public static int getBufferMapStartRow(String name) {
		GameMap m = maps.get(name);
		return m == null ? 0 : m.startRow;
	}

	/** {col, row} of each rect of the buffer that has arrived; null when there is no buffer. */
	public static short[][] getBufferMapCacheRects(String name) {
		GameMap m = map(name);
		if (m == null || m.surface == null || m.surface.rectDatas == null) {
			return null;
		}
		Vector<short[]> v = new Vector<short[]>();
		short[][][][] rd = m.surface.rectDatas;
		for (int row = 0; row < rd.length; row++) {
			for (int col = 0; col < rd[row].length; col++) {
				if (rd[row][col] != null) {
					v.addElement(new short[] { (short) col, (short) row });
				}
			}
		}
		short[][] ret = new short[v.size()][];
		v.copyInto(ret);
		return ret;
	}

	/** {col, row} of the rects runMap found missing since the last call (they are to be asked for); null when none. */
	public static short[][] getBufferReqDatas(String name) {
		GameMap m = maps.get(name);
		if (m == null || m.reqs.isEmpty()) {
			return null;
		}
		short[][] ret = new short[m.reqs.size()][];
		m.reqs.copyInto(ret);
		// Taking the requests empties the queue; they are not returned again.
		m.reqs.removeAllElements();
		return ret;
	}

	/** Puts the sprite called name on level of the action layer of map layer, mirrored by flip. */
	public static void addToLayer(String layer, int level, String name, int flip) {
		GameMap m = map(layer);
		Sprite spr = bound(name);
		if (m != null && spr != null) {
			m.act.addToLayer(level, spr, flip);
		}
	}

	/** Empties the action layer of map layer back to the map's own actions. */
	public static void resetLayer(String layer) {
		GameMap m = map(layer);
		if (m != null) {
			m.act.resetLayer();
		}
	}

	/** One frame of the sprites on the action layer of map layer. */
	public static void runActLayer(String layer) {
		GameMap m = map(layer);
		if (m != null) {
			m.act.run();
		}
	}

	/** Draws the action layer of map layer in the map window, w x h. */
	public static void drawActLayer(String layer, int w, int h) {
		GameMap m = map(layer);
		if (m != null) {
			m.act.draw(BasePaint.g, m.offX, m.offY, w, h, false);
		}
	}

	// ************************ sound (engineBase.io.sound.SoundManager) ************************

	/** Plays the music file name (assets/music/) loop more times. */
	public static void playSound(String name, int loop) {
		// loop is passed as is to SoundManager.
		SoundManager.getInstance().playBackMusic(name, loop);
	}

	public static void stopSound() {
		SoundManager.getInstance().stopBackMusic();
	}

	public static void pauseSound() {
		SoundManager.getInstance().pauseBackMusic();
	}

	/** Stops the music and every effect. */
	public static void stopAllSound() {
		SoundManager.getInstance().stopSound();
	}

	/** 0 while music plays, else -1. */
	public static int getSoundState() {
		return SoundManager.getInstance().getSoundState();
	}

	/** Music volume 0-100. */
	public static int getVolume() {
		return SoundManager.getInstance().getVolume();
	}

	public static void setVolume(int volume) {
		SoundManager.getInstance().setVolume(volume);
	}

	/** Plays the effect file name (assets/music/) once. */
	public static void playEffectSound(String name) {
		// Passes 0 as the loop count.
		SoundManager.getInstance().playEffectSound(name, 0);
	}

	public static void stopEffectSound(String name) {
		SoundManager.getInstance().stopEffectSound(name);
	}

	public static int getEffectSoundVolume() {
		return SoundManager.getInstance().getEffectSoundVolume();
	}

	public static void setEffectSoundVolume(int volume) {
		SoundManager.getInstance().setEffectSoundVolume(volume);
	}

	/** Draws through the given Graphics from now on (CanvasNM's frame buffer). */
	public static void setGraphics(Graphics g) {
		BasePaint.setGraphics(g);
	}
}
