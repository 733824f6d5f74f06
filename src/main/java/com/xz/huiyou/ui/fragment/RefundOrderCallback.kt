/*
 * Once the return tracking number is accepted, the base callback shows the completion message,
 * then this resets the fragment to page 1 and reloads.
 */
package com.xz.huiyou.ui.fragment

import com.lzy.okgo.model.Response
import com.xz.huiyou.http.callback.StringCallback

class RefundOrderCallback(private val fragment: OrderFragment) :
    StringCallback(fragment, msgSuccess = "操作完成") {

    override fun onSuccess(response: Response<String>) {
        super.onSuccess(response)
        fragment.apply {
            mPage = 1
            getList()
        }
    }
}
