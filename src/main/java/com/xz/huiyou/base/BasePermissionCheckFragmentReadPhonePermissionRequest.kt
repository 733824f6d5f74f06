/*
 * Holds a pending read-phone permission request for a fragment. proceed asks for
 * PERMISSION_READPHONE with REQUEST_READPHONE, and cancel reports the denial through
 * onReadPhoneDenied.
 */
package com.xz.huiyou.base

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

internal class BasePermissionCheckFragmentReadPhonePermissionRequest(target: BasePermissionCheckFragment) : PermissionRequest {
    /**
     * The fragment is held weakly, so a pending request cannot keep a destroyed fragment alive.
     * Once it is collected, both methods do nothing.
     */
    private val weakTarget = WeakReference<BasePermissionCheckFragment>(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(BasePermissionCheckFragmentPermissionsDispatcher.PERMISSION_READPHONE, BasePermissionCheckFragmentPermissionsDispatcher.REQUEST_READPHONE)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onReadPhoneDenied()
    }

}
