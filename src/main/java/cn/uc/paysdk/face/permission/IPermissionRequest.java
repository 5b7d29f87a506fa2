/*
 * Checks one permission, or asks for several and answers through a callback along with the
 * caller's tag.
 */
package cn.uc.paysdk.face.permission;

/**
 * @describe 权限检查与申请
 */
public interface IPermissionRequest {
    boolean hasPermission(String permission);

    void requestPermissionsForResult(String[] permissions, PermissionResultCallBack cb, Object tag);
}
