/* Stand-in for EasyPay's WeChat Pay channel (com.xgr.wechatpay.wxpay): there is no WeChat Pay here, so every
   payment fails and nothing is paid. */
package com.xgr.wechatpay.wxpay;

import android.app.Activity;

import com.xgr.easypay.base.IPayStrategy;
import com.xgr.easypay.callback.IPayCallback;

public class WXPay implements IPayStrategy<WXPayInfoImpli> {
    public static final int WECHAT_NOT_INSTALLED_ERR = -3;
    private static final WXPay INSTANCE = new WXPay();

    public static WXPay getInstance() {
        return INSTANCE;
    }

    @Override
    public void pay(Activity activity, WXPayInfoImpli payInfo, IPayCallback callback) {
        callback.failed(WECHAT_NOT_INSTALLED_ERR, "WeChat Pay is not available");
    }
}
