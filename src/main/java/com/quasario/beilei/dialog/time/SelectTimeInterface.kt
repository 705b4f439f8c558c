/*
 * Callback that receives one date as year, month and day integers.
 */
package com.quasario.beilei.dialog.time

interface SelectTimeInterface {
    fun ymd(y:Int,m:Int,d:Int)
}
