package com.quasario.beilei.weight.indexbar

import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

/**
 * 头部的 ViewHolder，按 id 设置文字
 */
class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun setText(@IdRes id: Int, text: String?): ViewHolder {
        // A missing id is ignored; returning this lets calls chain.
        itemView.findViewById<TextView>(id)?.text = text
        return this
    }
}
