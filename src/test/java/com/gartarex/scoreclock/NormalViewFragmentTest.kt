/*
 * Drives the main scoreboard screen through AppHost, which launches the activity and exposes the
 * model and the service. Each test reads back both the model's values and the views.
 * AppPreferences is set before AppHost is built, so the launched model starts from those values.
 * The clock runs off the main thread, so clock checks poll with waitUntil instead of asserting at
 * once. The tests cover a countdown that ends in the horn and a period change, the score bounds,
 * and the advantage clock for each side.
 */
package com.gartarex.scoreclock

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NormalViewFragmentTest {

    /**
     * Returns the drawable resource id that the light's image was created from, so a test compares
     * ids rather than pixels.
     */
    private fun light(host: AppHost, id: Int) =
        shadowOf(host.activity.findViewById<ImageButton>(id).drawable).createdFromResId

    @Test
    fun clockRunsDownThenHornsReloadsAndAdvancesThePeriod() {
        // The 60000 ms interval is the value the clock is expected to reload to after the horn,
        // and a one-second horn keeps the final wait short.
        AppPreferences.interval = 60000L
        AppPreferences.hornLength = 1000L
        val host = AppHost()
        host.launch()
        // With only 300 ms on the clock, the countdown reaches zero within the waits below.
        host.model.setTime(300)
        host.click(R.id.startTimer)
        val button = host.activity.findViewById<Button>(R.id.startTimer)
        assertTrue(button.isActivated)
        assertEquals("Stop", button.text.toString())

        // The three waits must pass in order: first a byte in the service's packet, then the clock
        // stopped with the buzzer off, then the reload.
        host.waitUntil { host.service.get().getPacket().first[10] == 0x16.toByte() }
        host.waitUntil { !host.model.isMatchRunning() && !host.model.getBuzzer() }
        // After the horn, time goes back to the 60000 ms interval and the period moves from 1 to
        // 2.
        host.waitUntil { host.model.timeValue() == 60000L && host.model.periodValue() == 2 }
        assertEquals("Start", button.text.toString())
    }

    @Test
    fun scoreButtonsKeepScoresWithinZeroTo99() {
        val host = AppHost()
        host.launch()
        // A decrement at 0 leaves 0, and 100 increments from 0 stop at 99, so both ends of the
        // score are held.
        host.click(R.id.homeDown)
        assertEquals(0, host.model.homeScoreValue())
        repeat(100) { host.click(R.id.homeUp) }
        assertEquals(99, host.model.homeScoreValue())
        host.click(R.id.guestUp)
        host.click(R.id.guestUp)
        // Two ups and one down give 1, which checks the guest buttons apart from the home ones.
        host.click(R.id.guestDown)
        assertEquals(1, host.model.guestScoreValue())
        assertEquals("99", host.activity.findViewById<TextView>(R.id.homeScore).text.toString())
    }

    @Test
    fun advantageClockRunsWithTheMatchClockForTheChosenSide() {
        // The advantage container only shows when this preference is on before launch.
        AppPreferences.showAdvantage = true
        val host = AppHost()
        host.launch()
        assertEquals(View.VISIBLE, host.activity.findViewById<View>(R.id.advantageContainer).visibility)

        host.click(R.id.advantageHome)
        assertTrue(host.activity.findViewById<View>(R.id.advantageHome).isActivated)
        host.click(R.id.startTimer)
        // With home chosen and the match clock running, the advantage value grows above zero and
        // home's green light turns active.
        host.waitUntil { host.model.advantageTimeValue() >= 300 }
        assertEquals(R.drawable.green_light_active, light(host, R.id.homeAdvantageLight))

        host.click(R.id.advantageGuest)
        // Switching to guest drives the value below zero and swaps the lights: guest's red turns
        // active and home's green inactive.
        host.waitUntil { host.model.advantageTimeValue() < 0 }
        assertEquals(R.drawable.red_light_active, light(host, R.id.guestAdvantageLight))
        assertEquals(R.drawable.green_light_inactive, light(host, R.id.homeAdvantageLight))
        host.click(R.id.startTimer)
        host.click(R.id.advantageNeutral)
        // Stopping the match clock and choosing neutral together stop the advantage timer.
        host.waitUntil { !host.model.isAdvantageTimerRunning() }

        host.click(R.id.advantageTime)
        host.dialog().findViewById<EditText>(R.id.userTimeInput).setText("01:30")
        host.clickButton(DialogInterface.BUTTON_POSITIVE)
        // An entry of "01:30" stores 90000 ms, and the label shows it without a leading zero as
        // "1:30".
        assertEquals(90000L, host.model.advantageTimeValue())
        assertEquals("1:30", host.activity.findViewById<TextView>(R.id.advantageTime).text.toString())
    }
}
