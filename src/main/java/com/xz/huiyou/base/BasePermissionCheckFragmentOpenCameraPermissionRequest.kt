package com.xz.huiyou.base

import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class BasePermissionCheckFragmentOpenCameraPermissionRequest(target: BasePermissionCheckFragment) :
    PermissionRequest {
    private val weakTarget: WeakReference<BasePermissionCheckFragment> = WeakReference(target)

    /**
     * Code 3 must equal REQUEST_OPENCAMERA so the result reaches the camera branch of
     * onRequestPermissionsResult.
     */
    override fun proceed() {
        val target: BasePermissionCheckFragment? = weakTarget.get()
        // The dialog holding this request can outlive the fragment; if it is gone, proceed and
        // cancel do nothing.
        target ?: return
        target.requestPermissions(
            BasePermissionCheckFragmentPermissionsDispatcher.PERMISSION_OPENCAMERA, 3
        )
    }

    override fun cancel() {
        val target: BasePermissionCheckFragment? = weakTarget.get()
        target ?: return
        target.onCameraDenied()
    }

}
