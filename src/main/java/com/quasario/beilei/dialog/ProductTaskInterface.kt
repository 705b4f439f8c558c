/*
 * Callback receiving the list of products chosen when the user confirms.
 */
package com.quasario.beilei.dialog

import com.quasario.beilei.bean.task.ProductTargetObtainBean

interface ProductTaskInterface {
    fun onConfirm(datas:MutableList<ProductTargetObtainBean>)
}
