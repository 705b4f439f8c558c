/*
 * Callback that receives a start and end date as year, month and day.
 */
package com.quasario.beilei.dialog.time

interface SelectDateInterface {
    fun ymd(startY:Int,startM:Int,startD:Int,endY:Int,endM:Int,endD:Int)
}
