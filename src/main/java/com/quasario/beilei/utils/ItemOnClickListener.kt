/*
 * Callback for a click on a list item and its position.
 */
package com.quasario.beilei.utils

import android.view.View

interface ItemOnClickListener {
    fun onClick(view:View,pos: Int)
}
