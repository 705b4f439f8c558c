/*
 * Display-only adapter built on BaseQuickAdapter. It inflates item_img for each string and has
 * Glide load that string into the rounded image view. imgs holds the same list reference given to
 * the base adapter.
 */
package com.quasario.beilei.view

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.weight.round.RoundedImageView

class ImgAdapter(imgs:MutableList<String>)   : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_img, imgs) {

    var imgs:MutableList<String> = imgs

    override fun convert(holder: BaseViewHolder, item: String) {
            Glide.with(context).load(item).into(holder.itemView.findViewById<RoundedImageView>(R.id.iv_img))
    }

}
