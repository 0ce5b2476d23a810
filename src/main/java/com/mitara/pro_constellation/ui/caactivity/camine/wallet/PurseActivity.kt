/*
 * Runs the wallet screen: for users whose stored type is 2 it shows a withdrawal balance, binding
 * buttons and a withdraw action, and for everyone else a grid of recharge options with a pay
 * button. initData and each pull-to-refresh call query_user_center, which fills in the balances
 * and the binding buttons; non-type-2 users also get the recharge list and a one-time pay-channel
 * lookup. The pay button uses the selected row (mPosition) and payTypeBean to choose one of three
 * payment paths. Payment outcomes come back through onNewIntent, the "pay_suce" bus event and
 * onActivityResult, and each of these refreshes the user info.
 */
package com.mitara.pro_constellation.ui.caactivity.camine.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.BusUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.pets.progect.base.BaseActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.PayTypeBean
import com.mitara.pro_constellation.cabean.RechargeBean
import com.mitara.pro_constellation.cabean.UserInfoBeanCa
import com.mitara.pro_constellation.cadialog.DialogUnBindAilpayCa
import com.mitara.pro_constellation.cahelper.CaPreferenceHelper
import com.mitara.pro_constellation.cahelper.CaRecyclerViewHelper
import com.mitara.pro_constellation.cahttp.CaBaseUrl
import com.mitara.pro_constellation.capay.CaPayUtils
import com.mitara.pro_constellation.capresenter.BanclePre
import com.mitara.pro_constellation.capresenter.BindPre
import com.mitara.pro_constellation.capresenter.UserInfoPre
import com.mitara.pro_constellation.cautils.CaCurrencyUtils
import com.mitara.pro_constellation.ui.caactivity.CaWebViewActivity
import com.mitara.pro_constellation.ui.caactivity.camine.anchor.CaBindBankActivity
import com.mitara.pro_constellation.ui.caactivity.camine.anchor.CaBindCardActivity
import com.mitara.pro_constellation.ui.caadapter.CaRechargeAdapter
import com.zhouyou.http.callback.ProgressDialogCallBack
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_ca_wallet.*

class PurseActivity : BaseActivity<BanclePre>(){

    /**
     * 用户信息
     */
    var userInfoBean: UserInfoBeanCa? = null
    // Both helper presenters are created lazily on first use; onDestroy cancels them, so it
    // creates them at that point if they were never used.
    private val userInfoPre: UserInfoPre by lazy {
        UserInfoPre()
    }

    private val bindPre: BindPre by lazy {
        BindPre()
    }

    /**
     * 充值列表
     */
    var mList = ArrayList<RechargeBean>()

    /**
     * 适配器
     */
    var mAdapter: CaRechargeAdapter? = null

    // Index into mList of the last tapped recharge row, or -1 when none has been tapped since the
    // list was last loaded. It can still point at a row that has since been unchecked.
    var mPosition = -1
    override fun getLayoutId(): Int {
        return R.layout.activity_ca_wallet
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun useLoadSir(): Boolean {
        return false
    }

    override fun createPresenter(): BanclePre {
        return BanclePre()
    }

    // The branch uses the locally stored user type, not the server's userType that
    // query_user_center later reads, so the two can disagree until the user info arrives.
    override fun initView() {
        if (CaPreferenceHelper.user_type() != 2) {
            mAdapter = CaRechargeAdapter(mList)
            CaRecyclerViewHelper.initRecyclerViewG(
                this,
                mRecyclerView,
                mAdapter,
                2
            )
            // Keeps at most one row checked. Example: mPosition=0, tap row 3 → row 0 unchecked,
            // row 3 checked, mPosition=3; tap row 3 again → row 3 unchecked, mPosition stays 3.
            mAdapter?.setOnItemClickListener { adapter, _, position ->
                if (mPosition != -1) {
                    if (mPosition != position) {
                        mList[mPosition].check = false
                        adapter.notifyItemChanged(mPosition)
                        mList[position].check = true
                        adapter.notifyItemChanged(position)
                        mPosition = position
                    } else {
                        mList[mPosition].check = !mList[position].check
                        adapter.notifyItemChanged(position)
                        mPosition = position
                    }
                } else {
                    mList[position].check = true
                    adapter.notifyItemChanged(position)
                    mPosition = position
                }
                // The pay button is enabled and given the gradient only while some row is checked;
                // otherwise it is disabled and greyed.
                val filter: List<RechargeBean> = mList.filter { it.check }
                if (filter.toList().isNotEmpty()) {
                    sb_alipay_recharge.setEnabled(true)
                    sb_alipay_recharge
                        .setShapeGradientAngle(135)
                        .setShapeGradientStartColor(ColorUtils.getColor(R.color.ca_gradientStartColor))
                        .setShapeGradientEndColor(ColorUtils.getColor(R.color.ca_gradientEndColor))
                        .setUseShape()
                } else {
                    sb_alipay_recharge.setEnabled(false)
                    sb_alipay_recharge
                        .setShapeGradientAngle(135)
                        .setShapeGradientStartColor(ColorUtils.getColor(R.color.ca_gary_cc))
                        .setShapeGradientEndColor(ColorUtils.getColor(R.color.ca_gary_cc))
                        .setUseShape()
                }
            }
            mRecyclerView.setVisibility(View.VISIBLE)
        } else {

            // For type-2 users the button always gets the gradient, and its enabled state is not
            // changed here.
            sb_alipay_recharge
                .setShapeGradientAngle(135)
                .setShapeGradientStartColor(ColorUtils.getColor(R.color.ca_gradientStartColor))
                .setShapeGradientEndColor(ColorUtils.getColor(R.color.ca_gradientEndColor))
                .setUseShape()

            // Builds the hint text with the contact number coloured in the gradient end colour.
            SpanUtils.with(tv_weixin)
                .append("4、非工会主播提现添加微信:")
                .append("13000000000")
                .setForegroundColor(ColorUtils.getColor(R.color.ca_gradientEndColor))
                .appendLine()
                .create()

            // Tapping the hint copies the same number that the span shows.
            tv_weixin.setOnClickListener {
                ClipboardUtils.copyText("13000000000")
                ToastUtils.showShort("复制成功")
            }
        }
    }

    override fun initListener() {

        title_left_view.setOnClickListener {
            finish()
        }

        title_text_right.setOnClickListener {
            ActivityUtils.startActivity(
                CaBillListActivity::class.java
            )
        }

        // Refreshes without a progress dialog. The pay-channel lookup (p_type) is not repeated
        // here; it runs only once, from initData.
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                query_user_center(false, false)
                if (CaPreferenceHelper.user_type() != 2) {
                    // 充值列表
                    recharge_config(false, false)
                }
            }
        })

        sb_alipay.setOnClickListener {
            // The button's own text acts as the binding state: query_user_center, bind_alipay and
            // the unbind callback each set it to "解绑" or "绑定".
            if (sb_alipay.text == "解绑") {
                userInfoBean?.let { userInfoBean ->
                    DialogUnBindAilpayCa(
                        this,
                        userInfoBean.phone,
                        mProgressDialog,
                        object : DialogUnBindAilpayCa.UnbindCallBack {
                            // After a successful unbind, the button is put back to the unbound
                            // label and the accent colour without refetching user info.
                            override fun callBack() {
                                sb_alipay
                                    .setText("绑定")
                                sb_alipay
                                    .setTextColor(ColorUtils.getColor(R.color.colorAccent))
                                sb_alipay
                                    .setShapeStrokeColor(ColorUtils.getColor(R.color.colorAccent))
                                    .setUseShape()
                            }
                        })
                }
            } else {
                CaPayUtils.bind_query_alipay_sign(this, this.mProgressDialog)
            }
        }

        // Request code 201; onActivityResult refreshes the user info when this screen returns.
        sb_sfz_bind.setOnClickListener {
            ActivityUtils.startActivityForResult(
                this,
                CaBindCardActivity::class.java,
                201
            )
        }

        sb_yhk_bind.setOnClickListener {
            ActivityUtils.startActivityForResult(
                this,
                CaBindBankActivity::class.java,
                201
            )
        }

        // Type other than 2 means recharge with the selected row; type 2 means withdraw.
        sb_alipay_recharge.setOnClickListener {
            if (CaPreferenceHelper.user_type() != 2) {
                // Nothing happens if no row has been tapped since the last list load.
                if (mPosition != -1) {
                    val rechargeBean = mList[mPosition]
                    // payType 1 goes to the Alipay sign call, 2 opens a web payment page and 3
                    // calls sand_sign. Any other payType does nothing. A null payTypeBean (lookup
                    // not yet returned or failed) falls back to sand_sign through the elvis
                    // branch.
                    payTypeBean?.let {
                        if (payTypeBean!!.payType == 1) {
                            // 1 zfb
                            CaPayUtils.query_alipay_sign(
                                this,
                                this.mProgressDialog,
                                rechargeBean
                                    .id
                            )
                        } else if (payTypeBean!!.payType == 2) {
                            // 2 网页支付
                            val str =
                                CaBaseUrl.PAY_RESULT + "?a=" + CaPreferenceHelper
                                    .userIdStr() + "&b=" + rechargeBean.id + "&c=" + AppUtils
                                .getAppVersionName() + "&d=1&e=" + AppUtils.getAppPackageName() +
                                        "&f=" + CaPreferenceHelper.session()
                            // The URL carries the user id, recharge id, app version, d=1, the
                            // package name and the session as query parameters a through f.
                            CaWebViewActivity.startActivity(
                                this,
                                "正在支付",
                                str
                            )
                        } else if (payTypeBean!!.payType == 3) {
                            // 3 sand 支付
                            CaPayUtils.sand_sign(
                                this,
                                this.mProgressDialog,
                                rechargeBean
                                    .id
                            )
                        }
                    } ?: CaPayUtils.sand_sign(
                        this,
                        this.mProgressDialog,
                        rechargeBean.id
                    )
                }
            } else {
                // accountState 1 sends the withdrawal and 2 shows the frozen-account toast; any
                // other value does nothing.
                if (CaPreferenceHelper.accountState() == 1) {
                    // 正常
                    presenter?.with_drawal(object : ProgressDialogCallBack<Any?>(this.mProgressDialog, true, true) {
                        override fun onSuccess(result: Any?) {
                            // Result code 200 lets a caller that launched through the second
                            // startActivity (request 200) see that a withdrawal went through.
                            setResult(200)
                            runOnUiThread {
                                ToastUtils.showShort("提现成功，请等待审核")
                            }
                            query_user_center(false, false)
                        }

                        override fun onError(e: ApiException?) {
                            super.onError(e)
                            runOnUiThread {
                                ToastUtils.showShort(e?.message.toString())
                            }
                        }
                    })
                } else if (CaPreferenceHelper.accountState() == 2) {
                    // 冻结
                    ToastUtils.showShort(getString(R.string.ca_tip_account_frozen))
                }
            }
        }
    }

    // The first load shows a cancellable progress dialog; later refreshes pass false for both
    // flags.
    override fun initData() {
        query_user_center(true, true)
        if (CaPreferenceHelper.user_type() != 2) {
            // 充值列表
            recharge_config(false, false)
            p_type()
        }
    }

    /**
     * 通道类型
     */
    var payTypeBean: PayTypeBean? = null
    // Errors are ignored and payTypeBean stays null, which makes the pay button take the sand_sign
    // fallback.
    private fun p_type() {
        presenter.p_type(object : SimpleCallBack<PayTypeBean?>() {
            override fun onSuccess(result: PayTypeBean?) {
                payTypeBean = result
            }

            override fun onError(e: ApiException?) {}
        })
    }

    // isShowProgress and isCancel are passed straight to ProgressDialogCallBack to control whether
    // a dialog is shown and whether it can be cancelled.
    fun query_user_center(isShowProgress: Boolean, isCancel: Boolean) {
        userInfoPre.query_user_center(object : ProgressDialogCallBack<UserInfoBeanCa?>(this.mProgressDialog, isShowProgress, isCancel) {
            override fun onSuccess(result: UserInfoBeanCa?) {
                // userInfoBean is stored even when null; the unbind dialog on sb_alipay reads its
                // phone and does nothing while it is null.
                userInfoBean = result
                result?.let {
                    // The refresh indicator is finished only inside the non-null branch; onError
                    // finishes it on failure.
                    refreshLayout.finishRefresh()
                    runOnUiThread {
                        // Here the layout follows the server's userType; 2 shows the income
                        // balance, the binding rows and the withdraw button.
                        if (result.userType == 2) {
                            layout_anchor_balance.visibility = View.VISIBLE
                            tv_anchor_diamonds.text = "可提现星光：" + "${result.incomeBalance}"
                            tv_anchor_balance.text = CaCurrencyUtils.formatMoney(result.incomeBalance.toInt())

                            layout_author.visibility = View.VISIBLE
                            sb_alipay_recharge.text = "提现"
                            sb_alipay_recharge.visibility = View.VISIBLE
                            // A state of 1 marks the account as bound, so the button offers
                            // unbinding in grey; any other value shows "绑定".
                            if (result.zfbState == 1) {
                                sb_alipay.text = "解绑"
                                sb_alipay
                                    .setTextColor(ColorUtils.getColor(R.color.ca_gary_d0))
                                sb_alipay
                                    .setShapeStrokeColor(ColorUtils.getColor(R.color.ca_gary_d0))
                                    .setUseShape()
                            } else {
                                sb_alipay.text = "绑定"
                            }

                            if (result.sfzState == 1) {
                                sb_sfz_bind.text = "已添加"
                                sb_sfz_bind
                                    .setTextColor(ColorUtils.getColor(R.color.ca_gary_d0))
                                sb_sfz_bind
                                    .setShapeStrokeColor(ColorUtils.getColor(R.color.ca_gary_d0))
                                    .setUseShape()
                                // Once added, the ID-card button is disabled, so a later refresh
                                // with sfzState 0 changes its text but does not re-enable it.
                                sb_sfz_bind.setEnabled(false)
                            } else {
                                sb_sfz_bind.text = "添加"
                            }

                            if (result.yhkState == 1) {
                                sb_yhk_bind.text = "已添加"
                                sb_yhk_bind
                                    .setTextColor(ColorUtils.getColor(R.color.ca_gary_d0))
                                sb_yhk_bind
                                    .setShapeStrokeColor(ColorUtils.getColor(R.color.ca_gary_d0))
                                    .setUseShape()
                                // The same one-way disabling applies to the bank-card button.
                                sb_yhk_bind.setEnabled(false)
                            } else {
                                sb_yhk_bind.text = "添加"
                            }
                        } else {
                            // Other user types see the pay balance and the recharge button.
                            tv_diamonds.visibility = View.VISIBLE
                            textView.visibility = View.VISIBLE
                            tv_diamonds.text = "${result.payBalance}"
                            sb_alipay_recharge.visibility = View.VISIBLE
                        }
                    }
                }
            }

            override fun onError(e: ApiException?) {
                super.onError(e)
                refreshLayout.finishRefresh()
            }
        })
    }

    // A non-null result replaces the whole list and resets mPosition to -1, so an old index is
    // never used against new rows. A null result leaves the old list. Errors use the callback's
    // default handling.
    private fun recharge_config(isShowProgress: Boolean, isCancel: Boolean) {
        presenter?.recharge_config(object : ProgressDialogCallBack<List<RechargeBean>?>(this.mProgressDialog, isShowProgress, isCancel) {
            override fun onSuccess(result: List<RechargeBean>?) {
                result?.let {
                    mPosition = -1
                    mList.clear()
                    mList.addAll(it)
                    mAdapter?.notifyDataSetChanged()
                }
            }
        })
    }

    override fun setTitle() {
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.colorAccent));
        // The title comes from the "title" extra that both companion launchers always put.
        title_name.text = intent.getStringExtra("title")
        title_text_right.setTextColor(ColorUtils.getColor(R.color.ca_white))
        title_text_right.text = "明细"
        title_name.setTextColor(ColorUtils.getColor(R.color.ca_white))
        title_left_view.setImageResource(R.mipmap.ca_icon_return_white)
        title_layouts.setBackgroundColor(ColorUtils.getColor(R.color.ca_transparent))
    }

    // Cancels outstanding requests from the two helper presenters and any payment in progress via
    // CaPayUtils.cancelPay.
    override fun onDestroy() {
        super.onDestroy()
        userInfoPre.cancelRequest()
        bindPre.cancelRequest()

        CaPayUtils.cancelPay()
    }

    // Handles a payment return delivered as a URI: payCode "1" means cancelled, "2" means success
    // and triggers a refresh, and any other non-empty code means failure. A missing or empty
    // payCode is ignored.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val uri = intent.data
        if (uri != null) {
            val payCode = uri.getQueryParameter("payCode")
            if (!TextUtils.isEmpty(payCode)) {
                when (payCode) {
                    "1" -> {
                        ToastUtils.showShort("用户取消支付")
                    }
                    "2" -> {
                        query_user_center(false, false)
                        ToastUtils.showShort("支付成功")
                    }
                    else -> {
                        ToastUtils.showShort("支付失败")
                    }
                }
            }
        }
    }

    override fun onRetryBtnClick() {

    }

    // Every returning result refreshes the user info. Only request 200 with result 200 also passes
    // result 200 up to this screen's own caller.
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200 && resultCode == 200) {
            setResult(200)
            query_user_center(false, false)
        } else if (requestCode == 201 && resultCode == 200) {
            query_user_center(false, false)
        } else {
            query_user_center(false, false)
        }
    }

    // Bus event tagged "pay_suce" refreshes the balances after a payment.
    @BusUtils.Bus(tag = "pay_suce")
    fun onPaySuccess() {
        query_user_center(false, false)
    }

    // Bus event tagged "ailplay_auth" delivers an auth code, which is handed to bind_alipay.
    @BusUtils.Bus(tag = "ailplay_auth")
    fun onPayAuth(auth_code: String?) {
        bind_alipay(auth_code)
    }

    // A null or empty auth code is dropped without any request or message.
    private fun bind_alipay(auth_code: String?) {
        if (TextUtils.isEmpty(auth_code)) {
            return
        }
        bindPre.bind_alipay(
            auth_code,
            object : ProgressDialogCallBack<Any?>(this.mProgressDialog, true, true) {
                // On success the button switches to the grey unbind state locally, without
                // refetching user info.
                override fun onSuccess(result: Any?) {
                    runOnUiThread {
                        ToastUtils.showShort("绑定成功")
                        sb_alipay.text = "解绑"
                        sb_alipay
                            .setTextColor(ColorUtils.getColor(R.color.ca_gary_d0))
                        sb_alipay
                            .setShapeStrokeColor(ColorUtils.getColor(R.color.ca_gary_d0))
                            .setUseShape()
                    }
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    runOnUiThread {
                        ToastUtils.showShort(e?.message)
                    }
                }
            }
        )
    }

    // Two launchers differ only in their default title and in whether a result is requested.
    companion object {
        fun startActivity(title: String?) {
            val bundle = Bundle()
            if (TextUtils.isEmpty(title)) {
                // With a null or empty title the screen gets this default; otherwise the given
                // title is used.
                bundle.putString("title", "我的星光")
            } else {
                bundle.putString("title", title.toString())
            }
            ActivityUtils.startActivity(
                bundle,
                PurseActivity::class.java
            )
        }

        /**
         * Starts the screen for result with request code 200, so the caller receives result 200
         * after a successful withdrawal or after a child screen returns with result 200 for that
         * request code.
         */
        fun startActivity(title: String?, activity: Activity) {
            val bundle = Bundle()
            if (TextUtils.isEmpty(title)) {
                bundle.putString("title", "我的钱包")
            } else {
                bundle.putString("title", title.toString())
            }
            ActivityUtils.startActivityForResult(
                bundle,
                activity,
                PurseActivity::class.java,
                200
            )
        }
    }
}
