/*
 * BroadcastReceiver whose onReceive returns without acting on any received intent.
 */
package com.quasario.beilei.jpush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MyReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
    }
}
