/*
 * Callback with one method for each of the two share options.
 */
package com.quasario.beilei.dialog

interface ShareInterface {

    fun wechat()
    fun friends()
}
