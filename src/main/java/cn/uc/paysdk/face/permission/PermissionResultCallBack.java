package cn.uc.paysdk.face.permission;

/**
 * @describe 权限申请结果回调
 */
public interface PermissionResultCallBack {
}
