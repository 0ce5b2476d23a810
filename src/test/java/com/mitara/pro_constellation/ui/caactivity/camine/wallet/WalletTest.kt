/*
 * Robolectric tests of the wallet screen (PurseActivity) and the screens it opens: recharging
 * through two payment paths, the bill list and details, the ID card, bank card and Alipay binding
 * forms, and withdrawal. Each test logs in its own account through Rig, builds activities, taps
 * their views and waits on the toast or view text through Rig.until, which idles the main looper.
 * PayTask.answer and PayUtil.answer fix what the next payment or authorisation returns. That
 * answer stays set between tests, so @After puts back the declining answers that every test
 * expects first. Account status written to SPUtils and balances held by the backend also carry
 * over for the whole run.
 */
package com.mitara.pro_constellation.ui.caactivity.camine.wallet

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.chad.library.adapter.base.BaseQuickAdapter
import com.blankj.utilcode.util.SPUtils
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.StandIns
import com.mitara.pro_constellation.cabean.CaSendGiftBean
import com.mitara.pro_constellation.cabean.PayTypeBean
import com.mitara.pro_constellation.capresenter.GiftPre
import com.mitara.pro_constellation.ui.caactivity.camine.Rig
import com.mitara.pro_constellation.ui.caactivity.camine.anchor.CaBankListActivity
import com.mitara.pro_constellation.ui.caactivity.camine.anchor.CaBindBankActivity
import com.mitara.pro_constellation.ui.caactivity.camine.anchor.CaBindCardActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import org.robolectric.shadows.ShadowDialog
import com.mitara.pro_constellation.ui.caactivity.camine.Rig.toastIs
import com.mitara.pro_constellation.ui.caactivity.camine.Rig.until
import com.pay.paytypelibrary.PayUtil
import standin.CallSocketServer
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Every test logs in with a different phone number, so bindings, bills and balances left by one
 * test do not reach another on the shared backend.
 */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    companion object {
        /**
         * A failed start is swallowed here, so a backend that never came up shows only later, as
         * an until that times out.
         */
        @JvmStatic
        @BeforeClass
        // The call socket's port may be held by another build on this machine; the backend is what these jobs use.
        fun standIns() { runCatching { StandIns.start() } }
    }

    /**
     * Runs after every test, so the next test begins with both payment paths declining no matter
     * what the last test set.
     */
    @After
    fun unpaid() {
        // "6001" is the answer j27 expects to produce "支付取消" and j29 expects to produce "授权失败". A
        // test must call PayTask.answer itself before any step that should succeed.
        PayTask.answer("6001", "")
        // 1 is the cashier answer that j27's first attempt expects to end in "用户取消支付"; 2 is the
        // paid answer.
        PayUtil.answer(1)
    }

    @Test
    fun j27RechargeGoesToTheServersPayTypeAndReloadsOnlyWhenPaid() {
        val me = Rig.login("13900000002", "password02")
        val wallet = Robolectric.buildActivity(PurseActivity::class.java).setup()
        val purse = wallet.get()
        val rv = purse.findViewById<RecyclerView>(R.id.mRecyclerView)
        val balance = purse.findViewById<TextView>(R.id.tv_diamonds)
        // All three must be ready first. The package list is what clickItem taps, payTypeBean
        // picks the payment branch, and toLong on an empty balance text would throw.
        until { rv.adapter!!.itemCount > 0 && purse.payTypeBean != null && balance.text.isNotEmpty() }
        val start = balance.text.toString().toLong()
        // Paid: the provider's notice credits the package's stars once, and the server tells the socket ("7").
        fun credited(times: Int) {
            toastIs("支付成功")
            until { balance.text.isNotEmpty() }
            assertEquals("${start + 60 * times}", balance.text.toString())
            assertTrue(CallSocketServer.current()!!.sentTo("${me.userId}").any { it.contains("\"a\":\"7\"") && it.contains("\"d\":\"${start + 60 * times}\"") })
        }
        Rig.clickItem(rv, 0)   // 60 stars
        val pay = purse.findViewById<TextView>(R.id.sb_alipay_recharge)
        // The server's pay type is 3: the SandPay cashier, which answers through the deep link.
        pay.performClick()
        // The cashier opens as a started activity. Waiting until it is queued keeps the next line
        // from reading a null intent.
        until { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        // The cashier intent is handed straight back to the wallet as its new intent, which stands
        // for the return through the deep link. What it reports comes from PayUtil.answer.
        wallet.newIntent(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        toastIs("用户取消支付")
        PayUtil.answer(2)
        pay.performClick()
        until { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        // The balance is cleared only before the paid attempt, so credited's wait can pass only
        // after the screen reloads the balance. A cancelled attempt leaves the old text in place.
        balance.text = ""
        wallet.newIntent(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        credited(1)
        // Pay type 1: the Alipay SDK.
        purse.payTypeBean = PayTypeBean(1)
        pay.performClick()
        // The Alipay branch starts no screen, so the toast comes straight from the "6001" answer
        // that @After set.
        toastIs("支付取消")
        PayTask.answer("9000", "")
        balance.text = ""
        pay.performClick()
        credited(2)
    }

    @Test
    fun j28ABillOpensItsDetails() {
        Rig.login("13900000004", "password04")
        var sent: CaSendGiftBean? = null
        // Sending a gift first gives this account a spending record, so the bill list has a first
        // row to open.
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
        // The leading '-' marks the amount as spending.
        assertEquals('-', details.findViewById<TextView>(R.id.tv_diamond).text[0])
    }

    @Test
    fun j29BindingFormChecksAndAFrozenAnchorCannotWithdraw() {
        Rig.login("13800000001", "password01")
        val purse = Robolectric.buildActivity(PurseActivity::class.java).setup().get()
        // Tapping bind with no ID photos chosen stops at the photo check before any field is read.
        purse.findViewById<TextView>(R.id.sb_sfz_bind).performClick()
        val card = Rig.next(CaBindCardActivity::class.java)
        card.findViewById<TextView>(R.id.sb_bind).performClick()
        toastIs("请选择上传身份证")
        // Status 2 is the frozen state that the frozen tip is checked against. The value stays in
        // SPUtils, so it is set back to 1 right after.
        SPUtils.getInstance().put("accountStatus", 2)
        purse.findViewById<TextView>(R.id.sb_alipay_recharge).performClick()
        toastIs(purse.getString(R.string.ca_tip_account_frozen))
        SPUtils.getInstance().put("accountStatus", 1)
        // With the account no longer frozen, the same tap gets past the frozen check and stops at
        // the next check, that no payout account is bound.
        purse.findViewById<TextView>(R.id.sb_alipay_recharge).performClick()
        toastIs("请先绑定支付宝或银行卡")
    }

    @Test
    fun j29AnAnchorBindsAlipayAndUnbindsItWithAnSmsCode() {
        Rig.login("13800000006", "password06")
        val purse = Robolectric.buildActivity(PurseActivity::class.java).setup().get()
        val alipay = purse.findViewById<TextView>(R.id.sb_alipay)
        // The Alipay button acts on the loaded user info, so a tap made before it arrives would
        // test nothing.
        until { purse.userInfoBean != null }
        alipay.performClick()
        toastIs("授权失败")
        // An auth result with success, an auth code and result code 200 is what makes the bind go
        // through.
        PayTask.answer("9000", "success=\"true\"&auth_code=\"AC06\"&result_code=\"200\"")
        alipay.performClick()
        toastIs("绑定成功")
        assertEquals("解绑", alipay.text.toString())
        // Rig.tap resets the click windows, because the taps just before would otherwise throttle
        // this withdrawal.
        Rig.tap(purse.findViewById(R.id.sb_alipay_recharge))
        toastIs("提现成功，请等待审核")
        purse.findViewById<TextView>(R.id.title_text_right).performClick()
        val bills = Rig.next(CaBillListActivity::class.java).findViewById<RecyclerView>(R.id.mRecyclerView)
        // The list data is checked rather than itemCount, because the adapter's empty view also
        // counts as one item.
        until { (bills.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }   // not the empty view
        Rig.clickItem(bills, 0)
        assertEquals("提现中", Rig.next(CaBillDetailsActivity::class.java).findViewById<TextView>(R.id.tv_withdrawal_state).text.toString())
        alipay.performClick()
        val unbind = ShadowDialog.getLatestDialog()
        val code = Rig.sms("13800000006") { unbind.findViewById<View>(R.id.tv_get_code).performClick() }
        // Dropping the first digit leaves five digits, so the code is refused and the dialog stays
        // open for the second try.
        unbind.findViewById<EditText>(R.id.et_code).setText(code.substring(1))
        unbind.findViewById<View>(R.id.bt_confirm).performClick()
        toastIs(purse.getString(R.string.ca_input_correct_code))
        unbind.findViewById<EditText>(R.id.et_code).setText(code)
        Thread.sleep(1100) // the confirm button lets one tap a second through
        unbind.findViewById<View>(R.id.bt_confirm).performClick()
        toastIs("解绑成功")
        assertEquals("绑定", alipay.text.toString())
    }

    /**
     * Opens the photo menu, takes its second row, and then hands the chosen file straight to the
     * picker's static result listener, as the picker would.
     */
    private fun pickPhoto(at: View) {
        Rig.tap(at)
        Rig.menu(R.id.tv_menu2)
        PictureSelectionConfig.listener.onResult(Rig.picked())
    }

    /**
     * Sets each view id paired with its text. The order only matters when the same id is given
     * twice.
     */
    private fun fill(screen: Activity, vararg idText: Pair<Int, String>) = idText.forEach { screen.findViewById<TextView>(it.first).text = it.second }

    @Test
    fun j29AnAnchorBindsAnIdCardAndABankCardPassingTheFormsChecks() {
        Rig.login("13800000010", "password10")
        val purse = Robolectric.buildActivity(PurseActivity::class.java).setup().get()
        purse.findViewById<View>(R.id.sb_sfz_bind).performClick()
        val card = Rig.next(CaBindCardActivity::class.java)
        pickPhoto(card.findViewById(R.id.iv_card_front))
        pickPhoto(card.findViewById(R.id.iv_card_back))
        val bind = card.findViewById<View>(R.id.sb_bind)
        // A one-character name, a 14-digit ID number and no validity date fail in that order, so
        // each tap below fixes one field and meets the next check.
        fill(card, R.id.et_nickname to "知", R.id.et_sfz_number to "33010619981015", R.id.et_idAddress to "浙江省杭州市")
        bind.performClick()
        toastIs("请输入2-15位姓名")
        fill(card, R.id.et_nickname to "知秋")
        bind.performClick()
        toastIs("身份证号码格式不正确")
        fill(card, R.id.et_sfz_number to "330106199810151234")
        bind.performClick()
        toastIs("请填写身份证有限期")
        Rig.tap(card.findViewById(R.id.tv_validity))
        // Confirming the date dialog as it opens fills in the validity date, which the check below
        // expects to contain a '.'.
        Rig.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm))
        assertTrue(card.findViewById<TextView>(R.id.tv_validity).text.contains('.'))
        bind.performClick()
        toastIs("绑定成功")
        // A bound card ends the screen with result code 200, which the wallet reads on return.
        assertEquals(200, shadowOf(card).resultCode)

        purse.findViewById<View>(R.id.sb_yhk_bind).performClick()
        val bank = Rig.next(CaBindBankActivity::class.java)
        pickPhoto(bank.findViewById(R.id.iv_yhk))
        fill(bank, R.id.et_nickname to "知秋", R.id.et_sfz_number to "330106199810151234", R.id.et_bank_number to "622200001111", R.id.et_phone_number to "13700000010")
        Rig.tap(bank.findViewById(R.id.tv_bank_name))
        // The bank list is started for a result. Its intent is kept so the result can be delivered
        // against this exact request.
        val toList = Rig.started(CaBankListActivity::class.java)
        val list = Robolectric.buildActivity(CaBankListActivity::class.java, toList).setup().get()
        val banks = list.findViewById<RecyclerView>(R.id.mRecyclerView)
        until { banks.adapter!!.itemCount > 1 }
        Rig.clickItem(banks, 1)
        // Row 1 is chosen, and the list's result intent goes back to the binding screen with code
        // 200, as the framework would deliver it.
        shadowOf(bank).receiveResult(toList, 200, shadowOf(list).resultIntent)
        assertEquals("中国建设银行", bank.findViewById<TextView>(R.id.tv_bank_name).text.toString())
        val sms = Rig.sms("13700000010") { Rig.tap(bank.findViewById(R.id.tv_get_code)) }
        fill(bank, R.id.et_code to sms)
        bank.findViewById<View>(R.id.sb_bind).performClick()
        // A 12-digit card number fails the 16 to 19 digit rule before any upload or code check.
        toastIs("请输入16-19位银行卡号")
        fill(bank, R.id.et_bank_number to "6222000011112222")
        // without an upload token the card photo is not uploaded, and that is said
        Rig.offline {
            bank.findViewById<View>(R.id.sb_bind).performClick()
            toastIs("上传失败请重新上传")
        }
        // a refused code, then another photo: the new photo is uploaded and bound
        fill(bank, R.id.et_code to if (sms == "000000") "111111" else "000000")
        bank.findViewById<View>(R.id.sb_bind).performClick()
        toastIs("验证码错误或已过期")
        // The bound image field is read by reflection, so the later check can show that the second
        // pick replaced the image the refused attempt held.
        val image = CaBindBankActivity::class.java.getDeclaredField("bank_img").apply { isAccessible = true }
        val refused = image.get(bank)
        pickPhoto(bank.findViewById(R.id.iv_yhk))
        fill(bank, R.id.et_code to sms)
        bank.findViewById<View>(R.id.sb_bind).performClick()
        toastIs("绑定成功")
        assertNotEquals(refused, image.get(bank))

        // A new wallet reads both bindings again from the server, so a result kept only in the
        // first screen's memory would not pass.
        val again = Robolectric.buildActivity(PurseActivity::class.java).setup().get()
        until { again.findViewById<TextView>(R.id.sb_yhk_bind).text == "已添加" && again.findViewById<TextView>(R.id.sb_sfz_bind).text == "已添加" }
    }
}
