package com.quasario.beilei.dialog.time

import java.io.Serializable

/**
 * 日期1级
 */
class Date1Bean(var cs: List<Date2Bean>): Serializable
