/*
 * Receives the outlets marked as chosen when the picker's confirm button is pressed.
 */
package com.quasario.beilei.dialog

import com.quasario.beilei.bean.broadcast.BankOutlets

interface BankOutletsCheckChooseInterface {
    fun onConfirm(datas: MutableList<BankOutlets>)
}
