/*
 * Declares the app's Glide module with manifest module parsing turned off, and offers a helper
 * that clears Glide's memory cache from any thread by handing the work to the UI thread.
 */
package com.mitara.pro_constellation

import android.content.Context
import com.blankj.utilcode.util.ThreadUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class CaGlideModule : AppGlideModule() {

    override fun isManifestParsingEnabled() = false

    companion object {
        /**
         * Glide clears its memory cache on the main thread only.
         */
        fun clearMemoryCache(context: Context) {
            ThreadUtils.runOnUiThread { Glide.get(context).clearMemory() }
        }
    }
}
