/*
 * Binds a vertical list of function entries, each showing a name and an icon loaded from item.res.
 * No child views are registered for clicks, so taps arrive only as whole-row clicks.
 */
package com.xz.huiyou.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.R
import com.xz.huiyou.entity.FunEntity
import com.xz.huiyou.util.GlideUtil
import kotlinx.android.synthetic.main.item_fun_vertical.view.*

class FunVerticalAdapter(list: ArrayList<FunEntity>) : BaseQuickAdapter<FunEntity, BaseViewHolder>(R.layout.item_fun_vertical, list) {


    override fun convert(holder: BaseViewHolder, item: FunEntity) {

        with(holder.itemView) {
            sFunNameTv.text = item.name
            GlideUtil.loadImage(item.res, sFunIconIv)
        }

    }

}
