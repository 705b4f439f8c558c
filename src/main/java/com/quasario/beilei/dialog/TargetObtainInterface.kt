/*
 * Callback pair of confirm and cancel actions, neither taking arguments.
 */
package com.quasario.beilei.dialog

interface TargetObtainInterface {
    fun confirm()
    fun cancel()
}
