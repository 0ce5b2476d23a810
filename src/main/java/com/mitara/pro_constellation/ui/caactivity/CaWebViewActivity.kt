/*
 * Shows a web page in a WebView, with a title and URL supplied through intent extras, and handles
 * payment links itself. The companion starters put both extras in a bundle, and setTitle reads
 * them back into fields before initView and initData use them. MyWebViewClient hands payment and
 * auth-redirect links to an external app and ends the screen with result 200 when the payment
 * result page loads. It lets the WebView load only http and https links. Pause and resume are
 * forwarded to the WebView and its timers.
 */
package com.mitara.pro_constellation.ui.caactivity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.pets.progect.base.BaseActivity
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cadialog.DialogComm2Ca
import com.mitara.pro_constellation.cahttp.CaBaseUrl
import com.mitara.pro_constellation.cautils.CaSysUtils
import com.mitara.pro_constellation.cawidget.CaProgressWebView

class CaWebViewActivity: BaseActivity<Void>() {
    override fun getLayoutId(): Int = R.layout.activity_webview
    var title: String? = null
    var url: String? = null

    /**
     * Both starters pass "title" and "url". The second starts for a result with request code 200,
     * which pairs with the setResult(200) sent when the payment result page loads.
     */
    companion object {
        fun startActivity(title: String, url: String) {
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("url", url)
            ActivityUtils.startActivity(bundle, CaWebViewActivity::class.java)
        }

        fun startActivity(fromActivity: Activity, title: String, url: String) {
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("url", url)
            ActivityUtils.startActivityForResult(bundle, fromActivity, CaWebViewActivity::class.java, 200)
        }
    }

    override fun onRetryBtnClick() {

    }


    override fun initData() {
        // Depends on setTitle having filled url first. A null url is passed as the text "null".
        findViewById<CaProgressWebView>(R.id.webView).loadUrl(url.toString())
    }

    override fun setTitle() {
        findViewById<ImageView>(R.id.title_left_view).setImageResource(R.mipmap.ca_icon_return_black)
        // Title and url are read here, so initView and initData, which use them, rely on this
        // running before them.
        title = intent?.getStringExtra("title")
        url = intent?.getStringExtra("url")
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        if (!TextUtils.isEmpty(title))
            findViewById<TextView>(R.id.title_name).text = title

        val set = findViewById<CaProgressWebView>(R.id.webView).settings
        set?.javaScriptEnabled = true              // 设置允许运行js脚本
        set?.loadWithOverviewMode = true           //保持手机屏幕之前的大小适配手机
        set?.javaScriptCanOpenWindowsAutomatically = true
        set?.useWideViewPort = true
        // With no cache, every load goes to the network.
        set?.cacheMode = WebSettings.LOAD_NO_CACHE
        findViewById<CaProgressWebView>(R.id.webView).webViewClient = MyWebViewClient()
    }

    inner class MyWebViewClient: WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            LogUtils.e("shouldOverrideUrlLoading  1:" + request?.url.toString())
            // 支付宝支付
            if (request?.url.toString().startsWith("alipays:") || request?.url.toString().startsWith("alipay") || request?.url.toString().startsWith(CaBaseUrl.AUTH_REDIRECT_URI)) {
                if (CaSysUtils.checkAliPayInstalled(this@CaWebViewActivity)) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request?.url.toString()))
                    startActivity(intent)
                } else {
                    DialogComm2Ca(this@CaWebViewActivity, "未检测到支付客户端，请安装后重试。", "取消", "确定", View.OnClickListener { _ ->

                    })
                }
                return true
            }

            // 支付结果
            if (request?.url.toString().contains(CaBaseUrl.PAY_RESULT)) {
                setResult(200)
                finish()
                return true
            }

            // 只让WebView加载http/https链接，其他协议直接拦截
            return if (request?.url.toString().startsWith("http") || request?.url.toString().startsWith("https")) {
                super.shouldOverrideUrlLoading(view, request)
            } else {
                true
            }
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
            // Any certificate error cancels the load, so the page is not shown.
            handler.cancel()
        }
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        if (findViewById<CaProgressWebView>(R.id.webView).canGoBack()) {
            findViewById<CaProgressWebView>(R.id.webView).goBack()
        } else {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // pauseTimers applies to all WebViews in the process, so the resumeTimers call in onResume
        // is needed to start them again.
        findViewById<CaProgressWebView>(R.id.webView).onPause()
        findViewById<CaProgressWebView>(R.id.webView).pauseTimers()
    }

    override fun onResume() {
        super.onResume()
        findViewById<CaProgressWebView>(R.id.webView).resumeTimers()
        findViewById<CaProgressWebView>(R.id.webView).onResume()
    }

    override fun useLoadSir(): Boolean = false

    override fun createPresenter(): Void? = null

    override fun initListener() {
        findViewById<ImageView>(R.id.title_left_view).setOnClickListener {
            finish()
        }
    }
}
