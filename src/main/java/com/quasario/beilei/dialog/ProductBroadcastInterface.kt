/*
 * Callback receiving the single product confirmed in the product dialog.
 */
package com.quasario.beilei.dialog

import com.quasario.beilei.bean.ProductBean

interface ProductBroadcastInterface {
    fun onConfirm(data: ProductBean)
}
