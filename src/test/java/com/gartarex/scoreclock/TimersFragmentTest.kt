/*
 * Opens the timers screen and checks the side timers: they count down, they appear in the model's
 * running counters, the running button flickers when leaving the screen is refused, they stop on a
 * second tap, and their times are edited through a dialog. PressRecorder replaces the running
 * button's background to count pressed states.
 */
package com.gartarex.scoreclock

import android.content.DialogInterface
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TimersFragmentTest {

    @Test
    fun sideTimersCountDownFlickerWhenNavigationIsRefusedAndAreEdited() {
        val host = AppHost()
        host.launch()
        host.click(R.id.timersButton)
        assertTrue(host.mainFragment() is TimersFragment)
        assertTrue(host.activity.findViewById<Button>(R.id.timersButton).isActivated)
        fun text(id: Int) = host.activity.findViewById<TextView>(id).text.toString()
        // The home injury timer shows 1:30 after launch.
        assertEquals("1:30", text(R.id.injuryHomeTime))

        host.click(R.id.injuryHomeButton)
        host.click(R.id.recoveryGuestButton)
        // Idling the main looper for 2050 ms moves the clock just past two seconds, so each timer
        // ticks twice: 1:30 becomes 1:28 and the guest recovery timer becomes 1:58.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2050))
        assertEquals("1:28", text(R.id.injuryHomeTime))
        assertEquals("1:58", text(R.id.recoveryGuestTime))
        // The test expects counters 1 and 6 for the two started timers, and a size of 2.
        assertEquals(listOf(1, 6), host.model.runningCounters)
        assertEquals(2, host.model.runningCounterSize)
        val running = host.activity.findViewById<Button>(R.id.injuryHomeButton)
        assertTrue(running.isActivated)
        assertEquals("Stop", running.text.toString())

        val recorder = PressRecorder()
        // The background is swapped in after the button is found, so its pressed states reach the
        // recorder.
        running.background = recorder
        // Leaving for settings is refused while counters run: the timers screen stays, and the
        // running button is shown pressed once.
        host.click(R.id.settingsButton)
        assertTrue(host.mainFragment() is TimersFragment)
        assertEquals(1, recorder.presses)

        // A second tap stops each timer, which empties the running counters and resets the label
        // to "Start".
        host.click(R.id.injuryHomeButton)
        host.click(R.id.recoveryGuestButton)
        assertFalse(host.model.isInjuryRunning(true))
        assertEquals(0, host.model.runningCounterSize)
        assertEquals("Start", running.text.toString())

        host.click(R.id.bloodGuestTime)
        val input = host.dialog().findViewById<EditText>(R.id.userTimeInput)
        // The guest blood timer's dialog opens at 5:00, and "02:00" stores 120000 ms.
        assertEquals("5:00", input.text.toString())
        input.setText("02:00")
        host.clickButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(120000L, host.model.getBloodTime(false))
        assertEquals("2:00", text(R.id.bloodGuestTime))
        // A field emptied by the on-screen keyboard sets 0.
        host.click(R.id.bloodGuestTime)
        host.dialog().findViewById<EditText>(R.id.userTimeInput).setText("")
        host.clickButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(0L, host.model.getBloodTime(false))
    }
}
