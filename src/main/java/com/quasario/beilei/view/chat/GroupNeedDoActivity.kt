/*
 * Titled screen that shows BroadcastMessageFragment in its container and sets up no events of its
 * own.
 */
package com.quasario.beilei.view.chat

import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.view.message.BroadcastMessageFragment

/**
 * 群待办：要按时完成的播报提醒
 */
class GroupNeedDoActivity : BaseTitleActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_group_need_do
    }

    override fun initView() {
        setOnTitle("群待办")
        // replace removes whatever the container held before adding the fragment.
        supportFragmentManager.beginTransaction().replace(R.id.container_need_do, BroadcastMessageFragment()).commit()
    }

    override fun initEvent() {
    }
}
