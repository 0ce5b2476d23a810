/*
 * Shows the details of one wallet bill passed in through the launching intent. initData reads the
 * parcelled bean once and runs one branch of a when on its transaction type. Each branch fills the
 * shared header, amount, number and time views, and some branches also reveal extra rows for pay
 * type, price, withdrawal account and state, or call length. Types 9 and above, including unknown
 * values, load the other party's avatar and name and take the amount's sign from operationType,
 * while the lower types use a fixed icon and title. No presenter or load-state layer is used, and
 * the title bar only offers a back button that closes the screen.
 */
package com.mitara.pro_constellation.ui.caactivity.camine.wallet

import android.annotation.SuppressLint
import android.view.View
import com.blankj.utilcode.util.ColorUtils
import com.pets.progect.base.BaseActivity
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabase.BasePre
import com.mitara.pro_constellation.cabean.CaBillBean
import com.mitara.pro_constellation.cautils.CaCurrencyUtils
import com.mitara.pro_constellation.cautils.CaGlideUtils
import kotlinx.android.synthetic.main.activity_ca_bill_details.*

class CaBillDetailsActivity : BaseActivity<BasePre>() {
    // Holds the bill read from the intent in initData; it stays null if the extra is missing, and
    // nothing else in this class reads it afterwards.
    var caBillBean: CaBillBean? = null


    // The layout supplies every view reached through the synthetic import, including the optional
    // rows that the branches below make visible.
    override fun getLayoutId(): Int {
        return R.layout.activity_ca_bill_details
    }

    // The lint suppression covers the labels built by string concatenation, such as the signed
    // amount with its suffix.
    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Reads the bean under the key "billBean", which the launching screen must use; with no
        // extra or a different key the result is null, the also block below is skipped, and the
        // views keep what the layout defines.
        caBillBean = intent.getParcelableExtra("billBean")
        caBillBean?.also { billBean ->
            when {
                // Branches are tested top to bottom and the first match wins; types 1 to 8 use the
                // fixed detail icon, while 9 to 14 and any other value use the counterpart's
                // avatar. Type 1 is the only branch that shows the pay-type and price rows.
                billBean.transactionType == 1 -> {
                    iv_avatar.setImageResource(R.mipmap.ca_icon_mine_xiangqing)
                    tv_title.text = "充值"
                    // The amount is plain concatenation with no number formatting, so diamonds of
                    // 50 gives "+50星光".
                    tv_diamond.text = "+" + billBean.diamonds + "星光"
                    tv_bill_number.text = billBean.billNumber.toString()
                    tv_create_time.text = billBean.createTime.toString()
                    tv_transaction_type.text = "充值"
                    layout_pay_type.visibility = View.VISIBLE
                    // payType 1, 2 and 3 map to fixed labels; zero, negative or any other value
                    // falls through to the last label.
                    tv_pay_type.text = when {
                        billBean.payType == 1 -> {
                            "微信支付"
                        }
                        billBean.payType == 2 -> {
                            "支付宝支付"
                        }
                        billBean.payType == 3 -> {
                            "IAP"
                        }
                        else -> {
                            "其他"
                        }
                    }
                    layout_pay_price.visibility = View.VISIBLE
                    // price is converted with toInt before CaCurrencyUtils.formatMoney receives
                    // it, and the returned text is prefixed with the currency sign.
                    tv_pay_price.text = "￥" + CaCurrencyUtils.formatMoney(billBean.price.toInt())
                }
                // Types 2, 3, 4, 7 and 8 differ only in the title and type label; they fill the
                // same five views as type 1 but reveal no extra rows.
                billBean.transactionType == 2 -> {
                    iv_avatar.setImageResource(R.mipmap.ca_icon_mine_xiangqing)
                    tv_title.text = "充值补单"
                    tv_diamond.text = "+" + billBean.diamonds + "星光"
                    tv_bill_number.text = billBean.billNumber.toString()
                    tv_create_time.text = billBean.createTime.toString()
                    tv_transaction_type.text = "充值补单"
                }
                billBean.transactionType == 3 -> {
                    iv_avatar.setImageResource(R.mipmap.ca_icon_mine_xiangqing)
                    tv_title.text = "分销订单"
                    tv_diamond.text = "+" + billBean.diamonds + "星光"
                    tv_bill_number.text = billBean.billNumber.toString()
                    tv_create_time.text = billBean.createTime.toString()
                    tv_transaction_type.text = "分销订单"
                }
                billBean.transactionType == 4 -> {
                    iv_avatar.setImageResource(R.mipmap.ca_icon_mine_xiangqing)
                    tv_title.text = "分销补单"
                    tv_diamond.text = "+" + billBean.diamonds + "星光"
                    tv_bill_number.text = billBean.billNumber.toString()
                    tv_create_time.text = billBean.createTime.toString()
                    tv_transaction_type.text = "分销补单"
                }
                // Types 5 and 6 share one branch and are the only types below 9 shown as a
                // deduction, with a minus sign before the amount.
                billBean.transactionType == 5 || billBean.transactionType == 6 -> {
                    iv_avatar.setImageResource(R.mipmap.ca_icon_mine_xiangqing)
                    tv_title.text = "提现"
                    tv_diamond.text = "-" + billBean.diamonds + "星光"
                    tv_bill_number.text = billBean.billNumber.toString()
                    tv_create_time.text = billBean.createTime.toString()
                    tv_transaction_type.text = "提现"
                    layout_wi_account.visibility = View.VISIBLE
                    // The account row shows the bean's nickname field; no other field of the bean
                    // is used for the account.
                    tv_withdrawal_account.text = billBean.nickname.toString()
                    layout_withdrawal_state.visibility = View.VISIBLE
                    // withdrawalState 1 and 2 get their own text and the accent colour; every
                    // other value, including 0, shows the completed label and keeps whatever text
                    // colour the layout gives.
                    when {
                        billBean.withdrawalState == 1 -> {
                            tv_withdrawal_state.text = "提现中"
                            tv_withdrawal_state.setTextColor(ColorUtils.getColor(R.color.colorAccent))
                        }
                        billBean.withdrawalState == 2 -> {
                            tv_withdrawal_state.text = "提现失败"
                            tv_withdrawal_state.setTextColor(ColorUtils.getColor(R.color.colorAccent))
                        }
                        else -> {
                            tv_withdrawal_state.text = "已提现"
                        }
                    }
                }
                billBean.transactionType == 7 -> {
                    iv_avatar.setImageResource(R.mipmap.ca_icon_mine_xiangqing)
                    tv_title.text = "收入补单"
                    tv_diamond.text = "+" + billBean.diamonds + "星光"
                    tv_bill_number.text = billBean.billNumber.toString()
                    tv_create_time.text = billBean.createTime.toString()
                    tv_transaction_type.text = "收入补单"
                }
                billBean.transactionType == 8 -> {
                    iv_avatar.setImageResource(R.mipmap.ca_icon_mine_xiangqing)
                    tv_title.text = "赠送订单"
                    tv_diamond.text = "+" + billBean.diamonds + "星光"
                    tv_bill_number.text = billBean.billNumber.toString()
                    tv_create_time.text = billBean.createTime.toString()
                    tv_transaction_type.text = "赠送订单"
                }
                // From here on the title is the counterpart's nickname and the avatar comes from
                // targetAvatar, loaded through CaGlideUtils with ca_ic_default_avatar passed as
                // the fallback image.
                billBean.transactionType == 9 -> {
                    CaGlideUtils.getInstance()
                        .loadImages(
                            this,
                            iv_avatar,
                            billBean.targetAvatar.toString(),
                            R.mipmap.ca_ic_default_avatar
                        )
                    tv_title.text = billBean.targetNickname.toString()
                    // operationType 0 means a deduction and any other value an income, so for
                    // diamonds 30 the text is "-30星光" when operationType is 0 and "+30星光" when it
                    // is 1 or 2; the type label below follows the same test.
                    tv_diamond.text =
                        (if (billBean.operationType == 0) "-" else "+") + billBean.diamonds + "星光"
                    tv_bill_number.text = billBean.billNumber.toString()
                    tv_create_time.text = billBean.createTime.toString()
                    tv_transaction_type.text = if (billBean.operationType == 0) "视频支出" else "视频收入"
                    layout_call_time.visibility = View.VISIBLE
                    // callTime is in seconds and shown as whole minutes and seconds, so 125 seconds
                    // becomes 02分05秒 and an hour and a half 90分00秒.
                    tv_call_time.text = String.format("%02d分%02d秒", billBean.callTime / 60, billBean.callTime % 60)
                }
                // Matches the type 9 branch except for the type label, including the call-time
                // row.
                billBean.transactionType == 10 -> {
                    CaGlideUtils.getInstance()
                        .loadImages(
                            this,
                            iv_avatar,
                            billBean.targetAvatar.toString(),
                            R.mipmap.ca_ic_default_avatar
                        )
                    tv_title.text = billBean.targetNickname.toString()
                    tv_diamond.text =
                        (if (billBean.operationType == 0) "-" else "+") + billBean.diamonds + "星光"
                    tv_bill_number.text = billBean.billNumber.toString()
                    tv_create_time.text = billBean.createTime.toString()
                    tv_transaction_type.text = if (billBean.operationType == 0) "语音支出" else "语音收入"
                    layout_call_time.visibility = View.VISIBLE
                    // Same minutes-seconds format as the video call branch; only types 9 and 10
                    // show the call-time row.
                    tv_call_time.text = String.format("%02d分%02d秒", billBean.callTime / 60, billBean.callTime % 60)
                }
                // Types 11 to 14 follow the same pattern as 9 and 10 but never touch the call-time
                // row, so layout_call_time keeps the visibility the layout gives it.
                billBean.transactionType == 11 -> {
                    CaGlideUtils.getInstance()
                        .loadImages(
                            this,
                            iv_avatar,
                            billBean.targetAvatar.toString(),
                            R.mipmap.ca_ic_default_avatar
                        )
                    tv_title.text = billBean.targetNickname.toString()
                    tv_diamond.text =
                        (if (billBean.operationType == 0) "-" else "+") + billBean.diamonds + "星光"
                    tv_bill_number.text = billBean.billNumber.toString()
                    tv_create_time.text = billBean.createTime.toString()
                    tv_transaction_type.text =
                        if (billBean.operationType == 0) "视频打赏支出" else "视频打赏收入"
                }
                billBean.transactionType == 12 -> {
                    CaGlideUtils.getInstance()
                        .loadImages(
                            this,
                            iv_avatar,
                            billBean.targetAvatar.toString(),
                            R.mipmap.ca_ic_default_avatar
                        )
                    tv_title.text = billBean.targetNickname.toString()
                    tv_diamond.text =
                        (if (billBean.operationType == 0) "-" else "+") + billBean.diamonds + "星光"
                    tv_bill_number.text = billBean.billNumber.toString()
                    tv_create_time.text = billBean.createTime.toString()
                    tv_transaction_type.text =
                        if (billBean.operationType == 0) "语音打赏支出" else "语音打赏收入"
                }
                billBean.transactionType == 13 -> {
                    CaGlideUtils.getInstance()
                        .loadImages(
                            this,
                            iv_avatar,
                            billBean.targetAvatar.toString(),
                            R.mipmap.ca_ic_default_avatar
                        )
                    tv_title.text = billBean.targetNickname.toString()
                    tv_diamond.text =
                        (if (billBean.operationType == 0) "-" else "+") + billBean.diamonds + "星光"
                    tv_bill_number.text = billBean.billNumber.toString()
                    tv_create_time.text = billBean.createTime.toString()
                    tv_transaction_type.text = if (billBean.operationType == 0) "IM打赏支出" else "IM打赏收入"
                }
                billBean.transactionType == 14 -> {
                    CaGlideUtils.getInstance()
                        .loadImages(
                            this,
                            iv_avatar,
                            billBean.targetAvatar.toString(),
                            R.mipmap.ca_ic_default_avatar
                        )
                    tv_title.text = billBean.targetNickname.toString()
                    tv_diamond.text =
                        (if (billBean.operationType == 0) "-" else "+") + billBean.diamonds + "星光"
                    tv_bill_number.text = billBean.billNumber.toString()
                    tv_create_time.text = billBean.createTime.toString()
                    tv_transaction_type.text = if (billBean.operationType == 0) "IM消息支出" else "IM消息收入"
                }
                else -> {
                    // Any transaction type not listed above, including 0 or negative values, lands
                    // here and is shown like a counterpart entry with a generic income or expense
                    // label.
                    CaGlideUtils.getInstance()
                        .loadImages(
                            this,
                            iv_avatar,
                            billBean.targetAvatar.toString(),
                            R.mipmap.ca_ic_default_avatar
                        )
                    tv_title.text = billBean.targetNickname.toString()
                    tv_diamond.text =
                        (if (billBean.operationType == 0) "-" else "+") + billBean.diamonds + "星光"
                    tv_bill_number.text = billBean.billNumber.toString()
                    tv_create_time.text = billBean.createTime.toString()
                    tv_transaction_type.text = if (billBean.operationType == 0) "其他支出" else "其他收入"
                }
            }
        }
    }

    // Left empty because all view content is set in initData and setTitle.
    override fun initView() {

    }

    // No presenter is created; the screen only renders the parcelled bean and makes no requests of
    // its own.
    override fun createPresenter(): BasePre? {
        return null
    }

    // Load-state handling is turned off, which is why onRetryBtnClick below has nothing to do.
    override fun useLoadSir(): Boolean {
        return false
    }

    override fun onRetryBtnClick() {

    }

    // Sets a fixed page title and the dark back arrow; initListener attaches the click handler to
    // the same title_left_view.
    override fun setTitle() {
        title_name.text = "账单详情"
        title_left_view.setImageResource(R.mipmap.ca_icon_return_black)
    }

    override fun initListener() {
        //左侧返回按钮
        title_left_view.setOnClickListener {
            // Closing the activity is the only action here; no result is set for the caller.
            finish()
        }
    }

}
