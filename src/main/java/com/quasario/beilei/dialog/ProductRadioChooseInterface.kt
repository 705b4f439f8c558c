/*
 * Callback that receives the single product the user confirmed in the chooser dialog.
 */
package com.quasario.beilei.dialog

import com.quasario.beilei.bean.task.ProductTargetObtainBean

interface ProductRadioChooseInterface {
    fun onConfirm(data: ProductTargetObtainBean)
}
