/*
 * Fills three home banner pages chosen by the Int item. Item 0 uses marketFirst, 1 uses firstOrder
 * and 2 uses marketLast from the BannerBean given at construction. Each branch first sets the
 * image, a bare title label and empty content, so a recycled holder shows no stale text and a null
 * bannerBean leaves those defaults. Branches 0 and 1 split their value on commas and pick the
 * message wording from the number of names. Any other item value binds nothing.
 */
package com.quasario.beilei.view.home

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quasario.beilei.R
import com.quasario.beilei.bean.home.BannerBean

/**
 * No data list is passed here. The Int items only select a page, and bannerBean stays fixed for
 * the adapter's lifetime.
 */
class HomeBannerAdapter(private var bannerBean: BannerBean?) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_home_banner) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        when (item) {
            0 -> {
                holder.getView<ImageView>(R.id.iv_banner).setImageResource(R.mipmap.bg_home_banner1)
                holder.getView<TextView>(R.id.tv_banner_title).text =
                    "今日销冠："
                // Content is reset before the null check, so a null bannerBean leaves it blank.
                holder.getView<TextView>(R.id.tv_banner_content).text =
                    ""

                bannerBean?.let {

                    // The whole value, commas included, goes into the title. A copy split on
                    // commas then counts the names.
                    val resultStrDate = it.marketFirst.toString()
                    holder.getView<TextView>(R.id.tv_banner_title).text =
                        "今日销冠：$resultStrDate"

                    val newList = arrayListOf<String>()

                    // split always yields at least one element. "A,B,C" gives 3 elements, while
                    // "A" or "" gives 1.
                    newList.addAll(resultStrDate.split(","))

                    if (newList.isNotEmpty()) {

                        // Two or more names use a group message. Sizes 2 and 3 use fixed wording;
                        // from 4 up the count is inserted, so "A,B,C,D" puts 4 into the message.
                        if (newList.size > 1) {
                            holder.getView<TextView>(R.id.tv_banner_content).text =
                                when (newList.size) {
                                    2 -> "恭喜这二位同事成为今日销冠"
                                    3 -> "恭喜这三位同事成为今日销冠"
                                    else -> "恭喜这${newList.size}位同事成为今日销冠"
                                }
                        } else {
                            // A single name is embedded as the raw, unsplit string.
                            holder.getView<TextView>(R.id.tv_banner_content).text =
                                "恭喜${resultStrDate}成为今日销冠"
                        }

                    }


                }

            }
            1 -> {

                holder.getView<ImageView>(R.id.iv_banner).setImageResource(R.mipmap.bg_home_banner2)
                holder.getView<TextView>(R.id.tv_banner_title).text =
                    "今日首单："
                holder.getView<TextView>(R.id.tv_banner_content).text =
                    ""

                bannerBean?.let {
                    // Same counting as page 0, applied to firstOrder with first-order wording.
                    val resultStrDate = it.firstOrder.toString()
                    holder.getView<TextView>(R.id.tv_banner_title).text =
                        "今日首单：$resultStrDate"

                    val newList = arrayListOf<String>()
                    newList.addAll(resultStrDate.split(","))

                    if (newList.isNotEmpty()) {
                        if (newList.size > 1) {
                            holder.getView<TextView>(R.id.tv_banner_content).text =
                                when (newList.size) {
                                    2 -> "恭喜这二位同事成为今日成功开首单"
                                    3 -> "恭喜这三位同事成为今日成功开首单"
                                    else -> "恭喜这${newList.size}位同事成为今日成功开首单"
                                }
                        } else {
                            holder.getView<TextView>(R.id.tv_banner_content).text =
                                "恭喜${resultStrDate}今日成功开首单"
                        }
                    }





                }
            }
            2 -> {

                holder.getView<ImageView>(R.id.iv_banner).setImageResource(R.mipmap.bg_home_banner3)
                holder.getView<TextView>(R.id.tv_banner_title).text =
                    "今日最后一名："
                holder.getView<TextView>(R.id.tv_banner_content).text =
                    ""

                // marketLast is not split or counted; it is inserted as-is into both the title and
                // the content.
                bannerBean?.let {
                    holder.getView<TextView>(R.id.tv_banner_title).text =
                        "今日最后一名：${it.marketLast}"
                    holder.getView<TextView>(R.id.tv_banner_content).text =
                        "${it.marketLast}同学要再接再厉哦～"
                }
            }
        }
    }
}
