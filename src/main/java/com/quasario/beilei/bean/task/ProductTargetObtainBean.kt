/*
 * Selectable product row for an index-bar list; taskName is the text given to the index library,
 * and isTop rows skip pinyin conversion and the suspension header.
 */
package com.quasario.beilei.bean.task

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean

/**
 * @describe 作用 目标领取——银行产品列表
 */
class ProductTargetObtainBean(var bankProductId: String? = "",
                              var taskName: String? = "",
                              var isChoose: Boolean//是否勾选
) : BaseIndexPinyinBean() {

    var isTop: Boolean = false//是否是最上面的不需要被转化成拼音的部分

    override fun getTarget(): String? = taskName

    /**
     * Both overrides read isTop, so set it before the list is indexed.
     */
    override fun isNeedToPinyin(): Boolean = !isTop

    override fun isShowSuspension(): Boolean = !isTop
}
