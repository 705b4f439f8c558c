// Stand-in for the toast style interface of hjq Toast (com.hjq:toast, 8.x API): a style makes
// the default toast view, whose TextView with id android.R.id.message shows the text.
package com.hjq.toast;

import android.content.Context;
import android.view.View;

public interface IToastStyle {

    View createView(Context context);
}
