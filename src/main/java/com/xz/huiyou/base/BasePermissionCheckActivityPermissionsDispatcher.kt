/*
 * Gates camera, phone-state and fine-location work on BasePermissionCheckActivity. Each check
 * function runs the action at once if the permission is held. Otherwise it shows the activity's
 * rationale dialog when the system wants one, or requests the permission directly under its own
 * request code. The system's answer comes back through the activity into the result overload here,
 * which maps the code back to the action or to a denied or never-ask-again hook. The JvmName sets
 * the class name that Java callers use.
 */
@file:JvmName("BasePermissionCheckActivityPermissionsDispatcher")

package com.xz.huiyou.base

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * Codes 0, 1 and 2 must stay distinct, because the result handler tells the three requests apart
 * only by this value.
 */
internal const val REQUEST_OPENCAMERA = 0

internal val PERMISSION_OPENCAMERA = arrayOf("android.permission.CAMERA")

internal const val REQUEST_READPHONE = 1

internal val PERMISSION_READPHONE = arrayOf("android.permission.READ_PHONE_STATE")

internal const val REQUEST_STARTLOCATION = 2

internal val PERMISSION_STARTLOCATION = arrayOf("android.permission.ACCESS_FINE_LOCATION")

fun BasePermissionCheckActivity.openCameraWithPermissionCheck() {
    // Already granted: the action runs directly, with no dialog and no result callback.
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_OPENCAMERA)) {
        openCamera()
    } else {
        // True after an earlier plain refusal, so the user sees the explanation before the system
        // prompt appears again.
        if (PermissionUtils.shouldShowRequestPermissionRationale(
                this,
                *PERMISSION_OPENCAMERA
            )
        ) {
            // Allow in this dialog leads to the same requestPermissions call as the else branch,
            // made through the request object.
            showRationaleForCamera(BasePermissionCheckActivityOpenCameraPermissionRequest(this))
        } else {
            // Covers the first request and also a permanent refusal; in the second case the system
            // answers with a denial at once, and the result handler routes that to the
            // never-ask-again hook.
            ActivityCompat.requestPermissions(
                this,
                PERMISSION_OPENCAMERA,
                REQUEST_OPENCAMERA
            )
        }
    }
}

fun BasePermissionCheckActivity.readPhoneWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_READPHONE)) {
        readPhone()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(
                this,
                *PERMISSION_READPHONE
            )
        ) {
            showRationaleForReadPhone(BasePermissionCheckActivityReadPhonePermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(
                this,
                PERMISSION_READPHONE,
                REQUEST_READPHONE
            )
        }
    }
}

fun BasePermissionCheckActivity.startLocationWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_STARTLOCATION)) {
        startLocation()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(
                this,
                *PERMISSION_STARTLOCATION
            )
        ) {
            showRationaleForLocation(BasePermissionCheckActivityStartLocationPermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(
                this,
                PERMISSION_STARTLOCATION,
                REQUEST_STARTLOCATION
            )
        }
    }
}

/**
 * Request codes other than the three known ones fall through the when and are ignored.
 */
fun BasePermissionCheckActivity.onRequestPermissionsResult(
    requestCode: Int,
    grantResults: IntArray
) {
    when (requestCode) {
        REQUEST_OPENCAMERA -> {
            // Needs every entry in grantResults to be granted before the action runs.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                openCamera()
            } else {
                // Checked after the denial. For example, a first refusal leaves the rationale flag
                // true and leads to onCameraDenied, while a refusal with never-ask-again leaves it
                // false and leads to onCameraNeverAskAgain.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(
                        this,
                        *PERMISSION_OPENCAMERA
                    )
                ) {
                    onCameraNeverAskAgain()
                } else {
                    onCameraDenied()
                }
            }
        }
        // Same grant and denial routing as the camera branch, for phone state.
        REQUEST_READPHONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                readPhone()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(
                        this,
                        *PERMISSION_READPHONE
                    )
                ) {
                    onReadPhoneNeverAskAgain()
                } else {
                    onReadPhoneDenied()
                }
            }
        }
        // Same routing again; a grant starts location directly, skipping the check in
        // startLocationWithPermissionCheck.
        REQUEST_STARTLOCATION -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                startLocation()
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(
                        this,
                        *PERMISSION_STARTLOCATION
                    )
                ) {
                    onLocationNeverAskAgain()
                } else {
                    onLocationDenied()
                }
            }
        }
    }
}
