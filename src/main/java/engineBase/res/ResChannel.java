/*
 * Supplies resource bytes and parsed resources by number, and raw files by name; ResManager locks
 * a channel around reqRes, getResData and getRes.
 */
package engineBase.res;

/**
 * 资源通道：按编号请求资源(<id>.dat)，或按文件名请求数据，并缓存已取得的数据
 */
public interface ResChannel {

	void reqRes(int item, boolean isGameWait);

	byte[] getResData(int item);

	Res getRes(int item);

	void removeRes(int item);

	void reqData(String serverUrl, String path, String fileName, boolean isGameWait);

	byte[] getData(String fileName);

	void removeData(String fileName);

	void close();
}
