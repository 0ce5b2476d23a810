/*
 * Wraps the app-update library's DownloadManager in one shared instance that starts an APK update
 * download and can release it later. setUpdateApp builds an UpdateConfiguration from the caller's
 * flags and listener. It then configures the library's manager with the URL, version data and that
 * configuration, and starts the download. cancelRequest releases whichever manager the last
 * setUpdateApp stored, so it does nothing unless setUpdateApp ran first.
 */
package com.mitara.pro_constellation.cautils

import android.content.Context
import com.azhon.appupdate.config.UpdateConfiguration
import com.azhon.appupdate.listener.OnButtonClickListener
import com.azhon.appupdate.listener.OnDownloadListener
import com.azhon.appupdate.manager.DownloadManager
import com.mitara.pro_constellation.caconfig.CaSPConfig
import java.io.File

class CaVersionUtils {

    /**
     * Null until the first setUpdateApp; each later call replaces it with the manager returned for
     * the given context.
     */
    private var manager:DownloadManager ?= null

    companion object {
        @get:JvmName("instance")
        val instance: CaVersionUtils = Holder.INSTANCE

        fun getInstance() = instance
    }

    /**
     * The single instance is created when the JVM initializes this nested object, which the
     * companion's instance property triggers.
     */
    private object Holder {
        val INSTANCE: CaVersionUtils = CaVersionUtils()
    }

    fun cancelRequest(){
        manager?.release()
    }

    fun setUpdateApp(
        context: Context,
        url:String?,
        apkVersionCode:Int,
        apkVersionName:String?,
        apkDescription:String?,
        forcedUpgrade:Int,
        onButtonClickListener: OnButtonClickListener?
    ){
        val updateConfiguration = UpdateConfiguration()
            .setEnableLog(false)
            .setJumpInstallPage(true)
            .setDialogButtonTextColor(0xffffffff.toInt())
            .setShowNotification(true)
            .setShowBgdToast(true)
            .setForcedUpgrade(forcedUpgrade == 1)
            .setButtonClickListener(onButtonClickListener)
            .setOnDownloadListener(object : OnDownloadListener{
                override fun start() {
                }

                override fun downloading(max: Int, progress: Int) {
                }

                override fun done(apk: File?) {
                }

                override fun cancel() {
                }

                override fun error(e: java.lang.Exception?) {
                }

            })

        manager = DownloadManager.getInstance(context)
        // The APK is always saved under the same fixed name. The small icon comes from
        // CaSPConfig.app_lunch().
        manager?.setApkName("syc.apk")
            ?.setApkUrl(url)
            ?.setSmallIcon(CaSPConfig.app_lunch())
            ?.setShowNewerToast(true)
            ?.setConfiguration(updateConfiguration)
            ?.setApkVersionCode(apkVersionCode)
            ?.setApkVersionName(apkVersionName)
            ?.setApkDescription(apkDescription)
            ?.download()
    }

}
