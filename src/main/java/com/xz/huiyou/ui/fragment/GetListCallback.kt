/*
 * Places one page of orders into the fragment's adapter, using the fragment's mPage to tell a
 * fresh load from load-more; the base callback is asked to manage loading and refresh-layout
 * state.
 */
package com.xz.huiyou.ui.fragment

import com.lzy.okgo.model.BaseListEntity
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.xz.huiyou.entity.OrderEntity
import com.xz.huiyou.http.callback.JsonCallback

class GetListCallback(private val fragment: OrderFragment) :
    JsonCallback<LzyResponse<BaseListEntity<ArrayList<OrderEntity>>>>(fragment, controlLoading = true, controlRefreshLayout = true) {

    override fun onSuccess(response: Response<LzyResponse<BaseListEntity<ArrayList<OrderEntity>>>>) {
        super.onSuccess(response)
        val list = response.body().data.list

        // Page 1 replaces the adapter's rows so a refresh drops stale orders; page 2 or later
        // appends, e.g. page 3 adds after pages 1–2.
        if (fragment.mPage == 1) {
            fragment.mAdapter.setNewInstance(list)
        } else {
            fragment.mAdapter.addData(list)
        }
    }

    override fun onEmpty(response: Response<LzyResponse<BaseListEntity<ArrayList<OrderEntity>>>>) {
        // An empty later page only ends load-more; the rows already loaded stay.
        if (fragment.mPage > 1) {
            onNoMoreData(response)
            return
        }
        super.onEmpty(response)
        // An empty first page clears the adapter.
        fragment.mAdapter.setNewInstance(null)
    }

}
