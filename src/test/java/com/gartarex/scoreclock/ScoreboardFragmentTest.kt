/*
 * Checks that tapping the scoreboard's score, time and period views edits the model, and that none
 * of them edit anything while the clock runs. Tapping a score or the time opens a dialog. setText
 * stands for typing that skips the dialog's key handling, while key sends key events straight to a
 * field to drive that handling. Each test launches its own host.
 */
package com.gartarex.scoreclock

import android.content.DialogInterface
import android.view.KeyEvent
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ScoreboardFragmentTest {
    private val host = AppHost()

    private fun text(id: Int) = host.activity.findViewById<TextView>(id).text.toString()

    /**
     * Returns the resource id of the drawable behind a light, so its on or off state can be
     * compared as an id.
     */
    private fun light(id: Int) = shadowOf(host.activity.findViewById<ImageButton>(id).drawable).createdFromResId

    private fun key(field: EditText, keyCode: Int) {
        // Only ACTION_UP is sent, and the dialogs below are expected to act on it.
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    }

    @Test
    fun scoresTimeAndPeriodAreEditedFromTheScoreboard() {
        host.launch()
        host.click(R.id.homeScore)
        host.dialog().findViewById<EditText>(R.id.userInput).setText("7")
        host.clickButton(DialogInterface.BUTTON_POSITIVE)
        host.click(R.id.guestScore)
        host.dialog().findViewById<EditText>(R.id.userInput).setText("12")
        host.clickButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(7, host.model.homeScoreValue())
        assertEquals("12", text(R.id.guestScore))
        // The on-screen keyboard's delete empties the field without the key listener.
        host.click(R.id.guestScore)
        host.dialog().findViewById<EditText>(R.id.userInput).setText("")
        host.clickButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(0, host.model.guestScoreValue())

        host.click(R.id.time)
        val time = host.dialog().findViewById<EditText>(R.id.userTimeInput)
        // The time dialog opens with the clock's value after launch, 15:00.
        assertEquals("15:00", time.text.toString())
        time.setText("02:30")
        host.clickButton(DialogInterface.BUTTON_POSITIVE)
        // An entry of "02:30" stores 150000 ms, and the scoreboard shows it with the leading zero.
        assertEquals(150000L, host.model.timeValue())
        assertEquals("02:30", text(R.id.time))

        // Tapping light 3 sets period 3; lights 2 and 3 turn active and light 4 stays inactive, so
        // every light up to the period is lit.
        host.click(R.id.periodLight3)
        assertEquals(3, host.model.periodValue())
        assertEquals(R.drawable.red_light_active, light(R.id.periodLight2))
        assertEquals(R.drawable.red_light_active, light(R.id.periodLight3))
        assertEquals(R.drawable.red_light_inactive, light(R.id.periodLight4))
    }

    @Test
    fun nothingIsEditedWhileTheClockRuns() {
        host.launch()
        host.click(R.id.startTimer)
        host.click(R.id.homeScore)
        host.click(R.id.periodLight2)
        // No dialog was opened, and the period still reads 1.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(1, host.model.periodValue())
        // Stops the clock thread so it does not keep running past the test.
        host.model.stopTimer()
    }

    @Test
    fun dialogDigitsShiftInFromTheRight() {
        host.launch()
        host.model.setHomeScore(7)
        host.click(R.id.homeScore)
        val score = host.dialog().findViewById<EditText>(R.id.userInput)
        // The score is shown as two digits, "07".
        assertEquals("07", score.text.toString())
        // A typed digit shifts in from the right and drops the left one, so "07" with 3 becomes
        // "73".
        key(score, KeyEvent.KEYCODE_3)
        assertEquals("73", score.text.toString())
        // DEL shifts back to "07", and ENTER confirms without a button, so the score stays 7.
        key(score, KeyEvent.KEYCODE_DEL)
        key(score, KeyEvent.KEYCODE_ENTER)
        host.idle()
        assertEquals(7, host.model.homeScoreValue())

        host.click(R.id.time)
        val time = host.dialog().findViewById<EditText>(R.id.userTimeInput)
        // "15:00" with 1 shifted in becomes "50:01".
        key(time, KeyEvent.KEYCODE_1)
        assertEquals("50:01", time.text.toString())
        key(time, KeyEvent.KEYCODE_DEL)
        key(time, KeyEvent.KEYCODE_DEL)
        // Each DEL shifts one digit out on the right: "50:01" becomes "05:00", then "00:50".
        assertEquals("00:50", time.text.toString())
        key(time, KeyEvent.KEYCODE_ENTER)
        host.idle()
        // "00:50" is 50 seconds, stored as 50000 ms.
        assertEquals(50000L, host.model.timeValue())
    }
}
