/*
 * Gives fragments a shared base for AMap location and for camera, phone-state and location
 * permission prompts. onViewCreated builds a location client whose listener is the fragment,
 * startLocation runs it, each callback stops it again, and onDestroy releases it. Permission
 * checks flow through BasePermissionCheckFragmentPermissionsDispatcher. It calls the rationale,
 * denied and never-ask-again hooks here, and once access is granted it runs startLocation,
 * readPhone or openCamera, which subclasses override. System results arrive in
 * onRequestPermissionsResult and are routed back to that dispatcher.
 */
package com.xz.huiyou.base

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol
import com.amap.api.location.AMapLocationClientOption.GeoLanguage
import com.amap.api.location.AMapLocationListener
import com.kongzue.dialogx.dialogs.MessageDialog
import com.lzy.okgo.ToastUtil
import com.xz.huiyou.R
import permissions.dispatcher.PermissionRequest

abstract class BasePermissionCheckFragment : BaseFragment(), AMapLocationListener {
    /**
     * 声明AMapLocationClient类对象
     */
    private var mLocationClient: AMapLocationClient? = null

    /**
     * 声明AMapLocationClientOption对象
     */
    private var mLocationOption: AMapLocationClientOption? = null

    /**
     * The client is built before super, so it already exists when the base class's onViewCreated
     * runs. Both location fields are null before this point and again after onDestroy.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initLocation()

        super.onViewCreated(view, savedInstanceState)
    }

    // 初始化定位
    private fun initLocation() {
        // A view created again (back from the back stack) releases the client of the old view first.
        destroyLocation()
        //初始化定位
        mLocationClient = AMapLocationClient(activity)
        //初始化定位参数
        mLocationOption = getDefaultOption()
        //设置定位参数
        mLocationClient?.setLocationOption(mLocationOption)
        // 设置定位监听
        mLocationClient?.setLocationListener(this)
    }

    /**
     * 默认的定位参数
     * 自由拓展所需要的定位参数
     */
    private fun getDefaultOption(): AMapLocationClientOption? {
        val option = AMapLocationClientOption()

        option.locationMode = AMapLocationMode.Hight_Accuracy //可选，设置定位模式为高精度模式
        option.isGpsFirst = false //可选，设置是否gps优先
        option.httpTimeOut = 30000 //可选，设置网络请求超时时间为30秒
        option.interval = 2000 //可选，设置定位间隔为2秒
        option.isNeedAddress = true //可选，设置是否返回逆地理地址信息
        // The client is set to continuous mode with a 2000 ms interval. Because onLocationChanged
        // stops the client after the first callback, each startLocation yields a single reading.
        option.isOnceLocation = false //可选，设置是否单次定位
        option.isOnceLocationLatest =
            false //可选，设置是否等待wifi刷新
        // This is called on the class, not on option, so the HTTP protocol is set for every client
        // rather than only this one.
        AMapLocationClientOption.setLocationProtocol(AMapLocationProtocol.HTTP) //可选， 设置网络请求的协议为HTTP
        option.isSensorEnable = false //可选，设置是否使用传感器
        option.isWifiScan =
            true //可选，设置是否开启wifi扫描
        option.isLocationCacheEnable = true //可选，设置是否使用缓存定位
        option.geoLanguage = GeoLanguage.DEFAULT //可选，设置逆地理信息的语言为默认语言
        return option
    }

    // 开始定位
    fun startLocation() {
        //设置定位参数
        mLocationClient?.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient?.startLocation()
    }

    // 停止定位
    fun stopLocation() {
        // Does nothing while no client exists, that is, before onViewCreated or after onDestroy.
        mLocationClient?.stopLocation()
    }

    /**
     * 销毁定位
     */
    private fun destroyLocation() {
        // The null check makes a repeated call a no-op. The option is dropped together with the
        // client, so initLocation always pairs a new client with a new option.
        if (mLocationClient != null) {
            mLocationClient!!.onDestroy()
            mLocationOption = null
            mLocationClient = null
        }
    }

    /**
     * Runs for each fix the client delivers. A null fix is ignored and leaves the client running.
     */
    override fun onLocationChanged(loc: AMapLocation?) {
        loc ?: return
        // Error code 0 means success. Any other code shows a toast asking the user to move to open
        // ground and try again.
        if (loc.errorCode == 0) {
            // 定位成功，打印定位信息
            Log.e("定位成功", "$loc")
        } else {
            ToastUtil.show("无法获取您的位置，请走到开阔地带重试")
        }
        // Stopping after every result, good or bad, turns the continuous client into a one-shot
        // reading per startLocation call.
        stopLocation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The client survives view rebuilds and is released only when the fragment itself is
        // destroyed.
        destroyLocation()
    }

    /**
     * 当用户拒绝了定位权限时
     */
    open fun onLocationDenied() {
        // Default reaction when location is refused while the rationale may still be shown.
        // Subclasses may override it.
        showT("您已禁止授权 【${resources.getString(R.string.app_name)}】 获取 【定位】权限")
    }

    /**
     * 请求定位权限的说明
     * 弹框提示用户拒绝授权后可能会导致部分功能不可用，并让用户再次选择是否授权该权限
     */
    open fun showRationaleForLocation(request: PermissionRequest) {
        // With no attached activity, no dialog appears and the request is neither proceeded nor
        // cancelled. Since back presses and outside taps cannot dismiss the dialog, the user must
        // pick proceed or cancel.
        activity?.let {
            // 提示用户是否继续授予权限的dialog
            AlertDialog.Builder(it).setPositiveButton("允许") { _, _ ->
                //继续请求权限
                request.proceed()
            }.setNegativeButton("拒绝") { _, _ ->
                request.cancel()
            }.setCancelable(false)
                .setMessage("您已禁止授权 【${resources.getString(R.string.app_name)}】 获取 【定位】权限，可能会造成部分功能不可用，如需使用请到设置里授予权限")
                .show()
        }
    }

    /**
     * 当用户选择了不再提醒询问时，提示用户手动去开启定位权限的dialog
     */
    open fun onLocationNeverAskAgain() {
        // Reached when the system will no longer show its own prompt. The OK button leads to the
        // app-details settings page, where the user can grant the permission by hand.
        MessageDialog.show(
            "温馨提示",
            "您已禁止授权 【${resources.getString(R.string.app_name)}】 获取 【定位】权限，可能会造成部分功能不可用，如需使用请到设置里授予权限",
            "前往授权",
            "取消"
        ).setOkButton { _, _ ->
            toSelfSetting()
            false
        }

    }

    /**
     * 当用户拒绝了打开电话权限时
     */
    open fun onReadPhoneDenied() {
        showT("您已禁止授权 【${resources.getString(R.string.app_name)}】 获取 【电话】 权限")
    }

    /**
     * Follows the same pattern as showRationaleForLocation, but with a shorter message.
     */
    open fun showRationaleForReadPhone(request: PermissionRequest) {
        activity?.let {
            // 提示用户是否继续授予权限的dialog
            AlertDialog.Builder(it).setPositiveButton("允许") { _, _ ->
                //继续请求权限
                request.proceed()
            }.setNegativeButton("拒绝") { _, _ ->
                request.cancel()
            }.setCancelable(false)
                .setMessage("您已禁止授权 【${resources.getString(R.string.app_name)}】 获取 【电话】 权限")
                .show()
        }
    }

    open fun onReadPhoneNeverAskAgain() {
        MessageDialog.show(
            "温馨提示",
            "您已禁止授权 【${resources.getString(R.string.app_name)}】 获取 【电话】 权限，可能会造成部分功能不可用，如需使用请到设置里授予权限",
            "前往授权",
            "取消"
        ).setOkButton { _, _ ->
            toSelfSetting()
            false
        }
    }

    /**
     * 当用户拒绝了打开相机权限时
     */
    open fun onCameraDenied() {
        showT("您已禁止授权 【${resources.getString(R.string.app_name)}】 获取 【相机】 权限")
    }

    /**
     * 请求相机权限的说明
     * 弹框提示用户并让用户再次选择是否授权该权限
     */
    open fun showRationaleForCamera(request: PermissionRequest) {
        activity?.let {
            // 提示用户是否继续授予权限的dialog
            AlertDialog.Builder(it).setPositiveButton("允许") { _, _ ->
                //继续请求权限
                request.proceed()
            }.setNegativeButton("拒绝") { _, _ ->
                request.cancel()
            }.setCancelable(false)
                .setMessage("您已禁止授权 【${resources.getString(R.string.app_name)}】 获取 【相机】 权限")
                .show()
        }
    }

    /**
     * 当用户选择了不再提醒询问时，提示用户手动去开启相机权限的dialog
     */
    open fun onCameraNeverAskAgain() {
        MessageDialog.show(
            "温馨提示",
            "您已禁止授权 【${resources.getString(R.string.app_name)}】 获取 【相机】 权限，可能会造成部分功能不可用，如需使用请到设置里授予权限",
            "前往授权",
            "取消"
        ).setOkButton { _, _ ->
            toSelfSetting()
            false
        }

    }

    /**
     * Results for request codes 3, 4 and 5 are handled by the dispatcher. Any other code only
     * reaches super.
     */
    override fun onRequestPermissionsResult(requestCode: Int, perms: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, perms, grantResults)
        /**
         * NOTE: delegate the permission handling to the dispatcher
         */
        BasePermissionCheckFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    /**
     * 前往app信息设置的页面
     */
    open fun toSelfSetting() {
        val intent = Intent()
        // NEW_TASK lets the settings screen start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = ACTION_APPLICATION_DETAILS_SETTINGS
        // The package URI points the settings screen at this app's own entry.
        intent.data = Uri.fromParts("package", activity?.packageName, null)
        startActivity(intent)
    }

    /**
     * Hook run once READ_PHONE_STATE is granted. It is empty here, so a subclass opts in by
     * overriding it.
     */
    open fun readPhone() {
    }

    /**
     * Hook run once CAMERA is granted, either directly or after the system prompt.
     */
    open fun openCamera() {}
}
