/*
 * Click callback passing the view, two positions and two strings.
 */
package com.quasario.beilei.impl

import android.view.View

interface OnDoubleItemClickListener {
    fun onClick(view: View,pos1: Int, pos2: Int, targetStr: String, finishStr: String)
}
