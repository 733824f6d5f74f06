/*
 * Shows the chat conversation list from the Tencent IM UI kit and routes taps on it. initAllViews
 * sets up the title bar, the status bar, the kit's default data and the popup actions, and
 * initViewsListener then wires the list clicks. A tap opens search or a chat, while a long press
 * builds a popup whose rows come from mConversationPopActions, the list that initPopMenuAction
 * fills and showItemPopMenu reads. Both read-phone permission callbacks switch the host's tab.
 */
package com.xz.huiyou.ui.fragment

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.widget.PopupWindow
import com.gyf.immersionbar.ImmersionBar
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.modules.search.SearchMainActivity
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.xz.huiyou.App
import com.xz.huiyou.R
import com.xz.huiyou.base.BasePermissionCheckFragment
import com.xz.huiyou.base.readPhoneWithPermissionCheck
import com.xz.huiyou.chat.ChatActivity
import com.xz.huiyou.chat.menu.Menu
import com.xz.huiyou.ui.activity.HomeActivity
import java.util.ArrayList

class MessageFragment : BasePermissionCheckFragment() {

    private var mConversationPopList :ListView? = null
    private var mConversationPopAdapter  :PopDialogAdapter? = null
    private var mConversationPopWindow :PopupWindow? = null
    private var mMenu : Menu? = null
    /**
     * Holds the popup rows in display order, and a row's index in the popup list selects its entry
     * here. The entries are edited in place when the pin label is swapped, so their names carry
     * over from one popup to the next.
     */
    private val mConversationPopActions: MutableList<PopMenuAction> = ArrayList()

    override fun initAllViews() {
        // The permission request comes first so that a denial reaches the overrides at the bottom,
        // which switch the host to another tab.
        readPhoneWithPermissionCheck()
        val conversationLayout = view?.findViewById<ConversationLayout>(R.id.mConversationLayout)
        val titleBarLayout = conversationLayout?.findViewById<TitleBarLayout>(R.id.conversation_title)
        titleBarLayout!!.setTitle(resources.getString(R.string.conversation_title), ITitleBarLayout.POSITION.MIDDLE)
        titleBarLayout.leftGroup.visibility = View.GONE
        titleBarLayout.setRightIcon(R.drawable.conversation_more)
        titleBarLayout.rightIcon.visibility = View.GONE
        titleBarLayout.setTitle("聊天列表", ITitleBarLayout.POSITION.MIDDLE)
        val statusbar = ImmersionBar.with(this@MessageFragment)
        statusbar.statusBarColor(R.color.transparent)
        statusbar.titleBarMarginTop(view?.findViewById<View>(R.id.mTitleSpace))
        statusbar.statusBarDarkFont(true)
        statusbar.init()
        // The trailing 2 is passed to Menu as it stands, and the cast needs the kit's title bar to
        // be a TitleBarLayout.
        mMenu = Menu(activity, view?.findViewById<ConversationLayout>(R.id.mConversationLayout)?.titleBar as TitleBarLayout, 2)
        // initTitleAction and initPopMenuAction run after this, so their listeners are attached to
        // a layout that already holds data.
        view?.findViewById<ConversationLayout>(R.id.mConversationLayout)!!.initDefault()// 初始化数据
        initTitleAction()
        initPopMenuAction()
    }

    override fun initViewsListener() {
        // Row 0 opens search, so conversation rows start at position 1.
        view?.findViewById<ConversationLayout>(R.id.mConversationLayout)!!.conversationList.setOnItemClickListener { _, position, conversationInfo ->
            if (position==0) {
                startActivity(Intent(context, SearchMainActivity::class.java))
            } else {
                startChatActivity(conversationInfo)
            }
        }
        // A long press on row 0 also opens search. Other rows have 1 subtracted, so row 3 reaches
        // the menu actions as position 2, and that shifted index is what deleteConversation and
        // clearConversationMessage receive.
        view?.findViewById<ConversationLayout>(R.id.mConversationLayout)!!.conversationList.setOnItemLongClickListener { view, position, conversationInfo ->
            if (position==0) {
                startActivity(Intent(context, SearchMainActivity::class.java))
            } else {
                startPopShow(view, position-1, conversationInfo)
            }
        }
    }

    override fun needLoadingView(): Boolean {
        return false
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.fragment_task
    }

    private fun initTitleAction() {
        view?.findViewById<ConversationLayout>(R.id.mConversationLayout)?.titleBar?.setOnRightClickListener {
            if (mMenu?.isShowing == true) {
                mMenu?.hide()
            } else {
                mMenu?.show()
            }
        }
    }

    private fun initPopMenuAction() {
        // The actions are built in a local list, and the shared list is cleared before it is
        // refilled, so calling this again leaves three entries instead of six.
        val actions: MutableList<PopMenuAction> = ArrayList()
        val top = PopMenuAction()
        top.actionName = "置顶聊天"
        top.actionClickListener =PopActionClickListener{ _, data ->
            view?.findViewById<ConversationLayout>(R.id.mConversationLayout)!!.setConversationTop(data as ConversationInfo, object : IUIKitCallBack {
                override fun onSuccess(data: Any) {}
                // A failed pin change is reported in a toast that shows the module, the code and
                // the message; success does nothing.
                override fun onError(module: String, errCode: Int, errMsg: String) {
                    ToastUtil.toastLongMessage("$module, Error code = $errCode, desc = $errMsg")
                }
            })
        }
        actions.add(top)
        val delete = PopMenuAction()
        delete.actionClickListener = PopActionClickListener { position, data ->
            view?.findViewById<ConversationLayout>(R.id.mConversationLayout)!!.deleteConversation(position, data as ConversationInfo)
        }
        delete.actionName = "删除聊天"
        actions.add(delete)
        val clearMessage =PopMenuAction()
        clearMessage.actionName = "清空消息"
        clearMessage.actionClickListener = PopActionClickListener { position, data ->
            view?.findViewById<ConversationLayout>(R.id.mConversationLayout)!!.clearConversationMessage(position, data as ConversationInfo)
        }
        actions.add(clearMessage)
        mConversationPopActions.clear()
        mConversationPopActions.addAll(actions)
    }


    private fun showItemPopMenu(position: Int, conversationInfo: ConversationInfo, x: Float, y: Float) {
        // With no actions there is nothing to show, so no popup is inflated.
        if (mConversationPopActions.size == 0) {
            return
        }
        val pop = LayoutInflater.from(activity).inflate(R.layout.pop_menu_layout, null)
        mConversationPopList = pop.findViewById(R.id.pop_menu_list)
        // The row's position and info are captured when the popup is built, so the chosen action
        // applies to the long-pressed conversation. The window is dismissed after any row is
        // chosen, even one with no listener.
        mConversationPopList?.setOnItemClickListener { _, _, popPosition, _ ->
            val popAction = mConversationPopActions[popPosition]
            if (popAction.actionClickListener != null) {
                popAction.actionClickListener?.onActionClick(position, conversationInfo)
            }
            mConversationPopWindow?.dismiss()
        }

        // Swaps the pin label to match the conversation. A pinned one shows the unpin label, and
        // an unpinned one shows the pin label again after a pinned one changed it.
        for (i in mConversationPopActions.indices) {
            val popAction = mConversationPopActions[i]
            if (conversationInfo.isTop) {
                if (popAction.actionName == "置顶聊天") {
                    popAction.actionName = "取消置顶"
                }
            } else {
                if (popAction.actionName == "取消置顶") {
                    popAction.actionName = "置顶聊天"
                }
            }
        }
        // A fresh adapter is built on each show and receives the shared list after any label swap,
        // so the rows show the current names.
        mConversationPopAdapter = PopDialogAdapter()
        mConversationPopList?.adapter = mConversationPopAdapter

        mConversationPopAdapter!!.setDataSource(mConversationPopActions)
        // Each call replaces the field, so the delayed dismiss below closes whatever window the
        // field holds when the ten seconds run out.
        mConversationPopWindow = PopWindowUtil.popupWindow(pop,mRootView, x.toInt(), y.toInt())
        // 10s后消失
        mRootView?.postDelayed({ mConversationPopWindow?.dismiss() }, 10000)
    }


    private fun startPopShow(view: View, position: Int, conversationInfo: ConversationInfo) {
        val x = view.x
        // The popup is anchored at the row's left edge and vertical middle. Height is an Int, so
        // the half is rounded down: y 300 and height 121 give 300 + 60 = 360.
        val y: Float = view.y + view.height / 2
        showItemPopMenu(position, conversationInfo, x, y)
    }


    //进入聊天
    private fun startChatActivity(conversationInfo: ConversationInfo) {
        val chatInfo = ChatInfo()
        // Group conversations open as group chats, and all others open as one-to-one chats.
        chatInfo.type = if (conversationInfo.isGroup) V2TIMConversation.V2TIM_GROUP else V2TIMConversation.V2TIM_C2C
        // Only a group has a group type, and a one-to-one chat gets an empty string.
        chatInfo.groupType = if (conversationInfo.isGroup) conversationInfo.groupType else ""
        chatInfo.id = conversationInfo.id
        chatInfo.chatName = conversationInfo.title
        chatInfo.draft = conversationInfo.draft
        val intent = Intent(App.getInstance(), ChatActivity::class.java)
        intent.putExtra("chatInfo", chatInfo)
        // The intent is built with the application context, so the new-task flag is added.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * 拒绝
     */
    override fun onReadPhoneDenied() {
        // Both overrides cast the host to HomeActivity, so this fragment must be hosted by
        // HomeActivity or the cast throws.
        super.onReadPhoneDenied()
        (activity as HomeActivity).clickTab(1)
    }

    /**
     * 拒绝不再询问
     */
    override fun onReadPhoneNeverAskAgain() {
        super.onReadPhoneNeverAskAgain()
        (activity as HomeActivity).clickTab(1)
    }
}
