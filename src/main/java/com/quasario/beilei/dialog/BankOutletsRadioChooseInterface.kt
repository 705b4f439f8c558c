/*
 * Callback that receives the outlet the user confirmed in the choose dialog.
 */
package com.quasario.beilei.dialog

import com.quasario.beilei.bean.broadcast.BankOutlets

interface BankOutletsRadioChooseInterface {
    fun onConfirm(data: BankOutlets)
}
