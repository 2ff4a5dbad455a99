/*
 * Drives the navigation buttons of a launched app: the horn held by touch, the mode dialog's three
 * choices, Clear resetting the scoreboard from the settings, and the tournament match-end dialog
 * with its point table. host is a field, and JUnit makes a new instance for each test, so every
 * test gets its own AppHost. Preferences changed in a test are set before launch.
 */
package com.gartarex.scoreclock

import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationButtonFragmentTest {
    private val host = AppHost()

    private fun touch(view: View, action: Int) {
        // Builds a touch at (1,1) inside the view, with a down and event time of 0 and no meta
        // state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
    }

    private fun text(id: Int) = host.activity.findViewById<TextView>(id).text.toString()

    @Test
    fun hornSoundsWhileHeld() {
        host.launch()
        val horn = host.activity.findViewById<View>(R.id.hornButton)
        touch(horn, MotionEvent.ACTION_DOWN)
        assertTrue(host.model.getBuzzer())
        touch(horn, MotionEvent.ACTION_UP)
        assertFalse(host.model.getBuzzer())
        touch(horn, MotionEvent.ACTION_DOWN)
        // A cancel must also silence the horn, not only a lift.
        touch(horn, MotionEvent.ACTION_CANCEL)
        assertFalse(host.model.getBuzzer())
    }

    @Test
    fun modeDialogSwitchesBetweenNormalTournamentAndPractice() {
        host.launch()
        host.click(R.id.modeButton)
        // Item 2 of the mode list opens practice; startTournament picks item 1, and item 0 returns
        // to normal.
        host.chooseItem(2)
        assertTrue(host.mainFragment() is PracticeViewFragment)

        host.startTournament("Lee", "Park")
        assertTrue(host.mainFragment() is NormalViewFragment)
        assertTrue(host.model.broadcastTournament)
        assertEquals(View.VISIBLE, host.activity.findViewById<View>(R.id.tournamentContainer).visibility)
        // The shown code is built from the stored tournamentID.
        assertEquals("Code: ${AppPreferences.tournamentID}", text(R.id.tournamentCode))
        assertEquals("Lee", text(R.id.homeName))

        host.click(R.id.modeButton)
        host.chooseItem(0)
        assertFalse(host.model.broadcastTournament)
        assertEquals(View.GONE, host.activity.findViewById<View>(R.id.tournamentContainer).visibility)
    }

    @Test
    fun clearResetsTheScoreboardToTheSettingsDefaults() {
        // A 2-minute interval makes the reset value easy to tell apart from the 15-minute default.
        AppPreferences.interval = 120000L
        host.launch()
        host.model.setHomeScore(5)
        host.model.setPeriod(3)
        host.model.setTime(1000)
        host.model.setInjuryTime(true, 1000)

        host.click(R.id.clearButton)
        host.clickButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(0, host.model.homeScoreValue())
        assertEquals(1, host.model.periodValue())
        // The time returns to the interval set above, not to the default.
        assertEquals(120000L, host.model.timeValue())
        assertEquals(AppPreferences.injuryTime, host.model.getInjuryTime(true))
    }

    @Test
    fun matchEndStoresTheResultAndStartsANewMatch() {
        host.launch()
        host.startTournament("Lee", "Park")
        // The current match is kept here because ending it replaces it.
        val ended = host.model.tournamentMatch!!
        host.model.setGuestScore(9)

        // Winner 1 is the guest, ending by Fall.
        host.endMatch(1, "Fall")

        val stored = host.stored("${AppPreferences.tournamentID}/matches/${ended.key}").getValue(TournamentMatch::class.java)!!
        // The record keeps the names entered and the reason "Fall" with 6.0 points, under the
        // ended match's key.
        assertEquals(TournamentMatch(ended.key, null, "Lee", null, "Park", 2, "Fall", 6.0), stored)
        // A new match with a fresh key follows, and the scores are cleared.
        assertNotEquals(ended.key, host.model.tournamentMatch!!.key)
        assertEquals(0, host.model.guestScoreValue())

        // With no match set, OK still resets the scoreboard.
        host.clickButton(DialogInterface.BUTTON_NEGATIVE)
        // Clearing the match checks the path where there is no match to store.
        host.model.tournamentMatch = null
        host.model.setGuestScore(4)
        host.endMatch(0, "Fall")
        assertEquals(0, host.model.guestScoreValue())
    }

    @Test
    fun pointsFollowTheDualMeetOrTournamentTable() {
        host.launch()
        host.startTournament("Lee", "Park")
        host.click(R.id.clearButton)
        val end = host.dialog()
        val points = end.findViewById<TextInputEditText>(R.id.pointsTextField)
        val reasons = end.findViewById<Spinner>(R.id.pointSpinner)

        // In the default table, Technical Fall (with near fall) is worth 5, and there is no
        // Wrestle-Back Bracket reason.
        host.select(reasons, "Technical Fall (with near fall)")
        assertEquals("5", points.text.toString())
        assertFalse((0 until reasons.count).any { reasons.getItemAtPosition(it) == "Wrestle-Back Bracket" })

        // Position 1 switches to the other table; idle lets the reasons list rebuild before
        // choosing.
        end.findViewById<Spinner>(R.id.typeSpinner).setSelection(1)
        host.idle()
        host.select(reasons, "Wrestle-Back Bracket")
        assertEquals("0.5", points.text.toString())
        host.select(reasons, "Technical Fall (with near fall)")
        // The same reason is worth 1.5 here, against 5 in the first table.
        assertEquals("1.5", points.text.toString())
    }
}
