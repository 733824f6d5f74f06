/*
 * Starts the app's screens from anywhere, without the caller holding an Activity reference. Each
 * function asks ActivityCollector for the current top activity, builds an explicit Intent for one
 * target screen, puts its arguments in as extras under fixed string keys, and starts the screen
 * from that activity. When getTopActivity yields null, nothing is started and no failure is
 * reported. The extra keys and value types must match what each target screen reads back, and
 * several targets reuse the key "id" for different identifiers.
 */
package com.xz.huiyou.util

import android.app.Activity
import android.content.Intent
import com.xz.huiyou.ActivityCollector
import com.xz.huiyou.entity.AddressEntity
import com.xz.huiyou.entity.FriendCircleEntity
import com.xz.huiyou.entity.GoodsEntity
import com.xz.huiyou.entity.JiayouEntity
import com.xz.huiyou.entity.JiayouOrderEntity
import com.xz.huiyou.entity.RechargeStepEntity
import com.xz.huiyou.ui.activity.AddOrEditAddressActivity
import com.xz.huiyou.ui.activity.BindMobileActivity
import com.xz.huiyou.ui.activity.ChoiceAddressActivity
import com.xz.huiyou.ui.activity.CollectActivity
import com.xz.huiyou.ui.activity.ConfirmOrderActivity
import com.xz.huiyou.ui.activity.GoodsCommentsActivity
import com.xz.huiyou.ui.activity.GoodsDetailsActivity
import com.xz.huiyou.ui.activity.JiayouDetailsActivity
import com.xz.huiyou.ui.activity.JiayouOrderDetailsActivity
import com.xz.huiyou.ui.activity.PublishActivity
import com.xz.huiyou.ui.activity.RechargeActivity
import com.xz.huiyou.ui.activity.RechargeStepOneActivity
import com.xz.huiyou.ui.activity.RechargeStepTwoActivity
import com.xz.huiyou.ui.activity.TiktokActivity
import com.xz.huiyou.ui.activity.ToEvaluateActivity
import com.xz.huiyou.ui.activity.UserDetailsActivity
import com.xz.huiyou.ui.activity.WebViewActivity
import java.io.Serializable

/**
 * Plain launch with no extras, for screens that need no arguments.
 */
fun <T : Activity> launch(cls: Class<T>) {
    ActivityCollector.getTopActivity()?.let {
        val intent = Intent(it, cls)
        it.startActivity(intent)
    }
}

/**
 * The reply goes to whichever activity was on top at call time, tagged with requestCode, so that
 * activity's onActivityResult must handle it.
 */
fun <T : Activity> launch(cls: Class<T>, requestCode: Int) {
    ActivityCollector.getTopActivity()?.let {
        val intent = Intent(it, cls)
        it.startActivityForResult(intent, requestCode)
    }
}

fun startWebViewActivity(url: String, title: String="") {
    ActivityCollector.getTopActivity()?.let {
        val intent = Intent(it, WebViewActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        it.startActivity(intent)
    }
}

/**
 * 发布
 */
fun startPublishActivity(type: Int = 0) {
    ActivityCollector.getTopActivity()?.let {
        val intent = Intent(it, PublishActivity::class.java)
        intent.putExtra("type", type)
        it.startActivity(intent)
    }
}

fun startCollectActivity(type: Int = 1) {
    ActivityCollector.getTopActivity()?.let {
        val intent = Intent(it, CollectActivity::class.java)
        intent.putExtra("type", type)
        it.startActivity(intent)
    }
}

/**
 * The entity and oilNumber are sent together, so the details screen gets both under the keys
 * "entity" and "oilNumber".
 */
fun startJiayouDetailsActivity(entity: JiayouEntity, oilNumber: Int) {
    ActivityCollector.getTopActivity()?.let {
        val intent = Intent(it, JiayouDetailsActivity::class.java)
        intent.putExtra("entity", entity)
        intent.putExtra("oilNumber", oilNumber)
        it.startActivity(intent)
    }
}

fun startJiayouOrderDetailsActivity(entity: JiayouOrderEntity.JiayouOrderDetailsEntity) {
    ActivityCollector.getTopActivity()?.let {
        val intent = Intent(it, JiayouOrderDetailsActivity::class.java)
        intent.putExtra("entity", entity)
        it.startActivity(intent)
    }
}
/**
 * This launcher and startRechargeStepTwoActivity both take projectId and from as parameters,
 * because nothing in this file carries them from one step to the next.
 */
fun startRechargeStepOneActivity(itemId: String,projectId: String,from: Int) {
    ActivityCollector.getTopActivity()?.let {
        val intent = Intent(it, RechargeStepOneActivity::class.java)
        intent.putExtra("id",itemId)
        intent.putExtra("projectId",projectId)
        intent.putExtra("from",from)
        it.startActivity(intent)
    }
}
/**
 * The huhao and companyName values go across unchanged as string extras.
 */
fun startRechargeStepTwoActivity(entity: RechargeStepEntity,projectId: String,huhao : String,companyName : String,from: Int) {
    ActivityCollector.getTopActivity()?.let {
        val intent = Intent(it, RechargeStepTwoActivity::class.java)
        intent.putExtra("entity",entity)
        intent.putExtra("projectId",projectId)
        intent.putExtra("huhao",huhao)
        intent.putExtra("companyName",companyName)
        intent.putExtra("from",from)
        it.startActivity(intent)
    }
}
fun startGoodsDetailsActivity(goodsId: String)  {
    ActivityCollector.getTopActivity()?.let {
        val intent = Intent(it, GoodsDetailsActivity::class.java)
        intent.putExtra("id", goodsId)
        it.startActivity(intent)
    }
}

/**
 * 确认订单
 */
fun startConfirmOrderActivity(goodsEntity: GoodsEntity,specEntity: GoodsEntity.SpecEntity) {
    ActivityCollector.getTopActivity()?.let {
        val intent = Intent(it, ConfirmOrderActivity::class.java)
        intent.putExtra("entity", goodsEntity)
        intent.putExtra("spec", specEntity)
        it.startActivity(intent)
    }
}

fun startChoiceAddressActivity(from: Int) {
    ActivityCollector.getTopActivity()?.let {
        val intent = Intent(it, ChoiceAddressActivity::class.java)
        intent.putExtra("from", from)
        it.startActivity(intent)
    }
}
fun startToEvaluateActivity(orderId: String) {
    ActivityCollector.getTopActivity()?.let {
        val intent = Intent(it, ToEvaluateActivity::class.java)
        intent.putExtra("id", orderId)
        it.startActivity(intent)
    }
}


/**
 * 新增或编辑地址
 */
fun startAddOrEditAddressActivity(entity: AddressEntity) {
    // This always starts for a result with request code 1 and always sets type to true whatever
    // the entity holds, so the caller's onActivityResult should check for code 1.
    ActivityCollector.getTopActivity()?.let {
        val intent = Intent(it, AddOrEditAddressActivity::class.java)
        intent.putExtra("entity", entity)
        intent.putExtra("type", true)
        it.startActivityForResult(intent, 1)
    }
}

fun startGoodsCommentsActivity(goodsId: String) {
    ActivityCollector.getTopActivity()?.let {
        val intent = Intent(it, GoodsCommentsActivity::class.java)
        intent.putExtra("id", goodsId)
        it.startActivity(intent)
    }
}

fun startUserDetailsActivity(userId: String,nickName: String,avatar: String,bg: String) {
    ActivityCollector.getTopActivity()?.let {
        val intent = Intent(it, UserDetailsActivity::class.java)
        intent.putExtra("userId", userId)
        intent.putExtra("nickName", nickName)
        intent.putExtra("avatar", avatar)
        intent.putExtra("bg", bg)
        it.startActivity(intent)
    }
}

/**
 * openid may be null, and then the "id" extra holds a null string.
 */
fun startBindMobileActivity(openid: String?) {
    ActivityCollector.getTopActivity()?.let {
        val intent = Intent(it, BindMobileActivity::class.java)
        intent.putExtra("id", openid)
        it.startActivity(intent)
    }
}

fun startTiktokActivity(list: MutableList<FriendCircleEntity>,userId: String?,position: Int) {
    // Only entries with at least one image are kept. For example, with four entries where index 1
    // has no images, position 3 maps to index 2 in the three-entry filtered list. If the entry at
    // position itself has no images, indexOf gives -1. A position outside the original list throws
    // before anything is started.
    val findList = mutableListOf<FriendCircleEntity>()
    list.forEach {
        if (it.images.size > 0) {
            findList.add(it)
        }
    }
    ActivityCollector.getTopActivity()?.let {
        val intent = Intent(it, TiktokActivity::class.java)
        // The cast selects the Serializable overload of putExtra for the filtered list.
        intent.putExtra("list", findList as Serializable)
        intent.putExtra("id", userId)
        // position is re-indexed against the filtered list.
        intent.putExtra("position", findList.indexOf(list[position]))
        it.startActivity(intent)
    }
}

fun startRechargeActivity(from: Int) {
    ActivityCollector.getTopActivity()?.let {
        val intent = Intent(it, RechargeActivity::class.java)
        // Only from values 0, 1 and 2 set a projectId; any other value sends no "projectId" extra
        // at all.
        when(from){
            0 ->{
                intent.putExtra("projectId","c2670")
            }
            1 ->{
                intent.putExtra("projectId","c2680")
            }
            2 ->{
                intent.putExtra("projectId","c2681")
            }
        }
        // from is sent in every case, including values that set no projectId.
        intent.putExtra("from", from)
        it.startActivity(intent)
    }
}
