/*
 * Shows a list of recharge items for water, electricity or gas bills, selected by the "from"
 * extra, and opens the first recharge step for a tapped item. Refresh, load-more, location results
 * and city picks all lead to getWaterList. That method builds a signed form post from a parameter
 * map and fills the adapter from the JSON reply. mProvince and mCity start as 江苏/徐州 and are
 * overwritten by a location fix or a city selection. The inherited page counter mWaterPage decides
 * whether a reply replaces or extends the list.
 */
package com.xz.huiyou.ui.activity

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.GsonUtils
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.model.WaterBaseEntity
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseWithConditionActivity
import com.xz.huiyou.base.startLocationWithPermissionCheck
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.StringCallback
import com.xz.huiyou.isEmpty
import com.xz.huiyou.ui.adapter.ChargeAdapter
import com.xz.huiyou.util.startRechargeStepOneActivity
import com.xz.huiyou.widget.MultipleStatusView
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 说明 水费/电费充值
 */
class RechargeActivity : BaseWithConditionActivity() {
   /**
    * 0 means water, 1 electricity and 2 gas, as setTitle maps them; it is passed on to the next
    * screen unchanged.
    */
   private var mFrom: Int = 0
   private var mProjectId: String = ""
   private var mProvince = "江苏"
   private var mCity = "徐州"
   /**
    * Built lazily so the click listener can capture the adapter itself and read the tapped row
    * from its current data.
    */
   private val mWaterAdapter: ChargeAdapter by lazy {
      val adapter = ChargeAdapter(ArrayList())
      adapter.setOnItemClickListener { _, view, i ->
         val itemDTO = adapter.data[i]
         // Items without an inPrice are treated as under maintenance and only raise a toast
         // instead of opening the next step.
         if (isEmpty(itemDTO.inPrice)) {
            showT("维护中")
         } else {
            startRechargeStepOneActivity(
                itemDTO.itemId,
                mProjectId,
                mFrom
            )
         }
      }
      adapter
   }

   override fun initAllViews() {
      ImmersionBar.with(this)
         .statusBarColor(R.color.transparent).titleBar(R.id.mTitleLayout)
         .statusBarDarkFont(true)
         .init()
      setRefreshLayout(findViewById(R.id.mRechargeSrl))
      // Location starts once the refresh layout is set, so a fix can update the city label shown
      // in the title bar.
      startLocationWithPermissionCheck()
   }

   override fun initViewsListener() {
      setClick(findViewById(R.id.mBackIv), findViewById(R.id.mRightTitleTv))
   }

   override fun getAttribute(intent: Intent) {
      super.getAttribute(intent)
      mFrom = intent.getIntExtra("from",0)
      // A missing projectId extra becomes the text "null" through toString, and that text is sent
      // as projectId in every request.
      mProjectId = intent.getStringExtra("projectId").toString()
      val rechargeRv: RecyclerView = findViewById(R.id.mRechargeRv)
      // The adapter is attached here rather than in initAllViews, after the extras are read.
      rechargeRv.adapter = mWaterAdapter
      setTitle()
   }

   private fun setTitle() {
      // Values outside 0 to 2 leave the title as defined in the layout.
      when (mFrom) {
         0 -> {
            findViewById<TextView>(R.id.mTitleTv).text = "水费充值"
         }
         1 -> {
            findViewById<TextView>(R.id.mTitleTv).text = "电费充值"
         }
         2 -> {
            findViewById<TextView>(R.id.mTitleTv).text = "燃气费充值"
         }
      }
   }

   override fun needLoadingView(): Boolean {
      return true
   }



   override fun setLayoutResourceId(): Int = R.layout.activity_recharge

   override fun onClick(v: View) {
      super.onClick(v)
      // Each branch compares the clicked view with the view looked up by id, so only those two
      // views react.
      when (v) {
         findViewById<ImageView>(R.id.mBackIv) -> {
            finish()
         }
         findViewById<TextView>(R.id.mRightTitleTv) -> {
            showCity(2)
         }
      }
   }

   override fun refreshAndLoadMore() {
      super.refreshAndLoadMore()
      // All three bill types share one request, and mCity and mProvince narrow the list by region;
      // any other mFrom value loads nothing.
      when (mFrom) {
         0 -> {
            getWaterList()
         }
         1 -> {
            getWaterList()
         }
         2 -> {
            getWaterList()
         }
      }
   }

   private fun getWaterList() {

      val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")//设置日期格式
      val timestamp: String = df.format(Date())// 时间戳

      // The map is built in insertion order and holds single-value lists. getRechargeSign computes
      // the signature from this same map. Each param below sends the first value, so the posted
      // fields match what was signed.
      val map = linkedMapOf(
         "method" to listOf("bm.elife.directRecharge.waterCoal.item.list"),
         "pageNo" to listOf(mWaterPage.toString()),
         "pageSize" to listOf("100"),
         "city" to listOf(mCity),
         "province" to listOf(mProvince),
         "projectId" to listOf(mProjectId),
         "timestamp" to listOf(timestamp),
         "access_token" to listOf("YOUR_ACCESS_TOKEN"),
         "v" to listOf("1.1")
      )
      val sign = getRechargeSign(map)
      OkGo.post<String>(Urls.WATER_ELECTRICITY_GAS_RECHARGE)
         .params("method", map["method"]?.get(0))
         .params("pageNo", map["pageNo"]?.get(0))
         .params("pageSize", map["pageSize"]?.get(0))
         .params("city", map["city"]?.get(0))
         .params("province", map["province"]?.get(0))
         .params("projectId", map["projectId"]?.get(0))
         .params("timestamp", map["timestamp"]?.get(0))
         .params("access_token", map["access_token"]?.get(0))
         .params("v", map["v"]?.get(0))
         .params("sign", sign)
         .execute(object : StringCallback(this) {
            override fun onSuccess(response: Response<String>) {
               super.onSuccess(response)
               findViewById<MultipleStatusView>(R.id.mMultipleStatusView).showContent()
               mRefreshLayout?.finishLoadMore()
               mRefreshLayout?.finishRefresh()
               val result = response.body()
               val waterBean = GsonUtils.fromJson(
                  result,
                  WaterBaseEntity::class.java
               )
               Log.e("json111111111", result)
               // On page 0 the reply replaces the list, and a null items object shows the empty
               // state. On later pages a null items object stops further load-more, otherwise the
               // rows are appended.
               if (mWaterPage == 0) {
                  //   没有数据
                  if (waterBean.adminItemResponse.items == null) {
                     findViewById<MultipleStatusView>(R.id.mMultipleStatusView).showEmpty()
                     mWaterAdapter.setNewInstance(null)
                  } else {
                     mWaterAdapter.setNewInstance(waterBean.adminItemResponse.items.item)

                  }
               } else {
                  if (waterBean.adminItemResponse.items == null) {
                     mRefreshLayout?.finishLoadMoreWithNoMoreData()
                  } else {
                     mWaterAdapter.addData(waterBean.adminItemResponse.items.item)

                  }
               }
            }

            override fun onError(response: Response<String>) {
               super.onError(response)
               findViewById<MultipleStatusView>(R.id.mMultipleStatusView).showError()
               mRefreshLayout?.finishLoadMore()
               mRefreshLayout?.finishRefresh()
            }
         })
   }

   override fun onLocationChanged(location: AMapLocation?) {
      super.onLocationChanged(location)
      if (location != null) {

         //可在其中解析location获取相应内容。
         if (location.errorCode == 0) {
            mCity = location.city
            mCity =
               if (mCity.endsWith("市")) mCity.substring(0, mCity.length - 1) else mCity
            // The province follows the fix as well, with a trailing "省" stripped as in onCitySelect.
            mProvince = location.province.removeSuffix("省")
            findViewById<TextView>(R.id.mRightTitleTv).setText(mCity)
            stopLocation()

         } else {
            // On a failed fix only the label is reset, and mCity and mProvince keep their current
            // values.
            findViewById<TextView>(R.id.mRightTitleTv).setText("徐州")
            stopLocation()

         }
      }
   }
   override fun onCitySelect(
      province: String?,
      city: String?,
      area: String?
   ) {
      super.onCitySelect(province, city, area)
      mProvince = province.toString()
      // A trailing 省 or 市 is removed, so "江苏省" and "徐州市" become "江苏" and "徐州" to match the
      // defaults.
      mProvince =
         if (province?.endsWith("省") == true) province.substring(0, province.length - 1) else province.toString()
      mCity =
         if (city?.endsWith("市") == true) city.substring(0, city.length - 1) else city.toString()

      findViewById<TextView>(R.id.mRightTitleTv).text = mCity
      // The page and the no-more-data flag are reset first, so the request below replaces the list
      // rather than appending to it.
      mWaterPage = 0
      mRefreshLayout?.resetNoMoreData()
      getWaterList()
   }
}
