package com.mitara.pro_constellation.ui.caactivity.camine.wallet

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.SPUtils
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.StandIns
import com.mitara.pro_constellation.cabean.CaSendGiftBean
import com.mitara.pro_constellation.cabean.PayTypeBean
import com.mitara.pro_constellation.capresenter.GiftPre
import com.mitara.pro_constellation.ui.caactivity.camine.Rig
import com.mitara.pro_constellation.ui.caactivity.camine.anchor.CaBindCardActivity
import com.mitara.pro_constellation.ui.caactivity.camine.Rig.toastIs
import com.mitara.pro_constellation.ui.caactivity.camine.Rig.until
import com.pay.paytypelibrary.PayUtil
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WalletTest {
    companion object {
        @JvmStatic
        @BeforeClass
        // The call socket's port may be held by another build on this machine; the backend is what these jobs use.
        fun standIns() { runCatching { StandIns.start() } }
    }

    @After
    fun unpaid() {
        PayTask.answer("6001", "")
        PayUtil.answer(1)
    }

    @Test
    fun j27RechargeGoesToTheServersPayTypeAndReloadsOnlyWhenPaid() {
        Rig.login("13900000002", "password02")
        val wallet = Robolectric.buildActivity(PurseActivity::class.java).setup()
        val purse = wallet.get()
        val rv = purse.findViewById<RecyclerView>(R.id.mRecyclerView)
        val balance = purse.findViewById<TextView>(R.id.tv_diamonds)
        until { rv.adapter!!.itemCount > 0 && purse.payTypeBean != null && balance.text.isNotEmpty() }
        Rig.clickItem(rv, 0)
        val pay = purse.findViewById<TextView>(R.id.sb_alipay_recharge)
        // The server's pay type is 3: the SandPay cashier, which answers through the deep link.
        pay.performClick()
        until { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        wallet.newIntent(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        toastIs("用户取消支付")
        PayUtil.answer(2)
        pay.performClick()
        until { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        balance.text = ""
        wallet.newIntent(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        toastIs("支付成功")
        until { balance.text.isNotEmpty() }
        // Pay type 1: the Alipay SDK.
        purse.payTypeBean = PayTypeBean(1)
        pay.performClick()
        toastIs("支付取消")
        PayTask.answer("9000", "")
        balance.text = ""
        pay.performClick()
        toastIs("支付成功")
        until { balance.text.isNotEmpty() }
    }

    @Test
    fun j28ABillOpensItsDetails() {
        Rig.login("13900000004", "password04")
        var sent: CaSendGiftBean? = null
        GiftPre().gratuity("10008", null, 3, 1, 1, object : SimpleCallBack<CaSendGiftBean>() {
            override fun onSuccess(t: CaSendGiftBean) { sent = t }
            override fun onError(e: ApiException) {}
        })
        until { sent != null }
        val purse = Robolectric.buildActivity(PurseActivity::class.java).setup().get()
        purse.findViewById<TextView>(R.id.title_text_right).performClick()
        val bills = Rig.next(CaBillListActivity::class.java)
        val rv = bills.findViewById<RecyclerView>(R.id.mRecyclerView)
        until { rv.adapter!!.itemCount > 0 }
        Rig.clickItem(rv, 0)
        val details = Rig.next(CaBillDetailsActivity::class.java)
        assertEquals("IM打赏支出", details.findViewById<TextView>(R.id.tv_transaction_type).text.toString())
        assertEquals('-', details.findViewById<TextView>(R.id.tv_diamond).text[0])
    }

    @Test
    fun j29BindingFormChecksAndAFrozenAnchorCannotWithdraw() {
        Rig.login("13800000001", "password01")
        val purse = Robolectric.buildActivity(PurseActivity::class.java).setup().get()
        purse.findViewById<TextView>(R.id.sb_sfz_bind).performClick()
        val card = Rig.next(CaBindCardActivity::class.java)
        card.findViewById<TextView>(R.id.sb_bind).performClick()
        toastIs("请选择上传身份证")
        SPUtils.getInstance().put("accountStatus", 2)
        purse.findViewById<TextView>(R.id.sb_alipay_recharge).performClick()
        toastIs(purse.getString(R.string.ca_tip_account_frozen))
        SPUtils.getInstance().put("accountStatus", 1)
        purse.findViewById<TextView>(R.id.sb_alipay_recharge).performClick()
        toastIs("请先绑定支付宝或银行卡")
    }
}
