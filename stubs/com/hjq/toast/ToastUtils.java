// Stand-in for com.hjq.toast.ToastUtils of hjq Toast (com.hjq:toast, 8.x API): shows an Android
// Toast with the text given, in the view of the style given to init() or the layout given to
// setView(), at the gravity given to setGravity(). Only the members this app calls.
package com.hjq.toast;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {

    private static Application application;
    private static View view;
    private static Toast toast;
    private static boolean gravitySet;
    private static int gravity;
    private static int xOffset;
    private static int yOffset;

    private ToastUtils() {
    }

    public static void init(Application app, IToastStyle style) {
        application = app;
        view = style.createView(app);
        gravitySet = false;
    }

    public static void setView(int layoutId) {
        view = LayoutInflater.from(application).inflate(layoutId, null);
    }

    public static View getView() {
        return view;
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        ToastUtils.gravitySet = true;
        ToastUtils.gravity = gravity;
        ToastUtils.xOffset = xOffset;
        ToastUtils.yOffset = yOffset;
    }

    /** Shows text in the current view's TextView with id android.R.id.message, if it has one. */
    public static void show(CharSequence text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(application);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        if (gravitySet) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        View message = view.findViewById(android.R.id.message);
        if (message instanceof TextView) {
            ((TextView) message).setText(text);
            toast.setText(text);
        }
        toast.show();
    }
}
