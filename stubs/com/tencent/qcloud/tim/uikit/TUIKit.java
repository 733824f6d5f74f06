/* Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): init, login and logout over the in-memory IM of
   V2TIMManager, and the app's IM event listeners. */
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUIKit {
    private static Context sAppContext;
    private static final List<IMEventListener> sIMEventListeners = new CopyOnWriteArrayList<>();
    private static final V2TIMManager.Listener sMessageListener = new V2TIMManager.Listener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            for (IMEventListener l : sIMEventListeners) l.onNewMessage(msg);
        }
    };

    /**
     * The configs argument is ignored in this stub, while TUIKit applies the configs it is given
     * when it initialises.
     */
    public static void init(Context context, int sdkAppID, TUIKitConfigs configs) {
        sAppContext = context.getApplicationContext();
        V2TIMManager.getInstance().initSDK(context, sdkAppID);
        V2TIMManager.getInstance().addListener(sMessageListener);
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static void login(String userID, String userSig, IUIKitCallBack callback) {
        V2TIMManager.getInstance().login(userID, userSig, forward(callback));
    }

    public static void logout(IUIKitCallBack callback) {
        V2TIMManager.getInstance().logout(forward(callback));
    }

    private static V2TIMCallback forward(IUIKitCallBack callback) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError("TUIKit", code, desc);
            }
        };
    }

    public static void addIMEventListener(IMEventListener listener) {
        if (!sIMEventListeners.contains(listener)) sIMEventListeners.add(listener);
    }

    public static void removeIMEventListener(IMEventListener listener) {
        sIMEventListeners.remove(listener);
    }
}
