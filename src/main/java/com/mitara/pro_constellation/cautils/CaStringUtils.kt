package com.mitara.pro_constellation.cautils

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import java.util.Random
import java.util.regex.Pattern

object CaStringUtils {
    /**
     * Returns 0 to max - 1; throws if max is 0 or less.
     */
    fun getRandomInt(max: Int): Int {
        return Random().nextInt(max)
    }

    @JvmStatic
    fun getRandom(max: Int, min: Int): String {
        val r = Random()
        // The value is not spread evenly across min..max. Example: max 10, min 5 gives nextInt
        // 0..9, then % 6 + 5, so 5..10, and 5..8 come up twice as often.
        val rand = r.nextInt(max) % (max - min + 1) + min
        return "" + rand
    }

    fun isEmptyString(str: String?): String? {
        return if (TextUtils.isEmpty(str)) {
            ""
        } else {
            str
        }
    }

    fun matcherSearchText(
        color: Int,
        text: String?,
        keyword: String?,
    ): SpannableString? {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return null
        }
        val builder = SpannableString(text)
        // 关键字按字面匹配
        val pattern = Pattern.compile(Pattern.quote(keyword))
        val patternText = SpannableString(text)
        val matcher = pattern.matcher(patternText)
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            builder.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    fun replaceAllStr(str: String): String {
        return if (!TextUtils.isEmpty(str)) {
            // Removes plain spaces only; tabs and other whitespace stay.
            str.replace(" ".toRegex(), "")
        } else {
            ""
        }
    }
    fun getBillTitle(transactionType: Int?): String {
        return when (transactionType) {
            1 -> "充值"
            2 -> "充值补单"
            3 -> "分销订单"
            4 -> "分销补单"
            5, 6 -> "提现"
            7 -> "收入补单"
            8 -> "赠送订单"
            9 -> "视频订单"
            10 -> "语音订单"
            11 -> "视频打赏订单"
            12 -> "语音打赏订单"
            13 -> "IM打赏订单"
            14 -> "IM消息订单"
            else -> "未知类型"
        }
    }

    fun phoneCover(phone: String?): String {
        if (phone == null) return ""
        if (TextUtils.isEmpty(phone)) return ""
        // Only 11-character numbers are masked. Example: "13812345678" becomes "138****5678";
        // other lengths are returned unchanged.
        if (phone.length != 11) return phone
        return "${phone.substring(0, 3)}****${phone.substring(7, 11)}"

    }
}
