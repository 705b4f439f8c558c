/*
 * Shows the friend list fetched from the IM SDK in a RecyclerView with floating section headers
 * and a side index bar, and filters it by nickname as the user types. ContactsAdapter is wrapped
 * in a header adapter, and the decoration and index bar are given the same contactsAdapter.data
 * list. Because they share it, that list is refilled in place rather than replaced. After every
 * refill the same sequence runs: reconfigure the index bar, notify the header adapter, reset the
 * decoration data, then notify contactsAdapter.
 */
package com.quasario.beilei.view.home

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher

import androidx.recyclerview.widget.LinearLayoutManager

import com.quasario.beilei.R
import com.quasario.beilei.base.BaseTitleActivity
import com.quasario.beilei.bean.chat.FriendsBean
import com.quasario.beilei.view.chat.GroupListActivity
import com.quasario.beilei.weight.indexbar.HeaderRecyclerAndFooterWrapperAdapter
import com.quasario.beilei.weight.indexbar.ViewHolder
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.android.synthetic.main.activity_contacts.*

class ContactsActivity : BaseTitleActivity() {

    // Shared by the RecyclerView and the index bar, so the bar scrolls the same list it indexes.
    lateinit var manager: LinearLayoutManager
    // Unfiltered master copy filled by getFriends; search only reads it, so clearing the search
    // box can restore every friend.
    var friends = mutableListOf<FriendsBean>()

    lateinit var contactsAdapter: ContactsAdapter
    lateinit var mHeaderAdapter: HeaderRecyclerAndFooterWrapperAdapter
    lateinit var mDecoration: SuspensionDecoration
    override fun getLayoutId() = R.layout.activity_contacts

    override fun initView() {

        setOnTitle("通讯录")
        manager = LinearLayoutManager(this)
        rv_friends.layoutManager = manager

        // Starts empty and is filled later; this list object is the one the decoration and index
        // bar are bound to below.
        contactsAdapter = ContactsAdapter(arrayListOf())
        mHeaderAdapter =
            object : HeaderRecyclerAndFooterWrapperAdapter(contactsAdapter) {
                override fun onBindHeaderHolder(
                    holder: ViewHolder,
                    headerPos: Int,
                    layoutId: Int,
                    any: Any?
                ) {
                    // Header data must be a String, or the cast throws ClassCastException.
                    holder.setText(R.id.tv_name, any as String)
                }
            }
        // The RecyclerView gets the wrapper, so any header rows come before the contact rows.
        rv_friends.adapter = mHeaderAdapter
        //mDatas是ContactsAdapter中的全部数据源
        mDecoration = SuspensionDecoration(this, contactsAdapter.data)
            //如果add了HeaderView，别忘了设置。不然会被Decoration覆盖
            .setHeaderViewCount(mHeaderAdapter.headerViewCount)
        rv_friends.addItemDecoration(mDecoration)

        indexBar.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
            .setNeedRealIndex(false)
            .setmLayoutManager(manager)//设置RecyclerView的LayoutManager
            .setmSourceDatas(contactsAdapter.data)//设置数据
            .setHeaderViewCount(mDecoration.headerViewCount)
            .invalidate()

        //注意，一定要先.setmSourceDatas，然后再mHeaderAdapter.notifyDataSetChanged()
        mHeaderAdapter.notifyDataSetChanged()
        mDecoration.setmDatas(contactsAdapter.data)

        // The fetch is asynchronous, so the list stays empty until its callback fills it.
        getFriends()
    }

    override fun initEvent() {

        tv_group.setOnClickListener {
            startActivity(Intent(this,GroupListActivity::class.java))
        }

        et_search.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {

            }

            // Runs on every edit. An empty box gives key "", and indexOf("") returns 0, so every
            // friend matches again.
            override fun afterTextChanged(s: Editable?) {
                search(s.toString())
            }
        })

        // position indexes the currently shown (possibly filtered) data, so the userId extra
        // belongs to the tapped row.
        contactsAdapter.setOnItemClickListener { adapter, view, position ->

            startActivity(Intent(this, MemberActivity::class.java)
                .putExtra("userId", contactsAdapter.data[position].userId))


        }

    }

    // Case-sensitive substring match. With nickName "Anna", key "nn" gives indexOf 1 and the
    // friend is kept, while key "an" gives -1 and it is dropped.
    private fun search(key: String) {
        val newList = arrayListOf<FriendsBean>()
        for (i in friends.indices) {
            if (friends[i].nickName.indexOf(key) != -1) {
                newList.add(friends[i])
            }
        }
        // Clears and refills in place so the decoration and index bar keep pointing at the same
        // list.
        contactsAdapter.data.clear()
        contactsAdapter.data.addAll(newList)

        //设置右边的字母
        indexBar.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
            .setNeedRealIndex(false)
            .setmLayoutManager(manager)//设置RecyclerView的LayoutManager
            .setmSourceDatas(contactsAdapter.data)//设置数据
            .setHeaderViewCount(mDecoration.headerViewCount)
            .invalidate()

        //注意，一定要先.setmSourceDatas，然后再mHeaderAdapter.notifyDataSetChanged()
        mHeaderAdapter.notifyDataSetChanged()
        mDecoration.setmDatas(contactsAdapter.data)

        // Unlike initView, this also notifies the inner adapter directly after the data changes.
        contactsAdapter.notifyDataSetChanged()

    }

    // Appends each returned profile to friends, then copies friends into the adapter.
    private fun getFriends() {
        V2TIMManager.getFriendshipManager().getFriendList(object :
            V2TIMValueCallback<List<V2TIMFriendInfo>> {
            override fun onSuccess(t: List<V2TIMFriendInfo>?) {
                // A null or empty result leaves both lists and the screen unchanged.
                if (t !== null) {
                    if (t.isNotEmpty()) {
                        for (i in t.indices) {
                            // Entries without a userProfile are skipped, so friends can be shorter
                            // than t.
                            if (t[i].userProfile !== null) {
                                friends.add(
                                    FriendsBean(
                                        t[i].userProfile.userID,
                                        t[i].userProfile.faceUrl,
                                        t[i].userProfile.nickName
                                    )
                                )
                            }
                        }

                        contactsAdapter.data.clear()
                        contactsAdapter.data.addAll(friends)

                        //设置右边的字母
                        indexBar.setmPressedShowTextView(tvSideBarHint)//设置HintTextView
                            .setNeedRealIndex(false)
                            .setmLayoutManager(manager)//设置RecyclerView的LayoutManager
                            .setmSourceDatas(contactsAdapter.data)//设置数据
                            .setHeaderViewCount(mDecoration.headerViewCount)
                            .invalidate()

                        //注意，一定要先.setmSourceDatas，然后再mHeaderAdapter.notifyDataSetChanged()
                        mHeaderAdapter.notifyDataSetChanged()
                        mDecoration.setmDatas(contactsAdapter.data)

                        contactsAdapter.notifyDataSetChanged()

                    }
                }
            }

            // A failed fetch changes nothing on screen.
            override fun onError(code: Int, desc: String?) {

            }
        })
    }
}
