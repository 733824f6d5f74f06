/*
 * Wraps a pending camera permission request for BasePermissionCheckFragment, holding the fragment
 * weakly. proceed asks again through the fragment, so the result returns to its
 * onRequestPermissionsResult under request code 3. cancel reports the denial.
 */
package com.xz.huiyou.base

import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class BasePermissionCheckFragmentOpenCameraPermissionRequest(target: BasePermissionCheckFragment) :
    PermissionRequest {
    private val weakTarget: WeakReference<BasePermissionCheckFragment> = WeakReference(target)

    override fun proceed() {
        val target: BasePermissionCheckFragment? = weakTarget.get()
        // A collected fragment turns both calls into no-ops.
        target ?: return
        target.requestPermissions(
            BasePermissionCheckFragmentPermissionsDispatcher.PERMISSION_OPENCAMERA,
            BasePermissionCheckFragmentPermissionsDispatcher.REQUEST_OPENCAMERA
        )
    }

    override fun cancel() {
        val target: BasePermissionCheckFragment? = weakTarget.get()
        target ?: return
        target.onCameraDenied()
    }

}
