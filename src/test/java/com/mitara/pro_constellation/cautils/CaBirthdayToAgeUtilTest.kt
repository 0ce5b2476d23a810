/*
 * Checks CaBirthdayToAgeUtil.BirthdayToAge, which turns a yyyy-MM-dd string into an age as text.
 * The birthdays are built relative to today, so the tests hold on any day they run.
 */
package com.mitara.pro_constellation.cautils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CaBirthdayToAgeUtilTest {

    /**
     * Moves today back by yearsAgo years and then by dayOffset days, so the offset may cross a
     * year end. For example, yearsAgo 20 and dayOffset 1 on the last day of a year gives the first
     * day of the year 19 years back, and the expected age is still 19.
     */
    private fun birthday(yearsAgo: Int, dayOffset: Int): String {
        val cal = Calendar.getInstance()
        cal.add(Calendar.YEAR, -yearsAgo)
        cal.add(Calendar.DAY_OF_MONTH, dayOffset)
        return "%04d-%02d-%02d".format(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))
    }

    @Test
    fun ageCountsOnlyBirthdaysAlreadyPassedThisYear() {
        assertEquals("20", CaBirthdayToAgeUtil.BirthdayToAge(birthday(20, 0)))
        // The birthday is tomorrow, so the twentieth year is not complete yet.
        assertEquals("19", CaBirthdayToAgeUtil.BirthdayToAge(birthday(20, 1)))
        assertEquals("20", CaBirthdayToAgeUtil.BirthdayToAge(birthday(20, -1)))
    }

    @Test
    fun emptyOrFutureBirthdays() {
        assertEquals("", CaBirthdayToAgeUtil.BirthdayToAge(""))
        // A birth date a year ahead gives 0, not a negative age.
        assertEquals("0", CaBirthdayToAgeUtil.BirthdayToAge(birthday(-1, 0)))
    }
}
