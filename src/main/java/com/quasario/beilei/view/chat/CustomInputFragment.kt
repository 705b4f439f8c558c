/*
 * Builds the swipeable input panel shown under a chat. It decides between two group pages and one
 * ordinary page, and adds one dot per page below the pager. onCreateView inflates the layout and
 * binds the pager and dot container first, because initViewPager fills both. The page fragments
 * receive the same chatInfo and chatLayout this fragment holds. Which branch runs depends on
 * chatInfo.type and id and on the topGroupId, topGroupIds and is_teacher values stored in MMKV.
 */
package com.quasario.beilei.view.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.quasario.beilei.R
import com.quasario.beilei.base.FragmentVPAdapter
import com.quasario.beilei.utils.ScreenUtils
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.BaseInputFragment
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import java.util.ArrayList

/**
 * Input panel pager. It shows two pages when this chat counts as the top group, otherwise one
 * page. The defaults (here and on its pages) let the system recreate it after a rotation; the
 * chat then shows a new panel the next time it is opened.
 */
class CustomInputFragment(
    var chatInfo: ChatInfo = ChatInfo(),
    private val chatLayout: ChatLayout? = null,
    var broadcastId: String? = null
) : BaseInputFragment() {

    private lateinit var viewParent: View
    private lateinit var layoutIndex: LinearLayout
    /**
     * This is public but only set once onCreateView has run, so reading it earlier throws.
     */
    lateinit var viewpager: ViewPager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewParent = inflater.inflate(R.layout.fragment_chat_custom_input, container, false)
        viewpager = viewParent.findViewById(R.id.viewpager)
        layoutIndex = viewParent.findViewById(R.id.layout_index)
        initViewPager()
        return viewParent
    }

    private fun initViewPager() {
        val titles: MutableList<String> = ArrayList()
        val tabs: MutableList<Fragment> = ArrayList()
        val imageViewList: MutableList<ImageView> = ArrayList()
        // A missing key or a null MMKV instance both give an empty string.
        val topGroupId = MMKV.defaultMMKV()?.decodeString("topGroupId", "") ?: ""

        var is_teacher = MMKV.defaultMMKV()?.decodeString("is_teacher", "0") ?: "0"
        // A stored blank value is treated like the "0" default.
        if (is_teacher.isBlank()) {
            is_teacher = "0"
        }

        // A chat whose type is not 2 never counts, whatever is stored.
        val isTeacherTopGroup = if(chatInfo.type == 2){
            if(is_teacher=="1"){
                //老师端身份
                val topGroupIds = MMKV.defaultMMKV()?.decodeString("topGroupIds", "") ?: ""
                var isTop = false
                val tempGroupIds:MutableList<String> = java.util.ArrayList()
                // The stored list is split on commas, so "12,34" gives ["12","34"] and matches
                // chat id "G34". An empty stored string gives [""], which matches only the id "G".
                tempGroupIds.addAll(topGroupIds.split(","))
                for (item in tempGroupIds.indices) {
                    if("G"+tempGroupIds[item] == chatInfo.id){
                        isTop = true
                        break
                    }
                }
                isTop
            }else{
                //学生端身份
                chatInfo.id == "G" + topGroupId
            }
        }else{
            false
        }


        MMKV.defaultMMKV()?.decodeString("topGroupName", "")
        val topGroupIds = MMKV.defaultMMKV()?.decodeString("topGroupId", "")

        // The id must also equal "G" plus the single stored topGroupId. A match in the teacher's
        // comma list alone still ends in the one-page branch. If MMKV is null, topGroupIds is null
        // and the text compared is "Gnull".
        if (chatInfo.type == 2 && isTeacherTopGroup == true && chatInfo.id == "G" + topGroupIds) {
            //有分组并且是当前会话的分组
            titles.add("")
            titles.add("")
            tabs.add(CustomInputGroup1Fragment(chatInfo, chatLayout))

            tabs.add(CustomInputGroup2Fragment(chatInfo, chatLayout))

            // Each page gets one dot. The first starts in the selected color because the pager
            // opens on page 0.
            val imageView = ImageView(context)
            // The 5dp left and right padding spaces the dots apart.
            imageView.setPadding(
                ScreenUtils.dip2px(requireContext(), 5F),
                0,
                ScreenUtils.dip2px(requireContext(), 5F),
                0
            )
            imageView.setImageResource(R.drawable.round_848a8d_oval)
            imageViewList.add(imageView)
            layoutIndex.addView(imageView)

            val imageView1 = ImageView(context)
            imageView1.setPadding(
                ScreenUtils.dip2px(requireContext(), 5F),
                0,
                ScreenUtils.dip2px(requireContext(), 5F),
                0
            )
            imageView1.setImageResource(R.drawable.round_dadada_oval)
            imageViewList.add(imageView1)
            layoutIndex.addView(imageView1)
        } else {
            titles.add("")
            // A single page still gets one dot, so the indicator is never empty.
            tabs.add(CustomInputChildFragment(chatInfo, chatLayout))

            val imageView = ImageView(context)
            imageView.setPadding(
                ScreenUtils.dip2px(requireContext(), 5F),
                0,
                ScreenUtils.dip2px(requireContext(), 5F),
                0
            )
            imageView.setImageResource(R.drawable.round_848a8d_oval)
            imageViewList.add(imageView)
            layoutIndex.addView(imageView)
        }

        // childFragmentManager keeps the page fragments nested inside this fragment's lifecycle.
        val adapter = FragmentVPAdapter(childFragmentManager, tabs, titles)

        viewpager.adapter = adapter

        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Dot positions line up with page positions because both lists were filled in the
                // same order.
                for (i in imageViewList.indices) {
                    if (i == position)
                        imageViewList[i].setImageResource(R.drawable.round_848a8d_oval)
                    else
                        imageViewList[i].setImageResource(R.drawable.round_dadada_oval)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }


}
