/*
 * Contact entry for an index-bar list: nickName supplies the text converted to pinyin for sorting,
 * while isTop rows skip pinyin conversion and show no suspended index header.
 */
package com.quasario.beilei.bean.chat

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean

class FriendsBean : BaseIndexPinyinBean {
    var userId: String = ""
    var head: String = ""

    //对应昵称
    var nickName: String = ""

    constructor(userId: String, head: String, nickName: String) {
        this.userId = userId
        this.head = head
        this.nickName = nickName
    }

    /**
     * The no-argument constructor leaves every string empty and isTop false.
     */
    constructor()

    var isTop = false//是否是最上面的 不需要被转成拼音的

    override fun getTarget(): String {
        return nickName //这个方法是参与转成拼音的字段
    }

    override fun isNeedToPinyin(): Boolean {
        return !isTop //是否参与转为拼音
    }

    override fun isShowSuspension(): Boolean {
        return !isTop //是否显示悬浮的index
    }
}
