/*
 * Tests ScoreboardModel on its own, without the UI; AppHost is used only to poll with waitUntil
 * and to run queued main-looper work with idle. The preferences each model reads are set before it
 * is built. restartWithinATick checks that a run stopped and replaced within 150 ms cannot move
 * the new clock. The tests cover the advantage sign, the count-up limit, the period wrap after a
 * countdown with the horn off, and a practice that does not loop.
 */
package com.gartarex.scoreclock

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class ScoreboardModelTest {
    private val host = AppHost()

    /**
     * The clock runs 150 ms from 60000, then is stopped, set to 30000 and restarted. Fifty polls
     * 10 ms apart then require it to stay within 1000 ms of 30000, which a leftover run counting
     * from 60000 would break. It ends by stopping the clock and waiting 200 ms so posted work
     * settles before the caller goes on.
     */
    private fun restartWithinATick(model: ScoreboardModel, start: () -> Unit) {
        model.setTime(60000)
        start()
        Thread.sleep(150)
        model.stopTimer()
        model.setTime(30000)
        start()
        repeat(50) {
            Thread.sleep(10)
            host.idle()
            // timeValue is nullable; the practice test below expects null while resting.
            assertTrue(abs(model.timeValue()!! - 30000) < 1000)
        }
        model.stopTimer()
        Thread.sleep(200)
        host.idle()
    }

    @Test
    fun advantageSignFollowsTheSide() {
        val model = ScoreboardModel()
        model.setAdvantageTime(3000)
        assertEquals(3000L, model.advantageTimeValue())
        // The same magnitude comes back positive on the default side and negative after
        // setAdvantageMode(false).
        model.setAdvantageMode(false)
        model.setAdvantageTime(5000)
        assertEquals(-5000L, model.advantageTimeValue())
        // setAdvantageChangeMode(true) flips the sign to 5000 and false restores -5000.
        model.setAdvantageChangeMode(true)
        assertEquals(5000L, model.advantageTimeValue())
        model.setAdvantageChangeMode(false)
        assertEquals(-5000L, model.advantageTimeValue())
    }

    @Test
    fun countingUpEndsAt99Minutes59AndWrapsPeriodFourToOne() {
        AppPreferences.mode = false
        AppPreferences.hornStyle = "None"
        AppPreferences.hornLength = 1000L
        val model = ScoreboardModel()
        // Stopped, set and started again within one tick, only the new run moves the clock.
        restartWithinATick(model) { model.startTimer() }
        // 99 × 60000 + 59000 − 300 = 5998700 ms, so counting up reaches the 99:59 limit within 300
        // ms.
        model.setTime(99 * 60000L + 59000L - 300L)
        model.setPeriod(4)
        model.startTimer()
        // At the limit the clock stops, period 4 wraps to 1, and time resets to 0; with the horn
        // style "None" the buzzer stays off.
        host.waitUntil { !model.isMatchRunning() && model.periodValue() == 1 }
        assertEquals(0L, model.timeValue())
        assertFalse(model.getBuzzer())
    }

    @Test
    fun withTheHornOffEachCountdownEndMovesThePeriodOnOnce() {
        AppPreferences.mode = true
        AppPreferences.hornLength = 0L
        AppPreferences.interval = 60000L
        val model = ScoreboardModel()
        // Twenty runs each go from period 4 with 100 ms left. Each must land on period 1 with the
        // 60000 ms interval reloaded, not moved on twice.
        repeat(20) {
            model.setTime(100)
            model.setPeriod(4)
            model.startTimer()
            host.waitUntil { !model.isMatchRunning() && model.periodValue() != 4 }
            // What the clock thread posted on its way out has arrived.
            Thread.sleep(50)
            host.idle()
            assertEquals(1, model.periodValue())
            assertEquals(60000L, model.timeValue())
        }
    }

    @Test
    fun practiceWorksRestsAndEndsWithoutLooping() {
        AppPreferences.hornLength = 0L
        AppPreferences.loopPractice = false
        val model = ScoreboardModel()
        // The same restart check is applied to the practice timer.
        restartWithinATick(model) { model.startPracticeTimer(0, arrayListOf(PracticeTime(60000, 600))) }
        model.setTime(300)
        // A single session of 300 ms work and 600 ms rest.
        model.startPracticeTimer(0, arrayListOf(PracticeTime(300, 600)))

        // Resting: the next practice number shows, the rest counts in the guest score, and with
        // no next session and no loop the time is blank.
        host.waitUntil {
            model.isPracticeWork.value == false && model.currentPracticeNumber.value == 2 && model.timeValue() == null
        }
        host.waitUntil { model.guestScoreValue() == 1 }
        // Allows up to 3000 ms, because without looping the practice ends on its own after its one
        // rest.
        host.waitUntil(3000) { !model.isPracticeRunning() && !model.isMatchRunning() }
    }
}
