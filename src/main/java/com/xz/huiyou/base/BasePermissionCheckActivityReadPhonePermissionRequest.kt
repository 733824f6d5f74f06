/*
 * Wraps a pending read-phone permission request for BasePermissionCheckActivity, holding the
 * activity only weakly. A rationale prompt can then either ask the system again under the
 * read-phone request code or report the denial.
 */
package com.xz.huiyou.base

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class BasePermissionCheckActivityReadPhonePermissionRequest(target: BasePermissionCheckActivity) :
    PermissionRequest {
    private val weakTarget: WeakReference<BasePermissionCheckActivity> = WeakReference(target)

    override fun proceed() {
        val target: BasePermissionCheckActivity? = weakTarget.get()
        // Once the activity has been collected, proceed does nothing.
        target ?: return
        ActivityCompat.requestPermissions(
            target, PERMISSION_READPHONE, REQUEST_READPHONE
        )
    }

    override fun cancel() {
        val target: BasePermissionCheckActivity? = weakTarget.get()
        // Same guard: a collected activity hears nothing about the denial.
        target ?: return
        target.onReadPhoneDenied()
    }

}
