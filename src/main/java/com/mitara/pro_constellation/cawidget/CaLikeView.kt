package com.mitara.pro_constellation.cawidget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The touch layer over a video page: a tap plays or pauses the video.
 */
class CaLikeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var onPlayPauseListener: OnPlayPauseListener? = null

    /**
     * Setting a click listener makes the view clickable, so taps stop here instead of reaching
     * views below.
     */
    init {
        setOnClickListener { onPlayPauseListener?.onPlayOrPause() }
    }

    fun setOnPlayPauseListener(listener: OnPlayPauseListener?) {
        onPlayPauseListener = listener
    }

    interface OnPlayPauseListener {
        fun onPlayOrPause()
    }
}
