/*
 * Shows picked image paths as a list of rounded thumbnails, loaded with Glide, followed by one
 * trailing add cell while more images are allowed. The size parameter is the cap, and 0 means no
 * limit. Each bind stores the row's position as a tag on the item, add and delete views. The click
 * listeners, set once per holder, read that tag and pass the current position to the item, add or
 * delete callback. The adapter never changes imgs itself; the callbacks only receive positions
 * into it.
 */
package com.quasario.beilei.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.quasario.beilei.R
import com.quasario.beilei.utils.ItemOnClickListener
import com.quasario.beilei.weight.round.RoundedImageView

class AddImgAdapter(private var context: Context, private var size: Int, private var imgs: MutableList<String>, internal val itemClick: ItemOnClickListener, internal val addOnClickLintener: ItemOnClickListener, internal val delOnClickLintener: ItemOnClickListener) : RecyclerView.Adapter<AddImgAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_add_img, parent, false)
        return ViewHolder(view)
    }

    /**
     * The extra slot is the add cell. For example, with size 3, two images give 3 rows (two images
     * plus add), while three or more images give exactly imgs.size rows and no add cell.
     */
    override fun getItemCount(): Int {
        return when (size) {
            0 -> {//size=0，不限制数量
                imgs.size + 1
            }
            else -> {
                if (imgs.size >= size) {
                    imgs.size
                } else {
                    imgs.size + 1
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Tags are rewritten on every bind because recycled holders move to new positions, and the
        // listeners read these tags at click time.
        holder.itemView.tag = position
        holder.itemView.findViewById<ImageView>(R.id.iv_add).tag = position
        holder.itemView.findViewById<ImageView>(R.id.iv_del).tag = position
        // Every branch sets all three views' visibility, so a recycled image row cannot keep its
        // delete icon when reused as the add cell, and vice versa.
        when (size) {
            0 -> {//size=0，不限制数量
                when {
                    // With no limit, the last row (itemCount - 1) is always the add cell, and
                    // every earlier row maps directly to imgs[position].
                    position < (itemCount - 1) -> {
                        Glide.with(context).load(imgs[position]).into(holder.itemView.findViewById<RoundedImageView>(R.id.iv_img))
                        holder.itemView.findViewById<ImageView>(R.id.iv_del).visibility = View.VISIBLE
                        holder.itemView.findViewById<RoundedImageView>(R.id.iv_img).visibility = View.VISIBLE
                        holder.itemView.findViewById<ImageView>(R.id.iv_add).visibility = View.GONE
                    }
                    else -> {
                        holder.itemView.findViewById<ImageView>(R.id.iv_del).visibility = View.GONE
                        holder.itemView.findViewById<RoundedImageView>(R.id.iv_img).visibility = View.GONE
                        holder.itemView.findViewById<ImageView>(R.id.iv_add).visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                when {
                    // Once the cap is reached, getItemCount leaves out the add cell, so every
                    // position is an image.
                    imgs.size >= size -> {
                        Glide.with(context).load(imgs[position]).into(holder.itemView.findViewById<RoundedImageView>(R.id.iv_img))
                        holder.itemView.findViewById<ImageView>(R.id.iv_del).visibility = View.VISIBLE
                        holder.itemView.findViewById<RoundedImageView>(R.id.iv_img).visibility = View.VISIBLE
                        holder.itemView.findViewById<ImageView>(R.id.iv_add).visibility = View.GONE
                    }
                    // Below the cap, the layout matches the unlimited case: images first, then the
                    // add cell in the last row.
                    position < (itemCount - 1) -> {
                        Glide.with(context).load(imgs[position]).into(holder.itemView.findViewById<RoundedImageView>(R.id.iv_img))
                        holder.itemView.findViewById<ImageView>(R.id.iv_del).visibility = View.VISIBLE
                        holder.itemView.findViewById<RoundedImageView>(R.id.iv_img).visibility = View.VISIBLE
                        holder.itemView.findViewById<ImageView>(R.id.iv_add).visibility = View.GONE
                    }
                    else -> {
                        holder.itemView.findViewById<ImageView>(R.id.iv_del).visibility = View.GONE
                        holder.itemView.findViewById<RoundedImageView>(R.id.iv_img).visibility = View.GONE
                        holder.itemView.findViewById<ImageView>(R.id.iv_add).visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    //创建缓存ViewHolder，表示子项布局
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The listeners are attached only when a holder is created, so they must read the tag at
         * click time rather than capture a position; the tag must already hold an Int, or the cast
         * fails.
         */
        init {
            itemView.setOnClickListener { view ->
                itemClick.onClick(view, view.tag as Int)
            }
            itemView.findViewById<ImageView>(R.id.iv_add).setOnClickListener { view ->
                addOnClickLintener.onClick(view, view.tag as Int)
            }
            itemView.findViewById<ImageView>(R.id.iv_del).setOnClickListener { view ->
                delOnClickLintener.onClick(view, view.tag as Int)
            }

        }


    }
}
