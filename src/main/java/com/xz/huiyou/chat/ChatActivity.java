package com.xz.huiyou.chat;

import android.os.Bundle;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.xz.huiyou.R;
import com.xz.huiyou.chat.base.IMBaseActivity;

/**
 * Shows the chat named by the Serializable extra "chatInfo" (a ChatInfo); the title bar's left side closes it.
 */
public class ChatActivity extends IMBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ChatLayout chatLayout = findViewById(R.id.chat_layout);
        chatLayout.setChatInfo((ChatInfo) getIntent().getSerializableExtra("chatInfo"));
        chatLayout.getTitleBar().setOnLeftClickListener(v -> finish());
    }
}
