/*
 * Decides, for camera, phone-state and location, whether a BasePermissionCheckFragment may act
 * now, must explain first, or must ask the system, and then routes the system's answer back. Each
 * entry point runs the granted action at once if it can. Otherwise it offers a PermissionRequest
 * to the rationale dialog, or else requests directly with its own request code.
 * onRequestPermissionsResult maps those codes to the granted action, the never-ask-again hook or
 * the denied hook.
 */
package com.xz.huiyou.base

import android.Manifest
import permissions.dispatcher.PermissionUtils

/**
 * Extension form, so a subclass can call readPhoneWithPermissionCheck() without naming the object.
 */
fun BasePermissionCheckFragment.readPhoneWithPermissionCheck() {
    BasePermissionCheckFragmentPermissionsDispatcher.readPhoneWithPermissionCheck(this)
}

object BasePermissionCheckFragmentPermissionsDispatcher {

    @JvmField
    internal val PERMISSION_OPENCAMERA = arrayOf(Manifest.permission.CAMERA)

    /**
     * Codes 3, 4 and 5 must stay distinct, because the result handler has only the code to tell
     * the three requests apart.
     */
    internal const val REQUEST_OPENCAMERA = 3

    @JvmStatic
    fun openCameraWithPermissionCheck(target: BasePermissionCheckFragment) {
        // The check runs against the host activity, so requireActivity throws if the fragment is
        // detached.
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), *PERMISSION_OPENCAMERA)) {
            target.openCamera()
        } else {
            // The rationale flag is true after an earlier plain refusal. In that case the user
            // sees the explanation first, and the wrapper's proceed re-issues this same request.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, *PERMISSION_OPENCAMERA))  {
                target.showRationaleForCamera(BasePermissionCheckFragmentOpenCameraPermissionRequest(target))
            } else {
                target.requestPermissions(PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA)
            }
        }
    }

    @JvmField
    internal val PERMISSION_READPHONE = arrayOf(Manifest.permission.READ_PHONE_STATE)

    internal const val REQUEST_READPHONE = 4

    @JvmStatic
    fun readPhoneWithPermissionCheck(target: BasePermissionCheckFragment) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), *PERMISSION_READPHONE)) {
            target.readPhone()
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, *PERMISSION_READPHONE))  {
                target.showRationaleForReadPhone(BasePermissionCheckFragmentReadPhonePermissionRequest(target))
            } else {
                target.requestPermissions(PERMISSION_READPHONE, REQUEST_READPHONE)
            }
        }
    }

    @JvmField
    internal val PERMISSION_STARTLOCATION = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)

    internal const val REQUEST_STARTLOCATION = 5

    @JvmStatic
    fun startLocationWithPermissionCheck(target: BasePermissionCheckFragment) {
        if (PermissionUtils.hasSelfPermissions(target.requireActivity(), *PERMISSION_STARTLOCATION)) {
            target.startLocation()
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, *PERMISSION_STARTLOCATION))  {
                target.showRationaleForLocation(BasePermissionCheckFragmentStartLocationPermissionRequest(target))
            } else {
                target.requestPermissions(PERMISSION_STARTLOCATION, REQUEST_STARTLOCATION)
            }
        }
    }

    @JvmStatic
    fun onRequestPermissionsResult(target: BasePermissionCheckFragment, requestCode: Int, grantResults: IntArray) {
        // An unknown code matches no branch and does nothing.
        when (requestCode) {
            REQUEST_OPENCAMERA -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    target.openCamera()
                } else {
                    // A refusal after which no rationale is wanted means the user chose not to be
                    // asked again; for example, camera refused with that box ticked goes to
                    // onCameraNeverAskAgain. A plain refusal goes to onCameraDenied.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, *PERMISSION_OPENCAMERA))  {
                        target.onCameraNeverAskAgain()
                    } else {
                        target.onCameraDenied()
                    }
                }
            }
            REQUEST_READPHONE -> {
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    target.readPhone()
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, *PERMISSION_READPHONE))  {
                        target.onReadPhoneNeverAskAgain()
                    } else {
                        target.onReadPhoneDenied()
                    }
                }
            }
            REQUEST_STARTLOCATION -> {
                // If location is granted, the fix starts right away through the client built in
                // onViewCreated.
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    target.startLocation()
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, *PERMISSION_STARTLOCATION))  {
                        target.onLocationNeverAskAgain()
                    } else {
                        target.onLocationDenied()
                    }
                }
            }
        }
    }
}
