package com.mitara.pro_constellation.cabase

import android.app.Application
import android.content.pm.ApplicationInfo
import com.blankj.utilcode.util.CaBusRegistry
import com.blankj.utilcode.util.Utils

class CaBaseApplication : Application() {

    /**
     * Set before anything reads CaBaseUrl, whose hosts are fixed at class load.
     */
    val isDebug: Boolean
        get() = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    override fun onCreate() {
        super.onCreate()
        instance = this
        Utils.init(this)
        CaBusRegistry.registerAll()
    }

    companion object {
        @get:JvmName("instance")
        lateinit var instance: CaBaseApplication

        fun getInstance(): CaBaseApplication = instance
    }
}
