package com.xz.huiyou.chat.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's activities (BaseActivity) and of the chat screen.
 */
public class IMBaseActivity extends AppCompatActivity {
}
