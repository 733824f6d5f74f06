package com.xz.huiyou.widget

import android.os.CountDownTimer
import android.widget.TextView

/**
 * The resend countdown of a verification-code button: disabled and showing the seconds left until
 * it finishes, then enabled again.
 */
class CodeTimeCount(millisInFuture: Long, countDownInterval: Long, private val mView: TextView) :
    CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        mView.isEnabled = false
        mView.text = "${millisUntilFinished / 1000}s后重新获取"
    }

    override fun onFinish() {
        mView.isEnabled = true
        mView.text = "重新获取"
    }
}
