/*
 * Callback receiving a selected position together with its text string.
 */
package com.quasario.beilei.dialog

interface SelectTextWheelInterface {

    fun onResult(pos: Int, text: String)
}
