/*
 * Checks AppPreferences against an empty store, since Robolectric builds a new application for
 * each test. It checks the defaults, the replacement of an empty practice list, and that a
 * PracticeItem comes back unchanged from both JSON storage and a Parcel.
 */
package com.gartarex.scoreclock

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppPreferencesTest {

    @Test
    fun defaultsBeforeAnyChange() {
        assertTrue(AppPreferences.mode)
        // 900000 ms is 15 minutes, which MainActivityTest sees on screen as 15:00.
        assertEquals(900000L, AppPreferences.interval)
        assertEquals(3000L, AppPreferences.hornLength)
        assertEquals("Alert", AppPreferences.hornStyle)
        assertEquals(90000L, AppPreferences.injuryTime)
        assertEquals(300000L, AppPreferences.bloodTime)
        assertEquals(120000L, AppPreferences.recoveryTime)
        assertFalse(AppPreferences.showAdvantage)
        assertTrue(AppPreferences.loopPractice)
    }

    @Test
    fun anEmptyPracticeListBecomesQuickPractice() {
        // An empty store already yields a single practice of 30 s work and 15 s rest.
        val quick = AppPreferences.practice.single()
        assertEquals("Quick Practice", quick.name)
        assertEquals(listOf(PracticeTime(30000, 15000)), quick.times)

        val emptied = ArrayList<PracticeItem>()
        AppPreferences.practice = emptied
        // The setter fills the caller's own list in place, so emptied itself now holds the Quick
        // Practice item.
        assertEquals("Quick Practice", emptied.single().name)
        assertEquals("Quick Practice", AppPreferences.practice.single().name)
    }

    @Test
    fun aPracticeSurvivesJsonAndParcelRoundTrips() {
        val practice = PracticeItem("Drills")
        practice.times.add(PracticeTime(60000, 30000))
        practice.times.add(PracticeTime(45000, 15000))
        AppPreferences.practice = arrayListOf(practice)
        val stored = AppPreferences.practice.single()
        assertEquals("Drills", stored.name)
        assertEquals(practice.times, stored.times)

        val parcel = Parcel.obtain()
        practice.writeToParcel(parcel, 0)
        // Rewinds to the start of the parcel, or createFromParcel would read past what was just
        // written.
        parcel.setDataPosition(0)
        val restored = PracticeItem.createFromParcel(parcel)
        assertEquals("Drills", restored.name)
        assertEquals(practice.times, restored.times)
    }
}
