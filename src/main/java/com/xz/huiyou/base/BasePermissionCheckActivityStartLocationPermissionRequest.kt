/*
 * Wraps a pending location permission request for BasePermissionCheckActivity, holding the
 * activity weakly. proceed asks the system again under the start-location request code, and cancel
 * hands the refusal to onLocationDenied.
 */
package com.xz.huiyou.base

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class BasePermissionCheckActivityStartLocationPermissionRequest(target: BasePermissionCheckActivity) :
    PermissionRequest {
    private val weakTarget: WeakReference<BasePermissionCheckActivity> = WeakReference(target)

    override fun proceed() {
        val target: BasePermissionCheckActivity? = weakTarget.get()
        // If the activity is already gone, both proceed and cancel do nothing.
        target ?: return
        ActivityCompat.requestPermissions(
            target, PERMISSION_STARTLOCATION, REQUEST_STARTLOCATION
        )
    }

    override fun cancel() {
        val target: BasePermissionCheckActivity? = weakTarget.get()
        target ?: return
        target.onLocationDenied()
    }

}
