/* Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.search): the search screen, built in code. It lists
   the logged-in user's conversations whose title or a message holds the typed text. */
package com.tencent.qcloud.tim.uikit.modules.search;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;

public class SearchMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText keyword = new EditText(this);
        keyword.setHint("搜索");
        root.addView(keyword);
        ArrayAdapter<String> results = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = new ListView(this);
        list.setAdapter(results);
        root.addView(list);
        setContentView(root);
        keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String word = s.toString().trim();
                results.clear();
                if (word.isEmpty()) return;
                V2TIMManager im = V2TIMManager.getInstance();
                // This checks only the listed conversations' titles and stored messages, whereas
                // TUIKit's search screen also finds contacts and groups.
                for (V2TIMConversation c : im.getConversationList()) {
                    if (c.getShowName().contains(word)) results.add(c.getShowName());
                    for (V2TIMMessage m : im.getHistoryMessageList(c.getUserID())) {
                        if (m.getText().contains(word)) results.add(c.getShowName() + ": " + m.getText());
                    }
                }
            }
        });
    }
}
