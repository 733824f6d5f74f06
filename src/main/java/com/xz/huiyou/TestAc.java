/*
 * Empty subclass of BaseInternetActivity with layout id 0, no view or listener setup, and no
 * loading view.
 */
package com.xz.huiyou;

import com.xz.huiyou.base.BaseInternetActivity;

public class TestAc extends BaseInternetActivity {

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

    @Override
    protected boolean needLoadingView() {
        return false;
    }
}
