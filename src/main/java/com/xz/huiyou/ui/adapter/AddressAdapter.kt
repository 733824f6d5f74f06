/*
 * Binds each AddressEntity to one adapter_address row, filling the buyer name, phone and address
 * text and setting the default-address icon; the delete and edit icons are registered for child
 * clicks.
 */
package com.xz.huiyou.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.R
import com.xz.huiyou.entity.AddressEntity
import com.xz.huiyou.v

class AddressAdapter(list: ArrayList<AddressEntity>) :
    BaseQuickAdapter<AddressEntity, BaseViewHolder>(R.layout.adapter_address, list) {
    init {
        // Registered ids send taps on these icons to the child-click listener with the row
        // position, rather than to the whole-row click.
        addChildClickViewIds(R.id.sAddressDeleteIv, R.id.sAddressEditIv)
    }


    override fun convert(holder: BaseViewHolder, item: AddressEntity) {
        val view = holder.itemView
        // Only the exact string "1" passes true to v; any other value, null included, passes
        // false.
        view.findViewById<ImageView>(R.id.sAddressDefaultIv).v(item.is_default == "1")
        view.findViewById<TextView>(R.id.sAddressNameTv).text = item.buy_name
        view.findViewById<TextView>(R.id.sAddressPhoneTv).text = item.phone
        view.findViewById<TextView>(R.id.sAddressTv).text = item.address
    }
}
