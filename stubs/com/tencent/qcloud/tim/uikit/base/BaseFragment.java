// Stand-in for TUIKit's BaseFragment (com.tencent.qcloud.tim.uikit.base): the kit's fragment base.
package com.tencent.qcloud.tim.uikit.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
