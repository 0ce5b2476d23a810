/*
 * Hosts the main screen and routes notification taps into chat. initView reads the "currentItem"
 * extra and attaches a CaMainFragment built from it, but only when none is already present. Back
 * presses exit only when two come within EXIT_TIME. Notification intents are parsed only from
 * onNewIntent. A single IM message opens a one-to-one chat, unless a call screen is in the stack
 * or a call or chat screen is on top.
 */
package com.mitara.pro_constellation.ui.caactivity.camain

import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ToastUtils
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.pets.progect.base.BaseActivity
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.chat_im.CaSessionHelper
import com.mitara.pro_constellation.chat_im.business.session.activity.ImP2PMessageActivityIm
import com.mitara.pro_constellation.ui.caactivity.cafragment.CaMainFragment
import com.mitara.pro_constellation.ui.caactivity.live.VideoCallActivity
import com.mitara.pro_constellation.ui.caactivity.live.VoiceCallActivity

class CaMainActivity : BaseActivity<Nothing>() {

    override fun getLayoutId(): Int = R.layout.activity_ca_main

    var currentItem = 0

    override fun initView() {
        // Keeps the default of 0 when the extra is absent.
        currentItem = intent.getIntExtra("currentItem", currentItem)
        val fragment = findFragment(CaMainFragment::class.java)
        // A fragment that is already attached is reused, so no second copy is stacked in the
        // container.
        if (fragment == null) {
            loadRootFragment(R.id.fl_container, CaMainFragment.newInstance(currentItem))
        }
    }

    override fun setTitle() {
    }

    override fun createPresenter(): Nothing? = null

    override fun initData() {
    }

    override fun initListener() {
    }

    var lastTime = 0L
    val EXIT_TIME = 2000
    override fun onBackPressedSupport() {
        val currentTimeMillis = System.currentTimeMillis()
        // Example: lastTime 0 and a press at 10000 gives a gap over 2000, so the hint toast shows
        // and lastTime becomes 10000. A second press at 11500 gives a gap of 1500, so the screen
        // exits.
        if (currentTimeMillis - lastTime > EXIT_TIME) {
            //弹出提示，可以有多种方式
            ToastUtils.showLong("再按一次退出")
            lastTime = System.currentTimeMillis()
        } else {
            super.onBackPressedSupport()
        }
    }

    override fun onRetryBtnClick() {
    }

    override fun onDestroy() {
        super.onDestroy()
        FragmentUtils.removeAll(supportFragmentManager)
    }

    override fun useLoadSir(): Boolean = false


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        parseNotifyIntent(intent)
    }


    private fun parseNotifyIntent(intent: Intent?) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        // Intents without the notification content extra are left alone.
        if (!intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) return
        //通话界面已在栈中时不处理通知
        if (ActivityUtils.isActivityExistsInStack(VoiceCallActivity::class.java)
                || ActivityUtils.isActivityExistsInStack(VideoCallActivity::class.java))
            return

        var messages = intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT") as java.util.ArrayList<*>?
        if (messages == null || messages.size > 1) {
            return
        }
        // State 1 opens the chat, and state 2 only shows the frozen-account toast; any other state
        // does nothing.
        if (CaPreferenceHelper.accountState() == 1) {
            if (ActivityUtils.getTopActivity() is VideoCallActivity
                    || ActivityUtils.getTopActivity() is VoiceCallActivity){
                return
            }else if (ActivityUtils.getTopActivity() is ImP2PMessageActivityIm){
                return
            }
            var imMessage = messages[0] as IMMessage
            CaSessionHelper.startP2PSession(this, imMessage.sessionId)
            // Replaces the activity's intent with an empty one, so later reads of intent no longer
            // see the notification extras.
            this.intent = Intent()
        }else if (CaPreferenceHelper.accountState() == 2){
            ToastUtils.showShort(getString(R.string.ca_tip_account_frozen))
        }
    }
}
