/*
 * Process-wide forwarder that passes permission checks and requests to an implementation installed
 * through setRequestImpl, reached through the holder singleton.
 */
package cn.uc.paysdk.face.permission;

public class PermissionProxy implements IPermissionRequest {

    public IPermissionRequest mImpl;

    private PermissionProxy() {
    }

    public static final PermissionProxy getInstance() {
        return PermissionProxyHolder.getInstance();
    }

    public IPermissionRequest getRequestImpl() {
        return mImpl;
    }

    @Override
    public boolean hasPermission(String permission) {
        // With no implementation installed, every permission reads as not granted.
        return mImpl != null ? mImpl.hasPermission(permission) : false;
    }

    @Override
    public void requestPermissionsForResult(String[] permissions, PermissionResultCallBack cb,
            Object tag) {
        // Without an implementation the request is dropped and the callback is never invoked.
        if (mImpl != null) {
            mImpl.requestPermissionsForResult(permissions, cb, tag);
        }
    }

    public void setRequestImpl(IPermissionRequest impl) {
        // A null argument is ignored, so once installed the implementation can be replaced but not
        // cleared.
        if (impl == null) {
            return;
        }
        mImpl = impl;
    }

    public static class PermissionProxyHolder {
        public static final PermissionProxy INSTANCE = new PermissionProxy();

        public static PermissionProxy getInstance() {
            return PermissionProxyHolder.INSTANCE;
        }
    }

}
