package cn.uc.paysdk.face;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.listener.CallbackListener;
import java.util.HashMap;

/**
 * @describe 操作代理接口：一个模块按指令处理SDK操作
 */
public interface IDispatcher {
    CallbackListener<Bundle, Bundle> getCallbackListener();

    Context getContext();

    /** The handler registered for the action, or null. */
    IDispatcher getDispatcher(Commands action);

    /**
     * Gives the module its context, game id and result listener, plus the map from each action to
     * the handler that runs it.
     */
    void register(Context context, String gameId, CallbackListener<Bundle, Bundle> listener,
            HashMap<Commands, IDispatcher> dispatcherMap);

    /** Runs the action with its input; the result, or what the callback later gets. */
    Bundle invoke(Commands action, Bundle input, Activity activity, SDKCallbackListener callbackListener);
}
