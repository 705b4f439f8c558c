package com.quasario.beilei.weight.sector

/**
 * 扇形菜单的事件：index 0 是中间的按钮，其余按 ButtonData 的顺序
 */
interface ButtonEventListener {
    /**
     * This is called for every click, before onExpand or onCollapse.
     */
    fun onButtonClicked(index: Int)

    fun onExpand()

    /**
     * This fires only when an unfolded menu folds, never for a click while it is folded.
     */
    fun onCollapse()
}
