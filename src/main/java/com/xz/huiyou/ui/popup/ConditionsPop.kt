/*
 * Shows a partial-shadow popup that lists condition strings in a height-capped list. updateData
 * fills the list; tapping a row shows a wait dialog, passes that row's text and the constructor
 * tag to the listener, and dismisses the popup. The adapter is lazy, so updateData works even
 * before onCreate attaches it.
 */
package com.xz.huiyou.ui.popup

import android.content.Context

import com.kongzue.dialogx.dialogs.WaitDialog
import com.lxj.xpopup.impl.PartShadowPopupView
import com.xz.huiyou.R
import com.xz.huiyou.widget.MaxHeightRecyclerView

class ConditionsPop(context: Context, val mListener: ConditionListener, mTag: Int) : PartShadowPopupView(context) {

    val mAdapter by lazy {
        CategoryConditionsAdapter(arrayListOf()).apply {
            setOnItemClickListener { adapter, view, position ->
                WaitDialog.show("请稍后")
                mListener.select(data[position], mTag)
                dismiss()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<MaxHeightRecyclerView>(R.id.mCategoryConditionsRv).setAdapter(mAdapter)
    }

    fun updateData(list: ArrayList<String>) {
        mAdapter.setNewInstance(list)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_category_conditions
    }
}
