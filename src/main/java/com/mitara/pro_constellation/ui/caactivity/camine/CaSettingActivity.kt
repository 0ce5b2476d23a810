/*
 * A settings screen whose clicks lead to logout, agreement and help web pages, the
 * notification-alert screen, a version check, cache clearing and account deletion. The version
 * check and account deletion go through the presenter from createPresenter. Their callbacks toast
 * any error on the main thread, and account deletion first asks for confirmation in a dialog. A
 * version-update request that is still running is cancelled in onDestroy.
 */
package com.mitara.pro_constellation.ui.caactivity.camine

import android.annotation.SuppressLint
import com.azhon.appupdate.utils.ApkUtil
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.pets.progect.base.BaseActivity
import com.mitara.pro_constellation.CaGlideModule
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cabean.CaVersionBean
import com.mitara.pro_constellation.cadialog.DialogCommCa
import com.mitara.pro_constellation.cahttp.CaBaseUrl
import com.mitara.pro_constellation.capresenter.VersionsPre
import com.mitara.pro_constellation.cautils.CaDataCleanManager
import com.mitara.pro_constellation.cautils.CaLoginUtils
import com.mitara.pro_constellation.cautils.CaVersionUtils
import com.mitara.pro_constellation.ui.caactivity.CaWebViewActivity
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import kotlinx.android.synthetic.main.activity_ca_setting.*
import me.leolin.shortcutbadger.ShortcutBadger
import java.io.File

//设置界面

class CaSettingActivity : BaseActivity<VersionsPre>() {

    override fun initView() {
        try {
            // The cache size is read once, when the view is built. If reading it throws, the label
            // keeps its layout text and only the stack trace is printed.
            this@CaSettingActivity.tv_cache.text = CaDataCleanManager.getCacheSize(cacheDir)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        this@CaSettingActivity.tv_version.text = "当前版本v" + AppUtils.getAppVersionName()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels the shared version helper's pending request so that it does not keep running
        // after this screen is gone.
        CaVersionUtils.getInstance().cancelRequest()
    }

    @SuppressLint("SetTextI18n")
    override fun initListener() {
        /**返回*/
        this@CaSettingActivity.title_left_view.setOnClickListener {
            finish()
        }

        /**退出当前账号*/
        this@CaSettingActivity.sb_exit.setOnClickListener {
            // The launcher badge count is cleared before logout, so the icon no longer shows a
            // count once the account has left.
            ShortcutBadger.removeCount(this@CaSettingActivity)
            CaLoginUtils.loginOut()
        }

        /**用户协议*/
        this@CaSettingActivity.layout_yhxy.setOnClickListener {
            CaWebViewActivity.startActivity("用户协议", CaBaseUrl.h5_yhxy)
        }

        /**隐私协议*/
        this@CaSettingActivity.layout_ysxy.setOnClickListener {
            CaWebViewActivity.startActivity("隐私协议", CaBaseUrl.h5_agreement)
        }

        /**常见问题*/
        this@CaSettingActivity.layout_cjwt.setOnClickListener {
            CaWebViewActivity.startActivity("常见问题", CaBaseUrl.h5_cjwt)
        }

        /**消息提醒*/
        this@CaSettingActivity.layout_msg_alert.setOnClickListener {
            ActivityUtils.startActivity(MsgAlertActivity::class.java)
        }

        /**版本更新*/
        this@CaSettingActivity.layout_check_version.setOnClickListener {
            check_version()
        }

        /**清除缓存*/
        this@CaSettingActivity.tv_cache.setOnClickListener {
            val cacheDir: File = this@CaSettingActivity.applicationContext.cacheDir
            // Cache clearing removes the "http" folder under the app cache directory, then the
            // rest of the internal cache, the image memory cache and the HTTP library's cache.
            FileUtils.delete(File(cacheDir, "http"))
            CaDataCleanManager.cleanInternalCache(this@CaSettingActivity)
            CaGlideModule.clearMemoryCache(this@CaSettingActivity)
            EasyHttp.clearCache()
            // The label is set to 0MB directly rather than measured again with getCacheSize.
            this@CaSettingActivity.tv_cache.text = "0MB"
            ToastUtils.showLong("清除成功")
        }

        /**注销*/
        this@CaSettingActivity.layout_written_off.setOnClickListener {
            val string = StringUtils.getString(R.string.ca_logout_tip)
            // Clicking only opens the dialog. written_off is passed as its confirm action, so the
            // deletion request is sent from the dialog's callback.
            DialogCommCa(this@CaSettingActivity, string) {
                written_off()
            }
        }

    }

    override fun useLoadSir(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ca_setting
    }

    override fun setTitle() {
        this@CaSettingActivity.title_name.text = getString(R.string.ca_my_setting)
        this@CaSettingActivity.title_left_view.setImageResource(R.mipmap.ca_icon_return_black)
    }

    override fun createPresenter(): VersionsPre {
        return VersionsPre()
    }

    override fun initData() {
    }

    override fun onRetryBtnClick() {
    }

    /**检查版本更新*/
    private fun check_version() {
        presenter.check_version(object : SimpleCallBack<CaVersionBean>() {
            override fun onError(e: ApiException?) {
                runOnUiThread {
                    // The toast is posted to the main thread. A null exception or null message
                    // shows up as the text "null", because toString is called on the nullable
                    // result.
                    ToastUtils.showLong(e?.message.toString())
                }
            }

            override fun onSuccess(bean: CaVersionBean?) {

                // A null bean skips both branches, so neither the update prompt nor the up-to-date
                // toast appears.
                bean?.run {
                    // An update is offered only when the server code is strictly greater than the
                    // installed one. For example, server 12 against installed 11 opens the update
                    // prompt, while a server code of 11 or lower shows the up-to-date toast.
                    if (this.versionCode > ApkUtil.getVersionCode(this@CaSettingActivity)) {
                        //检查到版本更新
                        CaVersionUtils.getInstance().setUpdateApp(
                            this@CaSettingActivity,
                            this.updateUrl,
                            this.versionCode,
                            this.versionName,
                            this.updateInfo,
                            this.updateMethod,
                            null
                        )
                    } else {
                        runOnUiThread {
                            ToastUtils.showLong("当前已是最新版本")
                        }
                    }
                }

            }

        })
    }

    /**注销账号*/
    fun written_off() {
        presenter.written_off(object : SimpleCallBack<Any?>() {
            override fun onError(e: ApiException?) {
                runOnUiThread {
                    ToastUtils.showLong(e?.message.toString())
                }
            }

            override fun onSuccess(t: Any?) {
                /**清除角标*/
                ShortcutBadger.removeCount(this@CaSettingActivity)

                // On success the badge count is cleared first, then CaLoginUtils.set_up_status is
                // called. A failure only toasts the error message.
                CaLoginUtils.set_up_status()
            }
        })
    }

}
