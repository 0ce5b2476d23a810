/*
 * Checks the money formatting and the strict comparison in CaCurrencyUtils.
 */
package com.mitara.pro_constellation.cautils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.math.BigDecimal

class CaCurrencyUtilsTest {

    @Test
    fun moneyHasSeparatorsAndTwoDecimals() {
        assertEquals("6.00", CaCurrencyUtils.formatMoney(6))
        // Thousands separators and two decimals are added even to whole numbers.
        assertEquals("1,234,567.00", CaCurrencyUtils.formatMoney(1234567))
    }

    @Test
    fun aBalanceEqualToThePriceIsNotEnough() {
        assertTrue(CaCurrencyUtils.greaterThan(BigDecimal("10.01"), BigDecimal("10")))
        // 10.00 and 10 differ only in scale, yet they count as equal here, so greaterThan is
        // false.
        assertFalse(CaCurrencyUtils.greaterThan(BigDecimal("10.00"), BigDecimal("10")))
    }
}
