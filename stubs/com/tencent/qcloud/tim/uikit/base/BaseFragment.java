/* Stand-in for TUIKit's base fragment (com.tencent.qcloud.tim.uikit.base): the superclass of the app's BaseFragment. */
package com.tencent.qcloud.tim.uikit.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
