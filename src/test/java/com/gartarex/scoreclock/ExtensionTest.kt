/*
 * Pins down the time helpers: timerFormat shifts typed digits into a zero-filled field, toMillis
 * parses mm:ss, ss.t and plain seconds, and the formatters and toPacketDigits cap at 99 minutes.
 */
package com.gartarex.scoreclock

import org.junit.Assert.assertEquals
import org.junit.Test

class ExtensionTest {

    @Test
    fun typedDigitsShiftIntoAZeroFilledField() {
        assertEquals("01:23", timerFormat(true, "1:23"))
        assertEquals("23:45", timerFormat(true, "12345"))
        assertEquals("53", timerFormat(false, "5.3"))
        assertEquals("00:00", timerFormat(true, null))
    }

    @Test
    fun textBecomesMillisecondsCappedPerForm() {
        assertEquals(754000L, "12:34".toMillis())
        // Each part is capped: 99 minutes plus seconds capped at 59 gives 5940000 + 59000.
        assertEquals(5999000L, "99:99".toMillis())
        assertEquals(12300L, "12.3".toMillis())
        assertEquals(45000L, "45".toMillis())
        assertEquals(59900L, "99.9".toMillis())
    }

    @Test
    fun millisecondsShowAsMinutesAndSecondsCappedAt99Minutes() {
        assertEquals("01:05", 65000L.toTimeFormat(true))
        assertEquals("99:00", 6000000L.toTimeFormat(false))
        assertEquals("1:05", 65000L.toTimeFormatMinutes())
        // 7180000 ms is 119 min 40 s; the minutes cap at 99 and the seconds stay.
        assertEquals("99:40", 7180000L.toTimeFormatMinutes())
        assertEquals(Pair(2, 5), 125000L.toPacketDigits())
        assertEquals(Pair(99, 0), 7200000L.toPacketDigits())
    }
}
