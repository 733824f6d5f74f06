/* Stand-in for EasyPay's Alipay channel (com.xgr.alipay.alipay): there is no Alipay here, so every payment fails
   and nothing is paid. */
package com.xgr.alipay.alipay;

import android.app.Activity;

import com.xgr.easypay.base.IPayStrategy;
import com.xgr.easypay.callback.IPayCallback;

public class AliPay implements IPayStrategy<AlipayInfoImpli> {
    public static final int PAY_ERROR = -1;

    @Override
    public void pay(Activity activity, AlipayInfoImpli payInfo, IPayCallback callback) {
        callback.failed(PAY_ERROR, "Alipay is not available");
    }
}
