package cn.uc.paysdk.face.listener;

/**
 * @describe 异步操作回调，I 为请求数据类型，O 为结果数据类型
 */
public interface CallbackListener<I, O> {
}
