package com.mitara.pro_constellation.cautils

import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.pets.common.widget.super_view.SuperButton
import com.mitara.pro_constellation.R
import com.mitara.pro_constellation.ui.caactivity.caprofile.UserInfoActivity

object CaProfileUtils {
    /**
     * Status 1, 2 and 3 map to idle, busy and do-not-disturb; any other value, including 0, shows
     * offline.
     */
    fun setOnline(status: Int, sb_online: SuperButton) {
        when (status) {
            1 -> {
                sb_online.text = "空闲"
                sb_online.setShapeSolidColor(ColorUtils.getColor(R.color.ca_online_1))
                    .setUseShape()
            }
            2 -> {
                sb_online.text = "忙碌"
                sb_online.setShapeSolidColor(ColorUtils.getColor(R.color.ca_online_2))
                    .setUseShape()
            }
            3 -> {
                sb_online.text = "勿扰"
                sb_online.setShapeSolidColor(ColorUtils.getColor(R.color.ca_online_3))
                    .setUseShape()
            }
            else -> {
                sb_online.text = "离线"
                sb_online.setShapeSolidColor(ColorUtils.getColor(R.color.ca_online_4))
                    .setUseShape()
            }
        }
    }

    fun startActivity(userId: Long?) {
        userId?.let {
            // A null or 0 id opens nothing.
            if (it == 0L) return
            ActivityUtils.startActivity(Bundle().apply {
                putLong("otherUserId", it)
            }, UserInfoActivity::class.java)
        }
    }

}
