package com.mitara.pro_constellation.cautils

import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * DecimalFormat uses the default locale's symbols, so separators can differ from "1,234.00".
 */
object CaCurrencyUtils {

    /**
     * A whole amount with thousands separators and two decimals: 1234 gives "1,234.00".
     */
    fun formatMoney(money: Int): String = DecimalFormat("#,##0.00").format(money)

    /**
     * Strictly greater: equal amounts give false.
     */
    fun greaterThan(a: BigDecimal, b: BigDecimal): Boolean = a > b
}
