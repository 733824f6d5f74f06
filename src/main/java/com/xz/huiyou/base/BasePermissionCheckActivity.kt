/*
 * Base activity that owns one AMap location client and the dialogs shown for location, camera and
 * phone-state permissions. The client is built and configured in onCreate and started by
 * startLocation. Any non-null callback stops it, and onDestroy destroys it. A good fix stores the
 * region code in mAdCode; a failed fix shows a toast and finishes the page two seconds later. The
 * rationale, denied and never-ask-again hooks are called by the permission-check extension
 * functions, and onRequestPermissionsResult forwards the system's answer to them so a grant
 * reaches startLocation, openCamera or readPhone.
 */
package com.xz.huiyou.base

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.kongzue.dialogx.dialogs.MessageDialog
import com.lzy.okgo.ToastUtil
import com.xz.huiyou.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import permissions.dispatcher.PermissionRequest

abstract class BasePermissionCheckActivity : BaseInternetActivity(), AMapLocationListener {
    /**
     * Null until initLocation runs and again after destroyLocation; every other use goes through
     * safe calls, so start or stop after destruction does nothing.
     */
    var mLocationClient: AMapLocationClient? = null
    /**
     * Built once by getDefaultOption and reapplied on each startLocation.
     */
    private var mLocationOption: AMapLocationClientOption? = null
    /**
     * Region code from the last successful fix; it stays empty until one arrives and keeps the old
     * value after a failure.
     */
    var mAdCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // The client is created before super.onCreate, so it already exists during the base class
        // setup and in any subclass code after its super call.
        initLocation()
        super.onCreate(savedInstanceState)
    }

    /**
     * Only creates and wires the client so results arrive in onLocationChanged; nothing is located
     * until startLocation.
     */
    private fun initLocation() {
        mLocationClient = AMapLocationClient(this)
        mLocationOption = getDefaultOption()
        mLocationClient?.setLocationOption(mLocationOption)

        //设置定位监听
        mLocationClient?.setLocationListener(this)
    }

    /**
     * Continuous high-accuracy mode with address lookup, asking for a fix every 2000 ms with a
     * 30000 ms network timeout, although onLocationChanged stops the client after the first
     * result.
     */
    private fun getDefaultOption(): AMapLocationClientOption {
        val mOption = AMapLocationClientOption()
        mOption.locationMode =
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy//设置定位模式为高精度
        mOption.isGpsFirst = false//设置是否gps优先
        mOption.httpTimeOut = 30000//设置网络请求超时时间
        mOption.interval = 2000//设置定位间隔
        mOption.isNeedAddress = true//设置是否返回逆地理地址信息
        mOption.isOnceLocation = false//设置是否单次定位
        mOption.isOnceLocationLatest = false//设置是否等待wifi刷新
        // Called on the options class rather than on mOption, so the protocol is not carried by
        // this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP)//设置网络请求的协议
        mOption.isSensorEnable = false//设置是否使用传感器
        mOption.isWifiScan = true //设置是否开启wifi扫描
        mOption.isLocationCacheEnable = true //设置是否使用缓存定位
        mOption.geoLanguage = AMapLocationClientOption.GeoLanguage.DEFAULT//设置逆地理信息的语言
        return mOption
    }

    //定位
    fun startLocation() {
        // Reapplies the options before each start, so they take effect again after any change.
        mLocationClient?.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient?.startLocation()
    }

    /**
     * 停止定位
     */
    fun stopLocation() {
        mLocationClient?.stopLocation()
    }

    //销毁定位
    private fun destroyLocation() {
        // Tears down only once; a second call finds null and returns.
        if (null != mLocationClient) {
            mLocationClient!!.onDestroy()
            mLocationOption = null
            mLocationClient = null
        }
    }

    /**
     * 定位监听回调
     * @param amapLocation 定位信息，amapLocation.getAdCode()可以获取当前城市编码
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        // A null callback is ignored and leaves the client running.
        if (amapLocation != null) {

            // Zero is the success code; any other value takes the failure path.
            if (amapLocation.errorCode == 0) {
                mAdCode = amapLocation.adCode//城市编码

                Log.e("定位成功", amapLocation.toString())
                // Stopping after the first good fix turns the 2000 ms interval into a one-shot
                // lookup; call startLocation again to refresh mAdCode.
                stopLocation()
            } else {
                //定位失败，提示后延时关闭页面
                stopLocation()
                ToastUtil.show("无法获取您的位置，请走到开阔地带重试")
                // Waits 2000 ms after the toast before finishing the page, so the message can be
                // read first.
                GlobalScope.launch {
                    delay(2000)
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        // The base teardown runs first, then the client is destroyed and both fields are cleared.
        super.onDestroy()
        destroyLocation()
    }


    /**
     * Dispatcher hook for a refusal that the system still allows asking about again.
     */
    fun onLocationDenied() {
        showT("您已禁止授权 【" + resources.getString(R.string.app_name) + "】 获取 【定位】权限")
    }

    /**
     * Neither button can be bypassed because the dialog is not cancelable: Allow calls
     * request.proceed to ask again, and Deny calls request.cancel.
     */
    fun showRationaleForLocation(request: PermissionRequest) {
        AlertDialog.Builder(this)
            .setPositiveButton("允许") { _: DialogInterface?, _: Int -> request.proceed() }
            .setNegativeButton("拒绝") { _: DialogInterface?, _: Int -> request.cancel() }
            .setCancelable(false)
            .setMessage("您已禁止授权 【" + resources.getString(R.string.app_name) + "】 获取 【定位】权限，可能会造成部分功能不可用，如需使用请到设置里授予权限")
            .show()
    }

    /**
     * Reached after the user blocked further prompts; the OK button opens this app's system
     * settings page, where the permission can still be granted by hand.
     */
    fun onLocationNeverAskAgain() {
        MessageDialog.show("温馨提示", "您已禁止授权 【" + resources.getString(R.string.app_name) + "】 获取 【定位】权限，可能会造成部分功能不可用，如需使用请到设置里授予权限", "前往授权", "取消")
            .setOkButton { baseDialog, v ->
                toSelfSetting()
                baseDialog.dismiss()
                false
            }
    }

    /**
     * Empty hook run once camera permission is held; subclasses override it with the real work.
     */
    open fun openCamera() {
    }

    open fun onCameraDenied() {
        showT("您已禁止授权 【" + resources.getString(R.string.app_name) + "】 获取 【相机】 权限")
    }

    open fun showRationaleForCamera(request: PermissionRequest) {
        AlertDialog.Builder(this)
            .setPositiveButton("允许") { _: DialogInterface?, _: Int -> request.proceed() }
            .setNegativeButton("拒绝") { _: DialogInterface?, _: Int -> request.cancel() }
            .setCancelable(false)
            .setMessage("您已禁止授权 【" + resources.getString(R.string.app_name) + "】 获取 【相机】 权限")
            .show()
    }

    open fun onCameraNeverAskAgain() {
        MessageDialog.show("温馨提示", "您已禁止授权 【" + resources.getString(R.string.app_name) + "】 获取 【相机】 权限，可能会造成部分功能不可用，如需使用请到设置里授予权限", "前往授权", "取消")
            .setOkButton { baseDialog, v ->
                toSelfSetting()
                false
            }
    }

    /**
     * Empty hook run once phone-state permission is held; subclasses override it.
     */
    open fun readPhone() {
    }

    open fun onReadPhoneDenied() {
        showT("您已禁止授权 【" + resources.getString(R.string.app_name) + "】 获取 【电话】 权限")
    }

    open fun showRationaleForReadPhone(request: PermissionRequest) {
        AlertDialog.Builder(this)
            .setPositiveButton("允许") { _: DialogInterface?, _: Int -> request.proceed() }
            .setNegativeButton("拒绝") { _: DialogInterface?, _: Int -> request.cancel() }
            .setCancelable(false)
            .setMessage("您已禁止授权 【" + resources.getString(R.string.app_name) + "】 获取 【电话】 权限")
            .show()
    }

    open fun onReadPhoneNeverAskAgain() {
        MessageDialog.show("温馨提示", "您已禁止授权 【" + resources.getString(R.string.app_name) + "】 获取 【电话】 权限，可能会造成部分功能不可用，如需使用请到设置里授予权限", "前往授权", "取消")
            .setOkButton { baseDialog, v ->
                toSelfSetting()
                false
            }
    }

    /**
     * Forwards the result to the dispatcher's two-argument overload, which matches the request
     * code and calls the grant, denied or never-ask-again hook.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // delegate the permission handling to the dispatcher
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Opens the system details screen for this package; NEW_TASK lets it start as its own task.
     */
    open fun toSelfSetting() {
        val mIntent = Intent()
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        val uri = Uri.fromParts("package", packageName, null)
        mIntent.data = uri
        startActivity(mIntent)
    }
}
