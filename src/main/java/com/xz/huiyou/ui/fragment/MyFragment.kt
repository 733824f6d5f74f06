/*
 * Shows the user's profile page and routes taps on its rows to other screens. Each time the
 * fragment resumes, it either shows a logged-out placeholder or fetches the user from the server,
 * stores it and fills the header. Any tap that reaches onClick while logged out opens
 * LoginActivity instead of its target. mUserEntity is set by the fetch and read by the agent row
 * to choose between two screens. initAllViews casts the host to HomeActivity and reads its switch
 * list, so this fragment must be hosted by HomeActivity.
 */
package com.xz.huiyou.ui.fragment

import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.Response
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseFragment
import com.xz.huiyou.config.Constant
import com.xz.huiyou.entity.UserEntity
import com.xz.huiyou.http.Urls
import com.xz.huiyou.http.callback.JsonCallback
import com.xz.huiyou.ui.activity.AboutUsActivity
import com.xz.huiyou.ui.activity.EntityCardActivity
import com.xz.huiyou.ui.activity.FeedbackActivity
import com.xz.huiyou.ui.activity.HomeActivity
import com.xz.huiyou.ui.activity.JiayouOrderActivity
import com.xz.huiyou.ui.activity.LoginActivity
import com.xz.huiyou.ui.activity.MerchantTenantsActivity
import com.xz.huiyou.ui.activity.OrderActivity
import com.xz.huiyou.ui.activity.RechargeOrderActivity
import com.xz.huiyou.ui.activity.RechargeUActivity
import com.xz.huiyou.ui.activity.SettingActivity
import com.xz.huiyou.ui.activity.SubordinateActivity
import com.xz.huiyou.ui.activity.TheAgentActivity
import com.xz.huiyou.ui.activity.UBDetailsActivity
import com.xz.huiyou.ui.activity.UserInfoActivity
import com.xz.huiyou.ui.activity.WithdrawDepositActivity
import com.xz.huiyou.ui.dialog.SharedDialog
import com.xz.huiyou.util.ChatUtil
import com.xz.huiyou.util.GlideUtil
import com.xz.huiyou.util.launch
import com.xz.huiyou.util.startChoiceAddressActivity
import com.xz.huiyou.util.startCollectActivity
import com.xz.huiyou.v
import com.xz.huiyou.front
import com.xz.huiyou.px
import kotlinx.android.synthetic.main.fragment_my.*

class MyFragment : BaseFragment() {
    // Null until the first successful fetch. onError does not clear it, so it keeps the last
    // fetched user after a later failed request.
    private var mUserEntity: UserEntity? = null
    override fun setLayoutResourceId(): Int = R.layout.fragment_my

    override fun needLoadingView(): Boolean = false

    override fun initAllViews() {
        // Makes the status bar transparent with light icons and pushes mTitleLayout down by the
        // status bar height, so the title does not sit under it.
        val bar = ImmersionBar.with(this)
        bar.statusBarColor(R.color.transparent)
        bar.titleBarMarginTop(mTitleLayout)
        bar.statusBarDarkFont(false)
        bar.init()

        // The cast fails at runtime if the fragment is attached to any other activity.
        val activity = this.activity as HomeActivity
        // The button's tag string is the key into the host's switch list. If no entry matches, the
        // button keeps its layout state. If any matching entry has isOpen false, the button is
        // hidden.
        for (entity in activity.mList) {
            if (entity.field == mTixianBtn.tag.toString()) {
                if (!entity.isOpen) {
                    mTixianBtn.v(false)
                }
            }
        }
        mUbTitleTv.text = AppInfoUtils.getSuffix().front("我的")
        mShareNameTv.text = AppInfoUtils.getSuffix().front("分享得")
    }

    override fun initViewsListener() {
        setClick(
                mUserNameTv,
                mMoneyDetailsTv,
                mSettingIv,
                mTixianBtn,
                mChongzhiBtn,
                mAllOrderLayout,
                mJiayouOrderLayout,
                mHuafeiOrderLayout,
                mAddressLayout,
                mRuzhuLayout,
                mDailiLayout,
                mNoticeLayout,
                mFeedBackLayout,
                mAboutLayout,
                mContactServerLayout,
                mCollectorLayout,
                mFansLayout,
                mAgentIv,
                mShareLayout,
                mUserAvatarIv
                )
    }

    // super.onClick runs first for every tap, before the login check.
    override fun onClick(v: View) {
        super.onClick(v)
        if (AppInfoUtils.isLoginIn()){
            when(v){
                mShareLayout->{
                    // Skipped when the fragment is detached, because the dialog needs the
                    // activity's fragment manager.
                    activity?.run {
                        SharedDialog().shareType(0).show(supportFragmentManager,"share")
                    }
                }
                mAgentIv->{
                    launch(SubordinateActivity::class.java)
                }
                mCollectorLayout->{
                    startCollectActivity(1)
                }
                mFansLayout->{
                    startCollectActivity(2)
                }

                mSettingIv->{
                    launch(SettingActivity::class.java)
                }
                // The name and the avatar lead to the same screen.
                mUserNameTv,
                mUserAvatarIv-> {
                    launch(UserInfoActivity::class.java)
                }
                mMoneyDetailsTv->{
                    launch(UBDetailsActivity::class.java)
                }
                mTixianBtn->{
                    launch(WithdrawDepositActivity::class.java)
                }
                mChongzhiBtn->{
                    launch(RechargeUActivity::class.java)
                }

                mAllOrderLayout->{
                    launch(OrderActivity::class.java)
                }
                mJiayouOrderLayout->{
                    launch(JiayouOrderActivity::class.java)
                }
                mHuafeiOrderLayout->{
                    launch(RechargeOrderActivity::class.java)
                }
                mAddressLayout->{
                    startChoiceAddressActivity(0)
                }
                mRuzhuLayout->{
                    launch(MerchantTenantsActivity::class.java)
                }
                mDailiLayout->{
                    // A null user or a null isAgent counts as not an agent, so an agent whose info
                    // has not loaded yet is sent to TheAgentActivity.
                    if (mUserEntity?.isAgent == true) {
                        launch(EntityCardActivity::class.java)
                    }else{
                        launch(TheAgentActivity::class.java)
                    }

                }
                mNoticeLayout->{
                    // Opens no screen.
                    showT("系统消息")
                }
                mFeedBackLayout->{
                    launch(FeedbackActivity::class.java)
                }
                mAboutLayout->{
                    launch(AboutUsActivity::class.java)
                }
                mContactServerLayout->{
                    ChatUtil().startChat(Constant.OFFICAL_SERVER, "悦享客服")
                }
            }
        }else{
            launch(LoginActivity::class.java)
        }
    }

    private fun getUserInfo() {
        // The GET response is parsed by JsonCallback into LzyResponse<UserEntity>. Only one of the
        // two overrides below runs for a request.
        OkGo.get<LzyResponse<UserEntity>>(Urls.GET_USER_INFO).execute(object:JsonCallback<LzyResponse<UserEntity>>(){
            override fun onSuccess(response: Response<LzyResponse<UserEntity>>) {
                super.onSuccess(response)
                // Stored as returned, even when data is null. In that case the text views below
                // receive null.
                mUserEntity = response.body().data
                AppInfoUtils.saveUser(mUserEntity)
                // The answer may come after the fragment's view is gone; the user is saved all the same.
                if (view == null) return
                // The views are filled only after the user is saved, so the stored user and the
                // header stay in step.
                mUPropertyTv.text = mUserEntity?.balance
                activity?.run {
                    Glide.with(this)
                            .load(mUserEntity?.avatar)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .override(48.px,48.px)
                            .placeholder(R.mipmap.app_logo)
                            .dontAnimate()
                            .into(mUserAvatarIv)
                }
                mUserNameTv.text = mUserEntity?.nickname
                mUserIdTv.text = mUserEntity?.member_id
                mCollectorTv.text = mUserEntity?.follow_count
                mFansTv.text = mUserEntity?.follow_me_count
                // The agent icon's visibility follows isAgent.
                mAgentIv.v(mUserEntity?.isAgent)
            }
            override fun onError(response: Response<LzyResponse<UserEntity>>) {
                super.onError(response)
                // The same guard as in onSuccess: with no view, the failure changes nothing on
                // screen.
                if (view == null) return
                // These are the same logged-out placeholders that onResume sets; the two blocks
                // should stay identical.
                GlideUtil.loadImage(R.mipmap.app_logo,mUserAvatarIv,48,48)
                mUserNameTv.text = "登录/注册"
                mUserIdTv.text = ""
                mCollectorTv.text = "0"
                mFansTv.text = "0"
                mUPropertyTv.text = "0"
            }
        })
    }
    // Runs on every resume, so returning from any screen opened here (such as UserInfoActivity)
    // reloads the header, and each resume while logged in sends a new request.
    override fun onResume() {
        super.onResume()
        // Logged out: the placeholders are set locally and no request is made.
        if (!AppInfoUtils.isLoginIn()){
            GlideUtil.loadImage(R.mipmap.app_logo,mUserAvatarIv,48,48)
            mUserNameTv.text = "登录/注册"
            mUserIdTv.text = ""
            mCollectorTv.text = "0"
            mFansTv.text = "0"
            mUPropertyTv.text = "0"

        }else{
            getUserInfo()
        }
    }
}
