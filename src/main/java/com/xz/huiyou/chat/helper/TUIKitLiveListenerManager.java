package com.xz.huiyou.chat.helper;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

/**
 * Holds the listener through which a changed profile is passed on to the parts of TUIKit that show the user.
 */
public class TUIKitLiveListenerManager {
    private static final TUIKitLiveListenerManager INSTANCE = new TUIKitLiveListenerManager();
    private final BaseCallListener baseCallListener = new BaseCallListener();

    public static TUIKitLiveListenerManager getInstance() {
        return INSTANCE;
    }

    public BaseCallListener getBaseCallListener() {
        return baseCallListener;
    }

    public static class BaseCallListener {
        /**
         * Copies the logged-in user's IM profile (nickname, avatar) into TUIKit's general config.
         */
        public void refreshUserInfo() {
            String self = V2TIMManager.getInstance().getLoginUser();
            V2TIMUserFullInfo info = self == null ? null : V2TIMManager.getInstance().getUserInfo(self);
            if (info == null) {
                return;
            }
            GeneralConfig config = TUIKitConfigs.getConfigs().getGeneralConfig();
            if (info.getNickname() != null) {
                config.setUserNickname(info.getNickname());
            }
            if (info.getFaceUrl() != null) {
                config.setUserFaceUrl(info.getFaceUrl());
            }
        }
    }
}
