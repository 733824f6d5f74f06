/*
 * Minimal BaseActivity subclass that turns off the loading view, returns layout id 0, and leaves
 * view setup and listener hooks empty.
 */
package com.xz.huiyou;

import com.xz.huiyou.base.BaseActivity;

public class TestActivity extends BaseActivity {
    @Override
    protected boolean needLoadingView() {
        return false;
    }

    @Override
    protected int setLayoutResourceId() {
        return 0;
    }

    @Override
    protected void initAllViews() {

    }

    @Override
    protected void initViewsListener() {

    }
}
