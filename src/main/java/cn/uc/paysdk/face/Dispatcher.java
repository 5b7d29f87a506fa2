/*
 * Base for command handlers. register stores the application context, the result listener and a
 * map from each Commands value to its handler. getDispatcher then looks up the handler for an
 * action, and subclasses do the work in invoke. All three fields stay null until register runs.
 */
package cn.uc.paysdk.face;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.listener.CallbackListener;

import java.util.HashMap;

/**
 * @describe 操作代理处理基类
 */
public abstract class Dispatcher implements IDispatcher {
    public CallbackListener<Bundle, Bundle> listener = null;
    public Context context = null;
    public HashMap<Commands, IDispatcher> dispatcherMap = null;

    @Override
    public CallbackListener<Bundle, Bundle> getCallbackListener() {
        return listener;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public IDispatcher getDispatcher(Commands action) {
        // Returns null both before register has supplied a map and when the map has no entry for
        // the action, so callers must check the result.
        if (null != dispatcherMap && dispatcherMap.containsKey(action)) {
            return dispatcherMap.get(action);
        }
        return null;
    }

    @Override
    public void register(Context context, String
            gameId, CallbackListener<Bundle, Bundle> listener, HashMap<Commands, IDispatcher> dispatcherMap) {
        // Keeping the application context rather than the one passed in avoids holding an Activity
        // past its lifetime.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.dispatcherMap = dispatcherMap;
    }

    @Override
    public abstract Bundle invoke(Commands action, Bundle input, Activity activity, SDKCallbackListener callbackListener);
}
