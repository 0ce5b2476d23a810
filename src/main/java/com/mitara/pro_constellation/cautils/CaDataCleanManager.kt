package com.mitara.pro_constellation.cautils

import android.content.Context
import java.io.File
import java.text.DecimalFormat

object CaDataCleanManager {

    /**
     * The size of a file or folder in megabytes, as "<n>MB" with at most two decimals.
     */
    fun getCacheSize(file: File): String =
        DecimalFormat("0.##").format(file.walkBottomUp().filter { it.isFile }.sumOf { it.length() } / 1048576.0) + "MB"

    fun cleanInternalCache(context: Context) {
        // Empties cacheDir but keeps the folder itself; a null listing deletes nothing.
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
