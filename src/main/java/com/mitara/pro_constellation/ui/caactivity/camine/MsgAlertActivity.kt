/*
 * Lists six device-type entries, and each one opens the same notification-settings web page titled
 * 手机设置. The entries differ only in the typeId query value appended to CaBaseUrl.h5_xxtx. There is
 * no presenter and no data loading: only the back button and these six entries respond to clicks.
 */
package com.mitara.pro_constellation.ui.caactivity.camine

import com.pets.progect.base.BaseActivity
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cahttp.CaBaseUrl
import com.mitara.pro_constellation.ui.caactivity.CaWebViewActivity
import kotlinx.android.synthetic.main.activity_ca_msg_alert.*

//消息提醒设置

class MsgAlertActivity : BaseActivity<Nothing>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_ca_msg_alert
    }

    override fun setTitle() {
    }

    override fun initListener() {
        /**返回*/
        this@MsgAlertActivity.title_left_view.setOnClickListener {
            finish()
        }

        /**魅族*/
        this@MsgAlertActivity.tv_meizu.setOnClickListener {
            // typeId runs from 0 here up to 5, in the order the entries are wired below. The query
            // is joined with "?", which expects h5_xxtx to carry no query string of its own.
            CaWebViewActivity.startActivity("手机设置", CaBaseUrl.h5_xxtx + "?typeId=0")
        }

        /**小米*/
        this@MsgAlertActivity.tv_xiaomi.setOnClickListener {
            CaWebViewActivity.startActivity("手机设置", CaBaseUrl.h5_xxtx + "?typeId=1")
        }

        /**vivo*/
        this@MsgAlertActivity.tv_vivo.setOnClickListener {
            CaWebViewActivity.startActivity("手机设置", CaBaseUrl.h5_xxtx + "?typeId=2")
        }

        /**OPPO*/
        this@MsgAlertActivity.tv_oppo.setOnClickListener {
            CaWebViewActivity.startActivity("手机设置", CaBaseUrl.h5_xxtx + "?typeId=3")
        }

        /**华为*/
        this@MsgAlertActivity.tv_huawei.setOnClickListener {
            CaWebViewActivity.startActivity("手机设置", CaBaseUrl.h5_xxtx + "?typeId=4")
        }

        /**其它*/
        this@MsgAlertActivity.tv_other.setOnClickListener {
            // 5 is used for the catch-all entry, after the five named device types 0 to 4.
            CaWebViewActivity.startActivity("手机设置", CaBaseUrl.h5_xxtx + "?typeId=5")

        }

    }

    override fun initView() {

    }

    override fun createPresenter(): Nothing? {
        return null
    }

    override fun initData() {
    }

    override fun useLoadSir(): Boolean {
        return false
    }

    override fun onRetryBtnClick() {
    }
}
