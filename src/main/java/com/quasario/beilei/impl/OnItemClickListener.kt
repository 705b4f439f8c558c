/*
 * Callback taking a first-level and a second-level position, as its doc comment states.
 */
package com.quasario.beilei.impl

interface OnItemClickListener {
    /**
     * pos1一级，pos2二级
     */
    fun onClick(pos1: Int, pos2: Int)
}
