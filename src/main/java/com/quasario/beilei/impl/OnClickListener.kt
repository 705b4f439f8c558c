/*
 * Click callback passing the view, its position and two strings.
 */
package com.quasario.beilei.impl

import android.view.View

interface OnClickListener {
    fun onClick(view: View,pos: Int, targetStr: String, finishStr: String)
}
