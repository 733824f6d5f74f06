/*
 * Opens a one-to-one chat screen for a user id and display name, launched from whichever activity
 * is currently on top.
 */
package com.xz.huiyou.util

import android.content.Intent

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.xz.huiyou.ActivityCollector
import com.xz.huiyou.App
import com.xz.huiyou.chat.ChatActivity

class ChatUtil {
    //启动单聊
    fun startChat(id:String,nickName:String){
        val topActivity = ActivityCollector.getTopActivity()
        // With no top activity, nothing is launched and the call returns silently.
        if (topActivity != null) {
            val info = ChatInfo()
            // C2C marks the conversation as a chat with a single user rather than a group.
            info.type = V2TIMConversation.V2TIM_C2C
            info.id = id
            info.chatName = nickName
            val intent = Intent(App.getInstance(), ChatActivity::class.java)
            intent.putExtra("chatInfo", info)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            topActivity.startActivity(intent)
        }
    }
}
