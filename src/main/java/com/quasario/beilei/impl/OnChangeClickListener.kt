/*
 * Callback that reports a click by one integer position.
 */
package com.quasario.beilei.impl

interface OnChangeClickListener {
    fun onClick(pos: Int)
}
