/*
 * Camera permission request handed to showRationaleForCamera: proceed asks the system again under
 * REQUEST_OPENCAMERA, and cancel reports a denial.
 */
package com.xz.huiyou.base

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class BasePermissionCheckActivityOpenCameraPermissionRequest(target: BasePermissionCheckActivity) : PermissionRequest {
    /**
     * Weak reference, so a dialog that outlives the activity does not keep it alive; both methods
     * return quietly once it is collected.
     */
    private val weakTarget: WeakReference<BasePermissionCheckActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(
            target,
            PERMISSION_OPENCAMERA,
            REQUEST_OPENCAMERA
        )
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onCameraDenied()
    }
}
