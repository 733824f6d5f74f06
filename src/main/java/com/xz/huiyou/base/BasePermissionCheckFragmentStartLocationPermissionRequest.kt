/*
 * Holds a pending location permission request for a fragment. proceed asks for
 * PERMISSION_STARTLOCATION with REQUEST_STARTLOCATION, and cancel reports the denial through
 * onLocationDenied.
 */
package com.xz.huiyou.base

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class BasePermissionCheckFragmentStartLocationPermissionRequest(target: BasePermissionCheckFragment) : PermissionRequest {
    /**
     * The fragment is held weakly, so a pending request cannot keep a destroyed fragment alive.
     * Once it is collected, both methods do nothing.
     */
    private val weakTarget = WeakReference<BasePermissionCheckFragment>(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(BasePermissionCheckFragmentPermissionsDispatcher.PERMISSION_STARTLOCATION, BasePermissionCheckFragmentPermissionsDispatcher.REQUEST_STARTLOCATION)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onLocationDenied()
    }

}
