/*
 * Binds question rows: each shows the asker's nickname followed by " 的提问", the question text from
 * remark, and an avatar loaded with Glide, with the launcher icon as the error image.
 */
package com.quasario.beilei.view.message

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.message.QuestionListBean

/**
 * 描述：我的留言提问  条目
 */
class AtQuestionAdapter(var datas: MutableList<QuestionListBean>) :
    BaseQuickAdapter<QuestionListBean, BaseViewHolder>(R.layout.item_my_question, datas) {

    override fun convert(holder: BaseViewHolder, item: QuestionListBean) {
        // A null isRead counts as "0", so rows with no read state get the round_2b76c0_5
        // background, and any other value gets round_d5d5d5_5.
        if ((item.isRead ?: "0") == "0") {
            holder.getView<TextView>(R.id.tv_reply).setBackgroundResource(R.drawable.round_2b76c0_5)
        } else {
            holder.getView<TextView>(R.id.tv_reply).setBackgroundResource(R.drawable.round_d5d5d5_5)
        }
        holder.getView<TextView>(R.id.tv_name).setText(item.nickName + " 的提问")
        holder.getView<TextView>(R.id.tv_content).setText(item.remark)
        Glide.with(context).load(item.avatar).error(R.mipmap.ic_launcher).into(holder.getView<ImageView>(R.id.iv_head))
    }
}
