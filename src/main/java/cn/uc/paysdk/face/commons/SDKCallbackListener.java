package cn.uc.paysdk.face.commons;

/**
 * @describe SDK操作结果回调
 */
public interface SDKCallbackListener {
}
