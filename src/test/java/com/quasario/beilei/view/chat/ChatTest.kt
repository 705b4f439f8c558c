/*
 * Drives the chat screens end to end: each test signs in through AppRunner, taps the real views,
 * then checks three places: the text on screen, the in-process IM service queried through
 * V2TIMManager, and the records of the backend that AppRunner started. Messages from other users
 * are put straight into IMCloud, so the app receives them as incoming traffic. Helpers lay lists
 * out at a fixed size so their rows exist, and find rows by their visible text. They also hand
 * activity results back by hand, because AppRunner's run loop starts child activities but does not
 * return their results.
 */
package com.quasario.beilei.view.chat

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.quasario.beilei.AppRunner
import com.quasario.beilei.R
import com.quasario.beilei.view.home.ContactsActivity
import com.quasario.beilei.view.home.MemberActivity
import com.quasario.beilei.view.home.ReportActivity
import com.tencent.imsdk.v2.IMCloud
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMFriendAddApplication
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/**
 * Robolectric supplies the Android framework on the JVM, so dialogs, popups, toasts and started
 * intents are read through its shadows.
 */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    /**
     * JUnit builds a new instance per test, so each test gets a fresh AppRunner that resets the
     * HTTP client, the IM service and the kit.
     */
    private val app = AppRunner()

    /**
     * Destroys the activities in reverse start order and stops the backend, including after a
     * failed test.
     */
    @After
    fun stop() = app.stop()

    // ------------------------------------------------------------ helpers

    private fun text(from: String, text: String, to: String? = null, group: String? = null) =
        assertEquals(0, IMCloud.sendMessage(from, V2TIMManager.getMessageManager().createTextMessage(text), to, group))

    /**
     * Turns an IM SDK callback call into a return value: makes the call, runs the main looper for
     * 100 ms so a posted callback can fire, and returns the result. An onError fails the test with
     * its code and description; if no callback came in that time, result!! throws instead.
     */
    private fun <T> im(call: (V2TIMValueCallback<T>) -> Unit): T {
        var result: T? = null
        call(object : V2TIMValueCallback<T> {
            override fun onSuccess(t: T) { result = t }
            override fun onError(code: Int, desc: String?) = throw AssertionError("IM $code $desc")
        })
        app.run(100)
        return result!!
    }

    /**
     * Up to the 100 newest messages of the group; the tests read first() as the newest one.
     */
    private fun groupHistory(group: String): List<V2TIMMessage> =
        im { V2TIMManager.getMessageManager().getGroupHistoryMessageList(group, 100, null, it) }

    private fun c2cHistory(user: String): List<V2TIMMessage> =
        im { V2TIMManager.getMessageManager().getC2CHistoryMessageList(user, 100, null, it) }

    /**
     * Asks for one group id, so index 0 holds its only result.
     */
    private fun groupInfo(group: String) =
        im<List<V2TIMGroupInfoResult>> { V2TIMManager.getGroupManager().getGroupsInfo(listOf(group), it) }[0].groupInfo

    /**
     * Adds each id as a friend of the signed-in user in turn, waiting for each call through im.
     */
    private fun befriend(vararg ids: String) = ids.forEach { id ->
        im<V2TIMFriendOperationResult> { V2TIMManager.getFriendshipManager().addFriend(V2TIMFriendAddApplication(id).apply { addType = 1 }, it) }
    }

    /**
     * A RecyclerView creates rows only for what fits its bounds, so it is measured and laid out at
     * 1080 by 6000 pixels, tall enough for every row these tests expect, before its children are
     * read.
     */
    private fun list(a: Activity, id: Int): RecyclerView {
        val rv = a.findViewById<RecyclerView>(id)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        return rv
    }

    /**
     * One list of visible texts per row that has a view; use it on a list returned by list() so
     * that all rows exist.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { AppRunner.texts(rv.getChildAt(it)) }

    /**
     * The first row with any text containing the given one; throws NoSuchElementException when no
     * row matches, which fails the test.
     */
    private fun row(rv: RecyclerView, text: String): View =
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { AppRunner.texts(it).any { t -> t.contains(text) } }

    private fun screen(a: Activity = app.current) = AppRunner.texts(a.window.decorView)

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /** Picks the entry titled [title] of the popup menu shown last. */
    private fun pick(title: String) {
        // Only the latest PopupMenu is seen, so pick must directly follow the long press that
        // opened the menu.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.first { it.title == title }
        // The listener is called with the matching item, as a tap on it would be; first() throws
        // if no entry has that title.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        app.run(500)
    }

    /** Hands the result the finished child set back to the activity that started it. */
    private fun result(parent: Activity, child: Activity) {
        // The child's result code and Intent are read from its shadow, and passing the child's own
        // starting Intent lets receiveResult find the request code the parent used.
        val s = shadowOf(child)
        shadowOf(parent).receiveResult(child.intent, s.resultCode, s.resultIntent)
        // Gives the parent's follow-up work, such as network calls, time to finish.
        app.run(300)
    }

    /**
     * The chat tab's lists are read from this same MainActivity.
     */
    private fun chatTab(phone: String): Activity {
        val main = app.login(phone)
        click(main, R.id.layout_chat)
        app.run(500)
        return main
    }

    /** Chat tab -> contacts -> my groups -> the group's chat. */
    private fun openGroupChat(phone: String, name: String): ChatActivity {
        // Each step waits with runUntil for the next screen, so a failure reports the screen the
        // app stopped on.
        click(chatTab(phone), R.id.tv_contacts)
        click(app.runUntil(ContactsActivity::class.java), R.id.tv_group)
        val groups = app.runUntil(GroupListActivity::class.java)
        app.run(300)
        // The group list is laid out, and the row whose text contains the name is tapped.
        row(list(groups, R.id.rv_group), name).performClick()
        return app.runUntil(ChatActivity::class.java).also { app.run(500) }
    }

    /**
     * The chat title's right button opens the group's info page; both activities are returned
     * because some tests check that the chat follows changes made on the info page.
     */
    private fun openGroupInfo(phone: String): Pair<ChatActivity, GroupInfoActivity> {
        val chat = openGroupChat(phone, "人民路")
        click(chat, R.id.ibtn_base_right)
        return chat to app.runUntil(GroupInfoActivity::class.java).also { app.run(500) }
    }

    /**
     * The message list inside ChatActivity, laid out like the other lists.
     */
    private fun messages(chat: Activity) = list(chat, R.id.chat_message_layout)

    /** Conversations with last message and unread count; a tap opens the chat; delete removes one. */
    @Test
    fun conversationListShowsOpensAndDeletes() {
        // Messages arrive before sign-in: one direct message to the signed-in user and two in
        // group Gb1.
        text("10002", "晚上开会", to = "10003")
        text("10002", "大家好", group = "Gb1")
        text("10002", "收到请回复", group = "Gb1")
        val main = chatTab("13800000003")
        val conversations = list(main, R.id.conversation_list)
        val shown = rows(conversations)
        // The group row shows its last message and a count of 2; the direct row shows its message
        // and a count of 1.
        assertTrue(shown.toString(), shown.any { it.containsAll(listOf("人民路", "收到请回复", "2")) })
        assertTrue(shown.toString(), shown.any { it.containsAll(listOf("晚上开会", "1")) })

        // Delete from the long-press menu must remove the conversation both from the list and from
        // IM, leaving only the group conversation.
        row(conversations, "晚上开会").performLongClick()
        pick("删除")
        assertFalse(rows(list(main, R.id.conversation_list)).flatten().contains("晚上开会"))
        val left = im<V2TIMConversationResult> { V2TIMManager.getConversationManager().getConversationList(0, 50, it) }
        // A group conversation's id is the group id prefixed with "group_".
        assertEquals(listOf("group_Gb1"), left.conversationList.map { it.conversationID })

        // The list is laid out again because the deletion rebuilt its rows.
        row(list(main, R.id.conversation_list), "收到请回复").performClick()
        val chat = app.runUntil(ChatActivity::class.java)
        app.run(500)
        assertTrue(screen(chat).containsAll(listOf("人民路", "大家好", "收到请回复")))
    }

    /** A typed text is sent to the other side; 👍, copy, revoke and delete from the long-press menu. */
    @Test
    fun chatSendsTextAndActsOnMessages() {
        // The chat is opened by tapping its conversation, the way a user reaches it.
        text("10002", "晚上开会", to = "10003")
        val main = chatTab("13800000003")
        row(list(main, R.id.conversation_list), "晚上开会").performClick()
        val chat = app.runUntil(ChatActivity::class.java)
        app.run(500)
        chat.findViewById<EditText>(R.id.chat_message_input).setText("好的，准时到")
        click(chat, R.id.input_send_btn)
        app.run(500)
        // The newest message comes first, so the one just sent is first; for a direct message,
        // userID is the other side of the conversation.
        val sent = c2cHistory("10002").first()
        assertEquals("好的，准时到", sent.textElem.text)
        assertEquals("10002", sent.userID)
        assertTrue(screen(chat).contains("好的，准时到"))

        // The long press goes to msg_content, the message's bubble view, rather than to the whole
        // row.
        row(messages(chat), "晚上开会").findViewById<View>(R.id.msg_content).performLongClick()
        pick("👍")
        // The reaction is sent as a new text message naming both users, so it becomes the newest
        // in the history.
        assertEquals("\"张伟\"给\"李娜\"点了一个👍", c2cHistory("10002").first().textElem.text)

        row(messages(chat), "好的，准时到").findViewById<View>(R.id.msg_content).performLongClick()
        pick("复制")
        // The copied text is read back through the system ClipboardManager.
        val clip = chat.getSystemService(android.content.ClipboardManager::class.java).primaryClip!!
        assertEquals("好的，准时到", clip.getItemAt(0).text.toString())

        row(messages(chat), "好的，准时到").findViewById<View>(R.id.msg_content).performLongClick()
        pick("撤回")
        assertTrue(screen(chat).contains("你撤回了一条消息"))
        // A revoked message stays in the history with a changed status rather than being removed.
        assertEquals(V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED, c2cHistory("10002").first { it.msgID == sent.msgID }.status)

        row(messages(chat), "晚上开会").findViewById<View>(R.id.msg_content).performLongClick()
        pick("删除")
        // Delete, unlike revoke, removes the message from the list.
        assertFalse(screen(chat).contains("晚上开会"))
        // gone from the user's history too, so the chat opened again does not show it
        assertTrue(c2cHistory("10002").none { it.textElem?.text == "晚上开会" })

        // the avatar opens the sender
        text("10002", "看群公告", to = "10003")
        // A message that arrives while the chat is open must show in its list without reopening
        // the chat.
        app.run(300)
        row(messages(chat), "看群公告").findViewById<View>(R.id.msg_left_icon).performClick()
        val member = app.runUntil(MemberActivity::class.java)
        // The sender's avatar opens MemberActivity with the sender's id as the "userId" extra.
        assertEquals("10002", member.intent.getStringExtra("userId"))

        // a rotation, with the input panel open, keeps the conversation
        click(chat, R.id.input_more_btn)
        app.run(300)
        // recreate builds a new ChatActivity from saved state, so the check reads the returned
        // activity and not the old one.
        val turned = app.recreate(chat)
        app.run(500)
        assertTrue(screen(turned).toString(), screen(turned).contains("看群公告"))
    }

    /** In a group, a long press on an avatar and the @ picker mention a member; the title icon opens the group. */
    @Test
    fun groupChatMentionsMembers() {
        // Only one message is in the group, so the avatar pressed below belongs to its sender.
        text("10002", "大家好", group = "Gb1")
        val chat = openGroupChat("13800000003", "人民路")
        row(messages(chat), "大家好").findViewById<View>(R.id.msg_left_icon).performLongClick()
        val input = chat.findViewById<EditText>(R.id.chat_message_input)
        // A long press on another member's avatar puts a mention with a trailing space into the
        // input.
        assertEquals("@李娜 ", input.text.toString())

        input.setText("")
        // Typing "@" into an empty input opens AtMemberActivity.
        input.text.insert(0, "@")
        val picker = app.runUntil(AtMemberActivity::class.java)
        app.run(500)
        row(list(picker, R.id.rv_membr), "赵老师").performClick()
        app.run(300)
        // Picking a member finishes the picker; result() then hands its choice to the chat.
        assertTrue(picker.isFinishing)
        result(chat, picker)
        assertEquals("@赵老师 ", input.text.toString())
    }

    /**
     * The backend's record of the broadcast with that id; first() fails the test when none was
     * saved.
     */
    private fun broadcast(id: String): JsonObject =
        app.backend.records().getAsJsonArray("broadcasts").map { it.asJsonObject }.first { it.get("broadcastId").asString == id }

    /** Friends indexed and searchable by name, a tap opens the member; 群聊 lists my groups. */
    @Test
    fun contactsListSearchAndGroups() {
        val main = chatTab("13800000003")
        // befriend runs after sign-in so that the friendships belong to the signed-in user.
        befriend("10005", "10002", "10004")
        click(main, R.id.tv_contacts)
        val contacts = app.runUntil(ContactsActivity::class.java)
        app.run(500)
        val names = rows(list(contacts, R.id.rv_friends)).flatten()
        assertTrue(names.toString(), names.containsAll(listOf("陈静", "李娜", "刘洋")))
        // Friends appear in the list's index order, checked here on three of them.
        assertTrue(names.indexOf("陈静") < names.indexOf("李娜") && names.indexOf("李娜") < names.indexOf("刘洋"))

        // Search filters the list as the text changes, with no submit.
        contacts.findViewById<EditText>(R.id.et_search).setText("李")
        app.run(300)
        val found = rows(list(contacts, R.id.rv_friends)).flatten()
        assertTrue(found.contains("李娜"))
        assertFalse(found.contains("陈静"))
        row(list(contacts, R.id.rv_friends), "李娜").performClick()
        assertEquals("10002", app.runUntil(MemberActivity::class.java).intent.getStringExtra("userId"))
        // The member page is closed so that the contacts screen is on top again.
        app.current.finish()

        click(contacts, R.id.tv_group)
        val groups = app.runUntil(GroupListActivity::class.java)
        app.run(300)
        // The user's groups are listed in a fixed order, each row showing only the group's name.
        assertEquals(listOf("城东支行", "人民路"), rows(list(groups, R.id.rv_group)).flatten())
        row(list(groups, R.id.rv_group), "人民路").performClick()
        // A tapped group is passed on as the "chatInfo" extra, with the group id as its id.
        assertEquals("Gb1", (app.runUntil(ChatActivity::class.java).intent.getSerializableExtra("chatInfo") as ChatInfo).id)
    }

    /** The member's profile from the backend; add as a friend; call, report and message. */
    @Test
    fun memberPageAddsFriendAndOpensChat() {
        text("10002", "晚上开会", to = "10003")
        val main = chatTab("13800000003")
        row(list(main, R.id.conversation_list), "晚上开会").performClick()
        // In a direct chat the title's right button opens the other user's member page.
        click(app.runUntil(ChatActivity::class.java), R.id.ibtn_base_right)
        val member = app.runUntil(MemberActivity::class.java)
        app.run(800)
        // The profile comes from the backend, so the test waits longer for the page to fill.
        assertTrue(screen(member).toString(), screen(member).containsAll(listOf("李娜", "13800000002", "网点负责人", "人民路")))
        assertEquals(View.VISIBLE, member.findViewById<View>(R.id.tv_add).visibility)
        click(member, R.id.tv_add)
        app.run(300)
        // After adding, the add button hides and the IM friend list holds exactly the new friend.
        assertEquals(View.GONE, member.findViewById<View>(R.id.tv_add).visibility)
        val friends = im<List<V2TIMFriendInfo>> { V2TIMManager.getFriendshipManager().getFriendList(it) }
        assertEquals(listOf("10002"), friends.map { it.userID })

        click(member, R.id.tv_mobile)
        // Tapping the phone number shows a dialog; it is dismissed so that later taps reach the
        // page.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        click(member, R.id.tv_base_right)
        // The report screen is only checked to open, then closed at once.
        app.runUntil(ReportActivity::class.java).finish()

        click(member, R.id.tv_chat)
        val chat = app.runUntil(ChatActivity::class.java)
        // Starting a chat from the member page finishes the member page.
        assertTrue(member.isFinishing)
        assertEquals("10002", (chat.intent.getSerializableExtra("chatInfo") as ChatInfo).id)
    }

    /** Ticked friends make an IM group with the backend's avatar, registered at the backend, with the created tip. */
    @Test
    fun createGroupFromFriends() {
        val main = chatTab("13800000003")
        befriend("10002", "10005")
        click(main, R.id.tv_create_group)
        val pick = app.runUntil(CreateGroupMemberActivity::class.java)
        app.run(500)
        click(pick, R.id.tv_base_right)
        // With no friend ticked, confirming only shows a toast.
        assertTrue(app.lastToast().contains("请选择好友"))

        row(list(pick, R.id.rv_friends), "陈静").performClick()
        // without a random avatar from the backend no group is made
        val avatars = app.backend.records().remove("groupAvatars")
        click(pick, R.id.tv_base_right)
        app.run(800)
        assertTrue(app.current is CreateGroupMemberActivity)
        // The signed-in user still belongs only to the two groups it had before.
        assertTrue(im<List<com.tencent.imsdk.v2.V2TIMGroupInfo>> { V2TIMManager.getGroupManager().getJoinedGroupList(it) }.size == 2)
        // The record is restored, and the same tap then goes through to the new chat.
        app.backend.records().add("groupAvatars", avatars)
        click(pick, R.id.tv_base_right)
        val chat = app.runUntil(ChatActivity::class.java)
        app.run(1000)
        val id = (chat.intent.getSerializableExtra("chatInfo") as ChatInfo).id
        val group = groupInfo(id)
        assertTrue(group.groupName.startsWith("银行讨论组-"))
        // The group's avatar is the one the backend records supply.
        assertTrue(group.faceUrl, group.faceUrl.endsWith("group-1.png"))
        val members = im<com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult> {
            V2TIMManager.getGroupManager().getGroupMemberList(id, 0, 0, it)
        }.memberInfoList.map { it.userID }.toSet()
        // The members are the creator and the ticked friend only.
        assertEquals(setOf("10003", "10005"), members)
        val saved = app.backend.records().getAsJsonArray("groups").map { it.asJsonObject }.first { it.get("groupId").asString == id }
        // The backend keeps the new group with the creator's bank and user id.
        assertEquals("b1", saved.get("bankId").asString)
        assertEquals("10003", saved.get("userId").asString)
        // The oldest message in the history, last(), is a custom message whose data contains
        // "group_create".
        assertTrue(String(groupHistory(id).last().customElem.data).contains("group_create"))
    }

    /** The owner renames the group (backend and IM) and the chat follows; edits the notice in IM. */
    @Test
    fun ownerEditsGroupNameAndNotice() {
        // Signed in as the account that owns Gb1.
        val (chat, info) = openGroupInfo("13800000002")
        assertTrue(screen(info).toString(), screen(info).containsAll(listOf("人民路", "李娜", "张伟", "赵老师")))
        click(info, R.id.layout_group_name)
        val edit = app.runUntil(EditGroupInfoActivity::class.java)
        app.run(300)
        // a blank name is not sent
        edit.findViewById<EditText>(R.id.et_content).setText("  ")
        click(edit, R.id.tv_base_right)
        app.run(300)
        assertFalse(edit.isFinishing)
        edit.findViewById<EditText>(R.id.et_content).setText("人民路营销群")
        click(edit, R.id.tv_base_right)
        app.run(800)
        assertTrue(edit.isFinishing)
        // The result goes back so the info page can show the new name and pass it on to the chat.
        result(info, edit)
        assertEquals("人民路营销群", groupInfo("Gb1").groupName)
        // The rename is stored both in IM and at the backend.
        assertEquals("人民路营销群", app.backend.records().getAsJsonArray("groups").map { it.asJsonObject }.first { it.get("groupId").asString == "Gb1" }.get("groupName").asString)
        assertEquals("人民路营销群", info.findViewById<TextView>(R.id.tv_group_name).text.toString())
        // The chat's title follows through that chain of results.
        assertEquals("人民路营销群", chat.findViewById<TextView>(R.id.tv_base_title).text.toString())

        click(info, R.id.layout_group_notice)
        val notice = app.runUntil(EditGroupInfoActivity::class.java)
        app.run(300)
        notice.findViewById<EditText>(R.id.et_content).setText("周五前完成季度目标")
        click(notice, R.id.tv_base_right)
        app.run(500)
        result(info, notice)
        // The notice is checked in IM and on the info page only.
        assertEquals("周五前完成季度目标", groupInfo("Gb1").notification)
        assertEquals("周五前完成季度目标", info.findViewById<TextView>(R.id.tv_group_notice).text.toString())
    }

    /** Rule: a member who does not own the group can neither rename nor dismiss it; 群待办 opens its screen. */
    @Test
    fun memberCannotEditOrDismissGroup() {
        // Signed in as a member of Gb1 who does not own it.
        val (_, info) = openGroupInfo("13800000003")
        assertEquals(View.GONE, info.findViewById<View>(R.id.tv_del).visibility)
        // For a non-owner, the name row opens no editor, so the info page stays on top.
        click(info, R.id.layout_group_name)
        app.run(300)
        assertTrue(app.current is GroupInfoActivity)
        // The to-do entry still works for members.
        click(info, R.id.tv_group_need_do)
        app.runUntil(GroupNeedDoActivity::class.java)
    }

    /** After confirming, the backend deletes the group, IM dismisses it and the chat closes. */
    @Test
    fun ownerDismissesGroup() {
        val (chat, info) = openGroupInfo("13800000002")
        click(info, R.id.tv_del)
        // Dismissing asks for confirmation first; the dialog's confirm button carries it out.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        app.run(800)
        assertTrue(info.isFinishing)
        // The backend's group record is gone.
        assertTrue(app.backend.records().getAsJsonArray("groups").none { it.asJsonObject.get("groupId").asString == "Gb1" })
        result(chat, info)
        // Once the info page's result reaches the chat, the chat closes too.
        assertTrue(chat.isFinishing)
        assertTrue(im<List<com.tencent.imsdk.v2.V2TIMGroupInfo>> { V2TIMManager.getGroupManager().getJoinedGroupList(it) }.none { it.groupID == "Gb1" })
        // After dismissal IM refuses messages to the group, so sendMessage returns a nonzero code.
        assertTrue(IMCloud.sendMessage("10003", V2TIMManager.getMessageManager().createTextMessage("还在吗"), null, "Gb1") != 0)
    }

    /**
     * The group's members straight from IM, read in one call through im.
     */
    private fun members(group: String) = im<com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult> {
        V2TIMManager.getGroupManager().getGroupMemberList(group, 0, 0, it)
    }.memberInfoList

    /** The member list enriched from the backend; the owner adds a friend and removes a member. */
    @Test
    fun ownerAddsAndRemovesMembers() {
        val (_, info) = openGroupInfo("13800000002")
        befriend("10005")
        click(info, R.id.tv_group_member)
        val page = app.runUntil(GroupMemberActivity::class.java)
        app.run(800)
        val shown = rows(list(page, R.id.rv_member)).flatten()
        // Names come from IM, and the roles beside them from the backend.
        assertTrue(shown.toString(), shown.containsAll(listOf("张伟", "客户经理", "赵老师", "驻点讲师")))

        // The title's right button shows a popup window with add and remove entries; the shadow
        // application keeps the latest one shown.
        click(page, R.id.ibtn_base_right)
        val pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow
        pop.contentView.findViewById<View>(R.id.tv_group_add).performClick()
        val add = app.runUntil(AddMemberActivity::class.java)
        app.run(500)
        row(list(add, R.id.rv_membr), "陈静").performClick()
        click(add, R.id.tv_base_right)
        app.run(800)
        // The new member is in IM, and the member page refreshes to show the new member's role.
        assertTrue(members("Gb1").any { it.userID == "10005" })
        assertTrue(rows(list(page, R.id.rv_member)).flatten().contains("理财经理"))

        click(page, R.id.ibtn_base_right)
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow
            .contentView.findViewById<View>(R.id.tv_group_remove).performClick()
        val del = app.runUntil(DelMemberActivity::class.java)
        app.run(500)
        row(list(del, R.id.rv_membr), "张伟").performClick()
        click(del, R.id.tv_base_right)
        app.run(800)
        // The removed member is gone from IM and from the page.
        assertFalse(members("Gb1").any { it.userID == "10003" })
        assertFalse(rows(list(page, R.id.rv_member)).flatten().contains("张伟"))
    }

    /** After confirming, the chosen member owns the group in IM. */
    @Test
    fun ownerTransfersGroup() {
        val (_, info) = openGroupInfo("13800000002")
        click(info, R.id.layout_group_transfer)
        val transfer = app.runUntil(EditGroupLeaderMemberActivity::class.java)
        app.run(500)
        click(transfer, R.id.tv_base_right)
        // With no member chosen, confirming only shows a toast.
        assertTrue(app.lastToast().contains("请选择成员"))
        row(list(transfer, R.id.rv_membr), "张伟").performClick()
        click(transfer, R.id.tv_base_right)
        // The transfer happens only after the dialog is confirmed.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        app.run(800)
        // The chosen member now owns the group, and the info page hides dismissal from the former
        // owner.
        assertEquals("10003", groupInfo("Gb1").owner)
        assertTrue(transfer.isFinishing)
        assertEquals(View.GONE, info.findViewById<View>(R.id.tv_del).visibility)
    }

    /** The group's history searched by text; a hit opens the history at that message. */
    @Test
    fun searchGroupHistory() {
        // Messages go to two groups, so the search must stay within Gb1 and match on text.
        text("10002", "本周目标已下达", group = "Gb1")
        text("10004", "收到", group = "Gb2")
        text("10003", "今天下雨", group = "Gb1")
        val (_, info) = openGroupInfo("13800000002")
        click(info, R.id.tv_group_chat_record)
        val search = app.runUntil(ChatHistorySearchActivity::class.java)
        app.run(500)
        search.findViewById<EditText>(R.id.et_search).setText("目标")
        app.run(300)
        val hits = rows(list(search, R.id.rv_history)).flatten()
        assertTrue(hits.toString(), hits.any { it.contains("本周目标已下达") })
        assertFalse(hits.any { it.contains("今天下雨") })
        row(list(search, R.id.rv_history), "本周目标已下达").performClick()
        val history = app.runUntil(ChatHistoryActivity::class.java)
        app.run(500)
        // The hit opens the history with the hit's IM message id as the "messageId" extra.
        assertEquals(groupHistory("Gb1").first { it.textElem?.text == "本周目标已下达" }.msgID, history.intent.getStringExtra("messageId"))
        // The history shows the messages around the hit as well.
        assertTrue(screen(history).containsAll(listOf("本周目标已下达", "今天下雨")))
    }

    /** The top group's panel sends the batch broadcast's result with its id saved, and a picked file. */
    @Test
    fun topGroupPanelSendsBatchBroadcastAndFile() {
        // Opens the chat of the top group Gb0, whose panel differs from the other groups' panel.
        val chat = openGroupChat("13800000001", "城东支行")
        click(chat, R.id.input_more_btn)
        app.run(500)
        val root = chat.window.decorView
        // The whole window is measured and laid out at 1080 by 2340 so that the panel opened by
        // input_more_btn has its page views before they are looked up.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2340)
        assertNotNull(chat.findViewById(R.id.layout_zb))
        click(chat, R.id.layout_plbb)
        val batch = app.runUntil(com.quasario.beilei.view.broadcast.BroadcastBatchActivity::class.java)
        // The batch screen gets the chat's group id as "groupId".
        assertEquals("Gb0", batch.intent.getStringExtra("groupId"))
        // what the batch screen hands back when its broadcast is made
        batch.setResult(95, Intent().putExtra("content", "【战报】批量播报").putExtra("broadcastId", "bc1"))
        batch.finish()
        result(chat, batch)
        app.run(500)
        val sent = groupHistory("Gb0").first()
        assertEquals("【战报】批量播报", sent.textElem.text)
        // The sent message's id must be stored at the backend under the broadcast id.
        assertEquals(sent.msgID, broadcast("bc1").get("msgId").asString)

        val application = org.robolectric.RuntimeEnvironment.getApplication()
        // Both permissions are granted up front so that RxPermissions reports them granted and the
        // picker opens.
        shadowOf(application).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
        // The file is written to the cache directory so its file Uri resolves to an existing path,
        // which CustomInputChildFragment checks before sending.
        val file = java.io.File(application.cacheDir, "季度方案.pdf").apply { writeText("plan") }
        click(chat, R.id.layout_file)
        // The picker intent is taken from the shadow application before app.run could launch it as
        // an activity.
        val picker = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        // The result goes to the chat activity, which routes it to the fragment that asked for it.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(file)))
        app.run(500)
        // The file message carries the picked file's name.
        assertEquals("季度方案.pdf", groupHistory("Gb0").first().fileElem.fileName)
    }
}
