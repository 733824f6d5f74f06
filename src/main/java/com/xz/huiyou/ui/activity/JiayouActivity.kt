/*
 * Shows a paged list of gas stations from a remote endpoint, filtered by a sort order, a search
 * radius and an oil number that the user picks. Two header views share one dropdown popup (sort
 * and radius), and a third opens a two-level picker (oil type, then number). Every filter change
 * sets its field, resets mPage to 1, empties the adapter and calls getList. getOilNum loads the
 * oil type lists on a refresh or a tap, and the location callback updates the coordinates that
 * later list requests and navigation read.
 */
package com.xz.huiyou.ui.activity

import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.dialogs.WaitDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lzy.okgo.OkGo
import com.lzy.okgo.ToastUtil
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xz.huiyou.R
import com.xz.huiyou.base.BasePermissionCheckActivity
import com.xz.huiyou.base.startLocationWithPermissionCheck
import com.xz.huiyou.entity.JiayouClassifyEntity
import com.xz.huiyou.entity.JiayouListEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.ui.adapter.JiayouAdapter
import com.xz.huiyou.ui.popup.ConditionListener
import com.xz.huiyou.ui.popup.ConditionsPop
import com.xz.huiyou.util.launch
import com.xz.huiyou.util.startJiayouDetailsActivity
import com.xz.huiyou.util.NavigationGD
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * @Description: 加油界面
 */
class JiayouActivity : BasePermissionCheckActivity() {
    /**
     * 分类选择器
     */
    private var mPopupView: ConditionsPop? = null
    /**
     * Which header opened the shared popup: 0 for sort, 1 for radius. The popup's listener reads
     * this field when a row is chosen, not the tag given at construction, because the popup is
     * built once and reused for both lists.
     */
    private var mConditionTag = 0
    private val mAdapter by lazy {
        JiayouAdapter(arrayListOf()).apply {
            // Passes the oil number selected at click time, so the details screen matches the
            // current filter.
            setOnItemClickListener { _, _, position ->
                startJiayouDetailsActivity(data[position], mOilNum)
            }

            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.sDaohangIv -> {
                        val bean = data[position]
                        // Routes from the user's last known coordinates to the station's stored
                        // coordinates; before a successful location fix these are the defaults
                        // below.
                        NavigationGD().guideGd(
                            this@JiayouActivity,
                            mUserLat,
                            mUserLng,
                            bean.gasAddressLatitude,
                            bean.gasAddressLongitude,
                            bean.gasName
                        )
                    }
                }
            }
        }
    }
    private var mSort = 0//排序方式（0：距离最近；1价格最低；默认：0）
    private var mRang = 6//查询半径（1:2km内;2:6km内;3:10km内;4:15km内;5:20km内;6:50km内）
    private var mOilNum = 92//查询油号
    /**
     * Kept as strings and sent unchanged as userLatStr and userLngStr. onLocationChanged replaces
     * them on a successful fix; requests made before that use these defaults.
     */
    private var mUserLat = "40.220772"
    private var mUserLng = "116.231281"

    /**
     * First-level picker labels; filled only by getOilNum.
     */
    private val mOilTypeList = ArrayList<String>()
    /**
     * Second-level picker entries, one inner list per type at the same index as in mOilTypeList.
     */
    private val mOilNumList = ArrayList<ArrayList<JiayouClassifyEntity.JiayouDetailsEntity>>()

    override fun initAllViews() {
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.transparent)
            statusBarDarkFont(true)
            titleBar(findViewById<View>(R.id.mTitleLayout))
            init()
        }

        // The result arrives later in onLocationChanged.
        startLocationWithPermissionCheck()//开启定位
        setRefreshLayout(findViewById<SmartRefreshLayout>(R.id.mJiayoutSrl))
        setTopTitle("加油充值", rightTitle = "加油订单")
        // First access here creates the lazy adapter and registers its click listeners.
        findViewById<RecyclerView>(R.id.mJiayoutRv).adapter = mAdapter
    }

    override fun initViewsListener() {
        setClick(
            findViewById(R.id.mSortLayout),
            findViewById(R.id.mDistanceLayout),
            findViewById(R.id.mOilNumLayout)
        )
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v == findViewById<TextView>(R.id.mRightTitleTv)) {
            launch(JiayouOrderActivity::class.java)
        } else if (v == findViewById<LinearLayout>(R.id.mSortLayout)) {
            mConditionTag = 0
            showCategoryConditions(v, arrayListOf("距离最近", "价格最低"))
        } else if (v == findViewById<LinearLayout>(R.id.mDistanceLayout)) {
            mConditionTag = 1
            showCategoryConditions(v, arrayListOf("2km内", "6km内", "10km内", "15km内", "20km内", "50km内"))
        } else if (v == findViewById<LinearLayout>(R.id.mOilNumLayout)) {
            // When the lists are still empty this tap only starts the fetch; the picker opens on a
            // later tap, once the response has filled both lists.
            if (mOilTypeList.isEmpty() || mOilNumList.isEmpty()) {
                getOilNum()
            } else {
                showPickerView()
            }
        }
    }

    private fun showCategoryConditions(v: View, list: ArrayList<String>) {
        // The popup is built only once; later calls reuse it and just swap its rows.
        if (mPopupView == null) {
            mPopupView = XPopup.Builder(this)
                .atView(v)
                .isClickThrough(true)
                .setPopupCallback(object : SimpleCallback() {
                    override fun onShow(popupView: BasePopupView) {

                    }

                    override fun onDismiss(popupView: BasePopupView) {

                    }
                })
                .asCustom(
                    ConditionsPop(
                        this,
                        object : ConditionListener {
                            override fun select(title: String, tag: Int) {
                                when (mConditionTag) {
                                    0 -> {
                                        // Any title other than the first option maps to 1, so
                                        // choosing "价格最低" gives mSort = 1.
                                        mSort = when (title) {
                                            "距离最近" -> {
                                                0
                                            }
                                            else -> {
                                                1
                                            }
                                        }
                                        findViewById<TextView>(R.id.mSortTv).setText(title)
                                    }
                                    1 -> {
                                        // For example, choosing "10km内" sets mRang = 3, which
                                        // getList sends as range=3. A title not listed here leaves
                                        // mRang unchanged.
                                        when (title) {
                                            "2km内" -> {
                                                mRang = 1
                                            }
                                            "6km内" -> {
                                                mRang = 2
                                            }
                                            "10km内" -> {
                                                mRang = 3
                                            }
                                            "15km内" -> {
                                                mRang = 4
                                            }
                                            "20km内" -> {
                                                mRang = 5
                                            }
                                            "50km内" -> {
                                                mRang = 6
                                            }
                                        }
                                        findViewById<TextView>(R.id.mDistanceTv).setText(title)
                                    }
                                }
                                // mPage is sent as pageIndex. Resetting it to 1 and clearing
                                // the adapter makes the next response replace the rows instead of
                                // being appended to the old filter's results.
                                mPage = 1
                                mAdapter.setNewInstance(null)
                                getList()
                            }

                        },
                        mConditionTag
                    )
                ) as ConditionsPop
        }
        // The rows are replaced before toggling, so the popup shows the list for the header just
        // tapped, even if it was last opened from the other header.
        mPopupView?.updateData(list)
        mPopupView?.toggle()
    }

    /**
     * Fetches the oil types only if they are still missing, then requests the page currently held
     * in mPage.
     */
    override fun refreshAndLoadMore() {
        super.refreshAndLoadMore()
        if (mOilTypeList.isEmpty() || mOilNumList.isEmpty()) {
            getOilNum()
        }

        getList()
    }

    private fun getOilNum() {//获取油品列表
        // The same map feeds both the request params and getJiayouSign, so each value put here is
        // exactly the one sent. LinkedHashMap keeps insertion order for anything that iterates it.
        val params = LinkedHashMap<String, List<String>>().apply {
            put("app_key", listOf("YOUR_APP_KEY"))
            put("timestamp", listOf(TimeUtils.getNowMills().toString()))
            put("tyUrl", listOf("https://mcs.czb365.com/services/v3/gasOpen/getOilNumList"))
        }

        // Unlike getList, this request has no loading dialog and no code check; the data string is
        // parsed directly.
        OkGo.post<LzyResponse<String>>(Urls.JIAYOU)
            .params("app_key", params["app_key"]?.get(0))
            .params("timestamp", params["timestamp"]?.get(0))
            .params("tyUrl", params["tyUrl"]?.get(0))
            .params("sign", getJiayouSign(params))
            .execute(object : JsonCallback<LzyResponse<String>>() {
                override fun onSuccess(response: Response<LzyResponse<String>>) {
                    super.onSuccess(response)
                    val entity =
                        GsonUtils.fromJson<JiayouClassifyEntity>(
                            response.body().data,
                            JiayouClassifyEntity::class.java
                        )
                    // Each result item adds to both lists at the same index, so mOilTypeList[i] names
                    // the type whose entries are in mOilNumList[i]. The picker depends on this
                    // pairing. The lists are cleared first, so a second answer (a fetch made while
                    // the first was pending) replaces the types instead of repeating them.
                    mOilTypeList.clear()
                    mOilNumList.clear()
                    entity.result.forEach { item ->
                        mOilTypeList.add(item.type)
                        mOilNumList.add(item.oilList)
                    }
                }
            })
    }

    private fun getList() {//获取列表
        // Filter fields are read at call time, so callers set mSort, mRang, mOilNum and mPage
        // before calling.
        val params = LinkedHashMap<String, List<String>>().apply {
            put("app_key", listOf("YOUR_APP_KEY"))
            put("timestamp", listOf(TimeUtils.getNowMills().toString()))
            put("platformType", listOf("YOUR_PLATFORM_TYPE"))
            put("userLatStr", listOf(mUserLat))
            put("userLngStr", listOf(mUserLng))
            put("oilNo", listOf(mOilNum.toString()))
            put("pageSize", listOf(mLimitSize.toString()))
            put("pageIndex", listOf(mPage.toString()))
            put("range", listOf(mRang.toString()))
            put("sort", listOf(mSort.toString()))
            put("tyUrl", listOf("https://mcs.czb365.com/services/v3/gasws/channel/gasListV2"))
        }

        // Sent as multipart, while getOilNum uses the default form encoding.
        OkGo.post<LzyResponse<String>>(Urls.JIAYOU)
            .isMultipart(true)
            .params("app_key", params["app_key"]?.get(0))
            .params("timestamp", params["timestamp"]?.get(0))
            .params("platformType", params["platformType"]?.get(0))
            .params("userLatStr", params["userLatStr"]?.get(0))
            .params("userLngStr", params["userLngStr"]?.get(0))
            .params("oilNo", params["oilNo"]?.get(0))
            .params("pageSize", params["pageSize"]?.get(0))
            .params("pageIndex", params["pageIndex"]?.get(0))
            .params("range", params["range"]?.get(0))
            .params("sort", params["sort"]?.get(0))
            .params("tyUrl", params["tyUrl"]?.get(0))
            .params("sign", getJiayouSign(params))
            .execute(object : JsonCallback<LzyResponse<String>>(this@JiayouActivity, isShowLoadingDialog = true) {
                override fun onSuccess(response: Response<LzyResponse<String>>) {
                    super.onSuccess(response)
                    val entity = GsonUtils.fromJson<JiayouListEntity>(
                        response.body().data,
                        JiayouListEntity::class.java
                    )
                    // code is the status inside the parsed data string, separate from the outer
                    // response wrapper.
                    if (entity.code == 200) {
                        val data = entity.result
                        // Page 1 replaces the rows, and any other page appends. For example, a
                        // response with mPage = 2 adds its stations after the first page's.
                        if (mPage == 1) {
                            mAdapter.setNewInstance(data.gasInfoList)
                        } else {
                            mAdapter.addData(data.gasInfoList)
                        }
                    } else {
                        // On a non-200 code the adapter keeps its current rows, and the message
                        // from the parsed data is shown.
                        showT(entity.message)
                    }
                    // Dismissed on both branches, so the dialog does not stay up after an error
                    // message.
                    WaitDialog.dismiss()
                }
            })
    }

    private fun showPickerView() {
        val valueTv = findViewById<TextView>(R.id.mOilNumTv)
        val pvOptions = OptionsPickerBuilder(
            this@JiayouActivity
        ) { options1, option2, options3, view ->
            //返回的分别是三个级别的选中位置
            valueTv.text = mOilNumList[options1][option2].pickerViewText
            // The entry's id becomes the oilNo sent by the next getList.
            mOilNum = mOilNumList[options1][option2].id
            mPage = 1
            mAdapter.setNewInstance(null)
            getList()
        }
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .setSubmitColor(ContextCompat.getColor(this, R.color.baseYellow))
            .setCancelColor(ContextCompat.getColor(this, R.color.baseGray))
            .build<Any>()

        // The two levels line up only because getOilNum fills both lists at matching indexes.
        pvOptions.setPicker(mOilTypeList, mOilNumList)
        pvOptions.show()
    }

    /**
     * 定位回调
     */
    override fun onLocationChanged(location: AMapLocation?) {
        location?.run {
            // In AMapLocation, an errorCode of 0 means success. Both branches stop location, so
            // each start yields a single result. The list is not requested again here; new
            // coordinates apply from the next getList.
            if (errorCode == 0) {
                //定位成功回调信息，设置相关消息
                mUserLat = latitude.toString()
                mUserLng = longitude.toString()
                Log.e("定位成功", location.toString())
                stopLocation()
            } else {
                //定位失败
                stopLocation()
                ToastUtil.show("无法获取您的位置，请走到开阔地带重试")
                GlobalScope.launch {
                    delay(2000)
                }
            }
        }
    }

    /**
     * Tells the base class this screen needs no loading view.
     */
    override fun needLoadingView() = false

    override fun setLayoutResourceId() = R.layout.activity_jiayou
}
