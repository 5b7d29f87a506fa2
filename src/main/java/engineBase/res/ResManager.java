/*
 * Keeps parsed resources in a size-bounded cache shared by the game thread and one daemon loader
 * thread. A blocking getRes loads on the calling thread; a non-blocking call queues the id and
 * returns null until the loader has stored it. Loading asks each channel in order and keeps the
 * first parsed result. useOrder keeps ids least-recent-first, and checkBufSize evicts from its
 * front while the summed data size exceeds the budget. Ids that no channel could supply after
 * three tries go into failedRes, which later calls check first.
 */
package engineBase.res;

import android.app.Activity;

import engineBase.util.GameboxAPI;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 资源管理：按编号从各资源通道取得资源并缓存。
 * 未加载的资源由加载线程在后台请求(getRes(id,false)先返回null)；缓存超过上限时先释放最久未用的资源。
 */
public class ResManager implements Runnable {

	public static Activity activity;

	/** 资源通道，按加入顺序查找 */
	public static Vector channels = new Vector();

	/** 已加载的资源：Integer -> Res */
	public static Hashtable resBuffer = new Hashtable();

	/** 已加载资源的数据大小：Integer -> Integer */
	public static Hashtable resSizes = new Hashtable();

	/** 最近使用顺序，最久未用在前 */
	public static Vector useOrder = new Vector();

	/** 等待加载的资源编号 */
	public static Vector loadingList = new Vector();

	/** 各通道都取不到的资源编号 */
	public static Hashtable failedRes = new Hashtable();

	/**
	 * Budget in bytes of raw resource data (10 MiB); curBufSize is the sum of the data lengths of
	 * the buffered resources.
	 */
	public static int resBufSize = 10 * 1024 * 1024;

	public static int curBufSize;

	/** 一个资源的最多请求次数 */
	public static final int MAX_TRY = 3;

	public static Thread loader;

	public static void setActivity(Activity act) {
		activity = act;
	}

	/**
	 * 清空缓存并启动加载线程
	 */
	public static synchronized void init() {
		clearAllRes();
		loadingList.removeAllElements();
		failedRes.clear();
		// A live loader thread is reused, so repeated init calls never start a second one; as a
		// daemon it does not keep the process alive.
		if (loader == null || !loader.isAlive()) {
			loader = new Thread(new ResManager(), "ResManager");
			loader.setDaemon(true);
			loader.start();
		}
	}

	public static void setResBufSize(int size) {
		resBufSize = size;
		checkBufSize();
	}

	public static void addResChannel(ResChannel channel) {
		channels.addElement(channel);
		failedRes.clear(); // what no channel had may be on the new one
	}

	/**
	 * 取得资源
	 * 
	 * @param id
	 *            资源编号
	 * @param isGameWait
	 *            true:当场请求(至多MAX_TRY次，仍取不到的记为失败) false:未加载时放入加载列表并返回null
	 */
	public static Res getRes(int id, boolean isGameWait) {
		Integer key = new Integer(id);
		Res res = (Res) resBuffer.get(key);
		if (res != null) {
			// Moving the key to the end keeps useOrder least-recent-first, which checkBufSize
			// relies on.
			useOrder.removeElement(key);
			useOrder.addElement(key);
			return res;
		}
		if (failedRes.containsKey(key))
			return null;
		if (!isGameWait) {
			if (!loadingList.contains(key))
				loadingList.addElement(key);
			return null;
		}
		// Up to three attempts with about 50 ms between them; after the last one the id stays in
		// failedRes and returns null at once until clearRes, addResChannel, init or
		// closeLoadingList removes it.
		for (int t = 0; t < MAX_TRY; t++) {
			res = load(id, true);
			if (res != null)
				return res;
			GameboxAPI.waitGame(50);
		}
		failedRes.put(key, key);
		return null;
	}

	/**
	 * 从各通道请求并解析资源，取得后放入缓存。同一通道的请求依次进行，一次请求完整结束后才有下一次
	 */
	private static Res load(int id, boolean isGameWait) {
		Integer key = new Integer(id);
		for (int i = 0; i < channels.size(); i++) {
			ResChannel ch = (ResChannel) channels.elementAt(i);
			byte[] data;
			Res res;
			synchronized (ch) {
				// A request is made only when the channel has no bytes for this id yet, so data
				// kept by the channel is parsed again without being requested again.
				if (ch.getResData(id) == null)
					ch.reqRes(id, isGameWait);
				data = ch.getResData(id);
				if (data == null)
					continue;
				res = ch.getRes(id);
			}
			if (res == null)
				continue;
			synchronized (ResManager.class) {
				// Another thread may have stored the same id since the channel lock was released;
				// the instance stored first is kept and returned, and this one is dropped.
				Res old = (Res) resBuffer.get(key);
				if (old != null)
					return old;
				resBuffer.put(key, res);
				resSizes.put(key, new Integer(data.length));
				useOrder.addElement(key);
				curBufSize += data.length;
			}
			// Eviction runs after the new entry is appended, so the newest resource is last in
			// useOrder and survives it.
			checkBufSize();
			return res;
		}
		return null;
	}

	/**
	 * 缓存超过上限时释放最久未用的资源(保留最新的一个)
	 */
	private static synchronized void checkBufSize() {
		// Example: with a 10 MiB budget and 11 MiB buffered, the oldest ids are cleared until the
		// total is at or under 10 MiB; a single remaining resource larger than the budget is kept.
		while (curBufSize > resBufSize && useOrder.size() > 1)
			clearRes(((Integer) useOrder.firstElement()).intValue());
	}

	public static boolean isResExist(int id) {
		return resBuffer.containsKey(new Integer(id));
	}

	/**
	 * 从缓存中移除资源；通道中的数据仍保留，再次取得时不必重新下载
	 */
	public static synchronized void clearRes(int id) {
		Integer key = new Integer(id);
		resBuffer.remove(key);
		useOrder.removeElement(key);
		failedRes.remove(key);
		Integer size = (Integer) resSizes.remove(key);
		if (size != null)
			curBufSize -= size.intValue();
	}

	public static synchronized void clearAllRes() {
		resBuffer.clear();
		resSizes.clear();
		useOrder.removeAllElements();
		curBufSize = 0;
	}

	/**
	 * 清空加载列表，并允许重新请求曾经失败的资源
	 */
	public static void closeLoadingList() {
		loadingList.removeAllElements();
		failedRes.clear();
	}

	/**
	 * 加载线程：逐个请求加载列表中的资源，请求MAX_TRY次仍取不到的记为失败
	 */
	public void run() {
		Hashtable tries = new Hashtable();
		while (true) {
			if (loadingList.isEmpty()) {
				GameboxAPI.sleep(50);
				continue;
			}
			Integer key;
			try {
				// The catch covers the list being emptied by another thread between the isEmpty
				// check and this read.
				key = (Integer) loadingList.firstElement();
			} catch (Exception e) {
				continue;
			}
			Res res = null;
			try {
				// A resource already buffered, for instance by a blocking getRes, counts as done
				// without another request.
				res = isResExist(key.intValue()) ? (Res) resBuffer.get(key) : load(key.intValue(), false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (res == null) {
				Integer n = (Integer) tries.get(key);
				// Each failure moves the id to the back so other ids get a turn: failures 1 and 2
				// requeue it, and the third marks it failed.
				int t = n == null ? 1 : n.intValue() + 1;
				if (t < MAX_TRY) {
					tries.put(key, new Integer(t));
					loadingList.removeElement(key);
					loadingList.addElement(key);
					GameboxAPI.sleep(50);
					continue;
				}
				failedRes.put(key, key);
			}
			tries.remove(key);
			loadingList.removeElement(key);
		}
	}
}
