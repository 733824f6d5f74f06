/*
 * Shows the user's card orders as a paged list with pull-to-refresh and load-more, and each row
 * can open a web page that tracks its shipment. Each load runs getList with the current mPage and
 * mLimitSize; page 1 replaces the adapter's rows and later pages append to them. The JsonCallback
 * is given the refresh layout and shows the empty page only for page 1.
 */
package com.xz.huiyou.ui.activity

import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.BaseListEntity
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.entity.EntityCardEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.ui.adapter.EntityCardOrderAdapter
import com.xz.huiyou.util.startWebViewActivity
import kotlinx.android.synthetic.main.activity_entity_card_order.*

class EntityCardOrderActivity : BaseInternetActivity() {
     // The adapter starts with no rows, and rows arrive only from getList.
     val mAdapter: EntityCardOrderAdapter by lazy {
       val adapter=EntityCardOrderAdapter(ArrayList())
         adapter.setOnItemChildClickListener { _, view, position ->
             when(view.id){
                 R.id.sLogisticsBtn->{
                    // The row is looked up by its position, and its express_no is appended to the
                    // tracking page address.
                    val entity= adapter.data[position]
                     startWebViewActivity("https://m.kuaidi100.com/result.jsp?nu="+entity.express_no,"物流查询")
                 }

             }
         }
         adapter
    }
    override fun setLayoutResourceId(): Int {
        return R.layout.activity_entity_card_order
    }

    override fun initAllViews() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .titleBar(R.id.mCommonTitleLayout)
                .statusBarDarkFont(true)
                .init()
        setTopTitle("订单查询")
        // The same layout is also passed to each request's JsonCallback, which is told to control
        // the refresh state.
        setRefreshLayout(mEntityCardOrderSrl)
        mEntityCardOrderRv.adapter=mAdapter
    }
    // Both refresh and load-more end here, and getList tells them apart only by mPage.
    override fun refreshAndLoadMore() {
        super.refreshAndLoadMore()
        getList()
    }
    private fun getList(){
        // mPage is sent as the page number and mLimitSize as the number of rows per page.
        OkGo.get<LzyResponse<BaseListEntity<ArrayList<EntityCardEntity>>>>(Urls.CARD_ORDER_LIST)
                .params("page", mPage)
                .params("page_size", mLimitSize)
                .params("user_id", AppInfoUtils.getUserId())
                .execute(object : JsonCallback<LzyResponse<BaseListEntity<ArrayList<EntityCardEntity>>>>(this, controlLoading = true, controlRefreshLayout = true, refreshLayout=mEntityCardOrderSrl, needEmptyPage = mPage == 1) {
                    override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<EntityCardEntity>>>>) {
                        super.onSuccess(response)
                        val list = response.body().data.list
                        // A refresh loads page 1, which replaces the list so old orders are
                        // dropped; page 2 and later add their rows below the ones already shown.
                        if(mPage==1){
                            mAdapter.setNewInstance(list)
                        }else{
                            mAdapter.addData(list)
                        }
                    }
                    override fun onEmpty(response: Response<LzyResponse<BaseListEntity<ArrayList<EntityCardEntity>>>>) {
                        super.onEmpty(response)
                        // With nothing returned on page 1, null is passed so the adapter drops its
                        // current rows; an empty later page keeps them.
                        if(mPage==1){
                            mAdapter.setNewInstance(null)
                        }
                    }
                })
    }
    override fun initViewsListener() {
    }

    // This returns true, unlike EntityCardActivity, which shows its own loading dialog during its
    // requests instead.
    override fun needLoadingView(): Boolean {
        return true
    }
}
