/*
 * Shows the user's shipping addresses in a paged, pull-to-refresh list, in either pick mode
 * (intent extra from = 1) or manage mode (0, also the default). In pick mode, tapping a row posts
 * that AddressEntity through EventBusUtil and closes the screen. In both modes each row offers
 * delete, after a confirmation dialog, and edit. getAddressList loads the current mPage. It runs
 * again from refreshWhenBack and after each delete, with page 1 replacing the rows and later pages
 * appending.
 */
package com.xz.huiyou.ui.activity

import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.kongzue.dialogx.dialogs.MessageDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.BaseListEntity
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseInternetActivity
import com.xz.huiyou.entity.AddressEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.http.callback.StringCallback
import com.xz.huiyou.ui.adapter.AddressAdapter
import com.xz.huiyou.util.EventBusUtil
import com.xz.huiyou.util.launch
import com.xz.huiyou.util.startAddOrEditAddressActivity
import kotlinx.android.synthetic.main.activity_choice_address.*

/**
 * 选择地址
 */
class ChoiceAddressActivity : BaseInternetActivity() {

    /**
     * from 1：选择 0：管理
     */
    private val mFrom: Int by lazy { intent.getIntExtra("from", 0) }

    // Built lazily with an empty list. The click listeners read data[position] when a click
    // happens, so they always see the rows currently shown.
    val mAdapter: AddressAdapter by lazy {
        AddressAdapter(ArrayList()).apply {
            setOnItemClickListener { _, _, position ->
                if (mFrom == 1) {
                    EventBusUtil.post(data[position])
                    finish()
                }
            }
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.sAddressDeleteIv -> {
                        MessageDialog.show("删除地址", "确定删除该收货地址吗？", "确定", "取消")
                            .setOkButton { dialog, _ ->
                                dialog.dismiss()
                                showLoadingDialog("正在删除")
                                // Both the id and the position are passed, but the list is rebuilt
                                // from the server after the delete succeeds.
                                delAddress(data[position].id, position)
                                false
                            }
                    }
                    R.id.sAddressEditIv -> {
                        startAddOrEditAddressActivity(data[position])
                    }
                }
            }
        }
    }

    override fun initAllViews() {
        ImmersionBar.with(this)
            .statusBarColor(R.color.transparent)
            .titleBarMarginTop(tagLayout12)
            .statusBarDarkFont(false)
            .init()

        setRefreshLayout(mAddressSrl)

        mAddressRv.adapter = mAdapter
    }

    override fun initViewsListener() {
        setClick(mBackIv)
        setClick(mAddNewAddressTv)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.mAddNewAddressTv -> {
                launch(AddOrEditAddressActivity::class.java)
            }
            R.id.mBackIv -> {
                finish()
            }
        }
    }

    override fun refreshWhenBack() {
        super.refreshWhenBack()
        // Reloads using whatever mPage currently holds, so the page number decides between
        // replacing and appending.
        getAddressList()
    }

    internal fun getAddressList() {
        // mPage is sent as the page number and mLimitSize as the page size.
        OkGo.get<LzyResponse<BaseListEntity<ArrayList<AddressEntity>>>>(Urls.ADDRESS_LIST)
            .params("page", mPage)
            .params("page_size", mLimitSize)
            .execute(object : JsonCallback<LzyResponse<BaseListEntity<ArrayList<AddressEntity>>>>(this, controlLoading = true, controlRefreshLayout = true) {
                override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<AddressEntity>>>>) {
                    super.onSuccess(response)
                    // The rows sit inside the response envelope at data.list.
                    val list = response.body().data.list
                    // Page 1 replaces all rows. Later pages are appended, so mPage must be
                    // reset to 1 before a full reload.
                    if (mPage == 1) {
                        mAdapter.setNewInstance(list)
                    } else {
                        mAdapter.addData(list)
                    }
                }
            })
    }

    private fun delAddress(addressId: Int, position: Int) {
        // The delete is sent as a GET request carrying only addr_id.
        OkGo.get<String>(Urls.DELETE_ADDRESS)
            .params("addr_id", addressId)
            .execute(object : StringCallback(this, true, "正在删除") {
                override fun onSuccess(response: Response<String>) {
                    super.onSuccess(response)
                    // Resetting forces a full replace. Without it, a user on page 3 would get page
                    // 3 appended again, and the deleted row would stay visible on earlier pages.
                    mPage = 1
                    getAddressList()
                }
            })
    }

    override fun needLoadingView() = true

    override fun setLayoutResourceId() = R.layout.activity_choice_address

}
