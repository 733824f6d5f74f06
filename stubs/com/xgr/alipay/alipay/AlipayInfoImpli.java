/* Stand-in for EasyPay (com.xgr.alipay.alipay): an Alipay order string as the server made it. */
package com.xgr.alipay.alipay;

import com.xgr.easypay.base.IPayInfo;

public class AlipayInfoImpli implements IPayInfo {
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
