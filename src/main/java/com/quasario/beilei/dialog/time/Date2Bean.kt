package com.quasario.beilei.dialog.time

import java.io.Serializable
import java.util.Calendar

/**
 * 日期2级
 */
class Date2Bean(var choose: Int, var c: Calendar): Serializable
