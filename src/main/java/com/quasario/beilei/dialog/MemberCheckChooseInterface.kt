/*
 * Receives the members ticked in MemberLineChartDialog when the user confirms.
 */
package com.quasario.beilei.dialog

import com.quasario.beilei.bean.BankMemberBean

interface MemberCheckChooseInterface {
    fun onConfirm(datas: MutableList<BankMemberBean>)
}
