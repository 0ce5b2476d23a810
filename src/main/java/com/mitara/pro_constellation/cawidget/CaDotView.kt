/*
 * Draws one filled circle; setColor picks the paint colour from the status and then redraws the
 * view.
 */
package com.mitara.pro_constellation.cawidget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.blankj.utilcode.util.ColorUtils
import com.mitara.pro_constellation.R

/**
 * A round dot in the colour of an online status: 1 free, 2 busy, 3 do not disturb, else offline.
 */
class CaDotView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * Starts in the offline colour until setColor is called.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ColorUtils.getColor(R.color.ca_online_4) }

    fun setColor(status: Int?) {
        paint.color = ColorUtils.getColor(
            when (status) {
                1 -> R.color.ca_online_1
                2 -> R.color.ca_online_2
                3 -> R.color.ca_online_3
                else -> R.color.ca_online_4
            }
        )
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The radius is half the shorter side and the circle is centred, so a 40 by 20 view gives
        // radius 10 at (20, 10).
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, paint)
    }
}
