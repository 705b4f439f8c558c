package com.quasario.beilei.bean

/**
 * 首页菜单
 */
class HomeMenuBean(var icon: Int,
                   var title: String,
                   var count: Int = 0//未读数
)
