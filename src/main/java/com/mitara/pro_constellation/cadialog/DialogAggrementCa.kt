/*
 * Shows a modal agreement dialog whose body text carries two clickable links, each opening an
 * in-app web page. It also has two buttons that both close the dialog and forward the clicked
 * button to the one listener passed in, so the caller tells refusal from consent by the view it
 * receives. All setup runs from the init block, so the dialog is complete as soon as it is
 * constructed.
 */
package com.mitara.pro_constellation.cadialog

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.cahttp.CaBaseUrl
import com.mitara.pro_constellation.ui.caactivity.CaWebViewActivity

/**
 * 用户协议
 */
class DialogAggrementCa(context: Context, onClickListener: View.OnClickListener) :
    CaBaseDialog(context, R.style.MyNewAlertDialog) {
    private var view: View? = null
    /**
     * The button lambdas read this at click time, so assigning a new listener after construction
     * changes who receives later clicks.
     */
    var onClickListener: View.OnClickListener = onClickListener

    /**
     * Runs after the property initializers above, so onClickListener is already set when initView
     * wires the buttons.
     */
    init {
        initView(context)
    }

    fun initView(context: Context) {
        view = LayoutInflater.from(context).inflate(
            R.layout.ca_dialog_aggrement, null
        )
        setContentView(view!!)

        // Each setForegroundColor and setClickSpan styles only the text appended just before it,
        // and create() puts the finished text into textView2.
        SpanUtils.with(findViewById<TextView>(R.id.textView2))
            .append(
                "请你务必审慎阅读。充分理解”用户协议”和”隐私协议”各条款。" + "包括但" +
                        "不限于:为了向你提供即时通讯。内容分享等服务我们需要收集你的设备信" +
                        "息，操作日志等个人信息。你可以在”设置”中查看、变更、删除个人信息并" +
                        "管理你的授权。\n" +
                        "你可阅读"
            )
            .append(
                "《用户协议》"
            )
            .setForegroundColor(ColorUtils.getColor(R.color.colorAccent))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    //跳转到指定网页
                    CaWebViewActivity.startActivity("用户协议", CaBaseUrl.h5_yhxy)
                }

                // Replaces the default link look, so the link keeps the accent colour and shows no
                // underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ColorUtils.getColor(R.color.colorAccent)
                    ds.isUnderlineText = false
                }
            })
            .append("和")
            .append(
                "《隐私协议》"
            )
            .setForegroundColor(ColorUtils.getColor(R.color.colorAccent))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    //跳转到指定网页
                    CaWebViewActivity.startActivity("隐私协议", CaBaseUrl.h5_agreement)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ColorUtils.getColor(R.color.colorAccent)
                    ds.isUnderlineText = false
                }
            })
            .append(
                "了解详细信息。如你同意，请点击”同意开始接受我们的服务。"
            )
            .create()


        val textView = findViewById<TextView>(R.id.textView2)
        // A transparent highlight hides the coloured background that would otherwise flash over a
        // link when it is tapped.
        textView.highlightColor = ColorUtils.getColor(android.R.color.transparent)

        findViewById<Button>(R.id.no).setOnClickListener {
            onClickListener.onClick(it)
            dismiss()
        }
        // Unlike the refusal button, this one dismisses before notifying the listener.
        findViewById<Button>(R.id.yes).setOnClickListener {
            dismiss()
            onClickListener.onClick(it)
        }

        initWindowCenterTransparent()
        // 屏蔽返回键关闭弹窗
        setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK
        }
    }
}
