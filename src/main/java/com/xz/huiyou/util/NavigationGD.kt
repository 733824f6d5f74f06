/*
 * Opens driving directions to a store. guideGd refreshes the list of installed package names and
 * stores the destination name. It then uses the app named by GAODE_PACKAGE_NAME through its custom
 * URI scheme, or a browser page if that app is missing. storeName is shared state that must be set
 * before either open method runs, because both read the field, not a parameter.
 */
package com.xz.huiyou.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.util.Log
import com.xz.huiyou.App

class NavigationGD {

    private val GAODE_PACKAGE_NAME = "com.autonavi.minimap"
    private val mPackageNames: MutableList<String> = ArrayList()
    private var storeName = "北京饭店"

    /**导航定位
     */
    public fun guideGd(context: Context, startLat: String, startLong: String,
                       endLat: String, endLong: String, storeName: String) {
        // The installed-app check uses App.mContext's package manager, not the context passed in.
        initPackageManager()
        this.storeName = storeName
        //检测是否安装高德地图
        if (mPackageNames.contains(GAODE_PACKAGE_NAME)) {
            openGaodeMapToGuide(startLat, startLong, endLat, endLong, context)
        } else {
            //没有安装高德，跳转到浏览器中
            openBrowserToGuide(startLat, startLong, endLat, endLong, context)
        }
    }

    /**
     * 获得所有已安装的应用数据包名
     */
    fun initPackageManager() {
        // Each call appends every installed package name to mPackageNames and never clears it, so
        // repeated calls add duplicates; contains is unaffected.
        val packageManager = App.mContext.packageManager
        val packageInfos: List<PackageInfo> = packageManager.getInstalledPackages(0)
        for (i in packageInfos.indices) {
            mPackageNames.add(packageInfos[i].packageName)
        }
    }

    /**
     * 在浏览器展示导航
     */
    private fun openBrowserToGuide(startLat: String, startLong: String,
                                   endLat: String, endLong: String, context: Context) {
        // Only the destination coordinates and encoded store name go into the web URL; the start
        // coordinates are ignored here.
        val uri: Uri = Uri.parse("http://uri.amap.com/navigation?to=" + endLat + "," + endLong + "," + Uri.encode(storeName) + "&mode=car&policy=1&src=mypage&coordinate=gaode&callnative=0")
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    /**
     *在高德地图上展示
     */
    private fun openGaodeMapToGuide(startLat: String, startLong: String,
                                    endLat: String, endLong: String, context: Context) {
        val intent = Intent()
        intent.setAction(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        Log.i("高德定位：", "经度：" + startLong + " ,纬度：" + startLat)
        // This is a string comparison. startLat "0.0" drops the start point and leaves routing
        // from the current position to the app, while "0" or "0.00" would still be sent as a real
        // start.
        val url = if (!startLat.equals("0.0") && !startLong.equals("0.0")) {
            "androidamap://route?sourceApplication=amap&slat=" + startLat + "&slon=" + startLong + "&dlat=" + endLat + "&dlon=" + endLong + "&dname=" + Uri.encode(storeName) + "&dev=0&t=1"
        } else {
            "androidamap://route?sourceApplication=amap&dlat=" + endLat + "&dlon=" + endLong + "&dname=" + Uri.encode(storeName) + "&dev=0&t=1"
        }
        intent.setData(Uri.parse(url))
        context.startActivity(intent)
    }
}
