/* Stand-in for EasyPay (com.xgr.easypay.base): what a payment channel is given. */
package com.xgr.easypay.base;

public interface IPayInfo {
}
