/*
 * Reports whether any installed app can open the alipays scheme, which is taken to mean that
 * Alipay is installed.
 */
package com.mitara.pro_constellation.cautils

import android.content.Context
import android.content.Intent
import android.net.Uri

object CaSysUtils {

    fun checkAliPayInstalled(context: Context): Boolean =
        Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")).resolveActivity(context.packageManager) != null
}
