package com.xz.huiyou.base

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class BasePermissionCheckActivityStartLocationPermissionRequest(target: BasePermissionCheckActivity) :
    PermissionRequest {
    private val weakTarget: WeakReference<BasePermissionCheckActivity> = WeakReference(target)

    override fun proceed() {
        val target: BasePermissionCheckActivity? = weakTarget.get()
        target ?: return
        // Request code 2 must match the location code the activity's result handling checks, or
        // the result is dropped.
        ActivityCompat.requestPermissions(
            target, PERMISSION_STARTLOCATION, 2
        )
    }

    override fun cancel() {
        val target: BasePermissionCheckActivity? = weakTarget.get()
        target ?: return
        target.onLocationDenied()
    }

}
