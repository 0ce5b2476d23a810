/*
 * Gives dialogs four ready window setups. Each goes through initWindow, which sets gravity, width
 * and a wrap-content height, optionally a clear background and no dimming, and then shows the
 * dialog.
 */
package com.mitara.pro_constellation.cadialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import com.blankj.utilcode.util.ScreenUtils

/**
 * The dialogs are built and shown in one go: each initWindow* places the window and shows it.
 */
open class CaBaseDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    /**
     * Four fifths of the screen width in integer pixels: a 1080-pixel screen gives 864.
     */
    fun initWindowCenter() = initWindow(Gravity.CENTER, ScreenUtils.getScreenWidth() * 4 / 5, false, false)

    fun initWindowCenterTransparent() = initWindow(Gravity.CENTER, ScreenUtils.getScreenWidth() * 4 / 5, true, false)

    fun initWindowBottom() = initWindow(Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, false, false)

    fun initWindowBottomTransparent2() = initWindow(Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, true, true)

    private fun initWindow(gravity: Int, width: Int, transparent: Boolean, noDim: Boolean) {
        window?.let {
            it.setGravity(gravity)
            it.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            // A clear window background lets only the dialog's own layout draw.
            if (transparent) it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Without the dim flag, the screen behind the dialog is not darkened.
            if (noDim) it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        show()
    }
}
