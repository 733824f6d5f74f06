package com.xz.huiyou.chat.helper;

import com.tencent.qcloud.tim.uikit.config.GeneralConfig;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

/**
 * Builds the settings TUIKit is started with.
 */
public class ConfigHelper {

    public TUIKitConfigs getConfigs() {
        return TUIKitConfigs.getConfigs().setGeneralConfig(new GeneralConfig());
    }
}
