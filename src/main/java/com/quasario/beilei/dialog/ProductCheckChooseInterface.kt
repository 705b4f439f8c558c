/*
 * Callback receiving the list of chosen products when the user confirms.
 */
package com.quasario.beilei.dialog

import com.quasario.beilei.bean.ProductBean

interface ProductCheckChooseInterface {
    fun onConfirm(datas: List<ProductBean>)
}
