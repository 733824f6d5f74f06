package com.xz.huiyou.base

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class BasePermissionCheckActivityReadPhonePermissionRequest(target: BasePermissionCheckActivity) :
    PermissionRequest {
    private val weakTarget: WeakReference<BasePermissionCheckActivity> = WeakReference(target)

    /**
     * The request may outlive the activity, so the weak reference lets it be collected; if it is
     * gone, the request does nothing.
     */
    override fun proceed() {
        val target: BasePermissionCheckActivity? = weakTarget.get()
        target ?: return
        // Request code 1 must match the code the activity's result handling checks for read-phone.
        ActivityCompat.requestPermissions(
            target, PERMISSION_READPHONE, 1
        )
    }

    override fun cancel() {
        val target: BasePermissionCheckActivity? = weakTarget.get()
        target ?: return
        target.onReadPhoneDenied()
    }

}
