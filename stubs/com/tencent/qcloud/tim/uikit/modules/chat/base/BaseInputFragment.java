// Stand-in for TUIKit's BaseInputFragment (com.tencent.qcloud.tim.uikit.modules.chat.base): a panel
// that InputLayout.replaceMoreInput shows in place of the "more" input panel.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import androidx.fragment.app.Fragment;

public class BaseInputFragment extends Fragment {
}
