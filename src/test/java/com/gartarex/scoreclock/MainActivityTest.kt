/*
 * Starts MainActivity through AppHost and checks how it reaches its model. With permissions and
 * Bluetooth on, it binds the service at once and shows the service's own ScoreboardModel. Without
 * permissions, it requests them and does not bind. With Bluetooth off, it asks to enable it and
 * binds only after RESULT_OK. The last test checks that the panel buttons are refused while the
 * clock runs.
 */
package com.gartarex.scoreclock

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startShowsTheScoreboardWithTheBoundServicesModel() {
        val host = AppHost()
        val activity = host.launch()

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.scoreboardView) is ScoreboardFragment)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.navigationView) is NavigationButtonFragment)
        assertTrue(host.mainFragment() is NormalViewFragment)
        assertTrue(activity.scoreboardInitialized)
        // This is the same instance, so a change made on screen reaches the packets the service
        // sends.
        assertSame(host.service.get().scoreboardModel, activity.scoreboardModel)
        // The fragments got the model by the "scoreboard_model" broadcast and show its values.
        assertEquals("15:00", activity.findViewById<TextView>(R.id.time).text.toString())
        assertEquals("0", activity.findViewById<TextView>(R.id.homeScore).text.toString())
        host.click(R.id.homeUp)
        // The button acts on the shared model, not on a copy held by the fragment.
        assertEquals(1, host.model.homeScoreValue())
    }

    @Test
    fun missingPermissionsAreAskedForBeforeBinding() {
        val host = AppHost(grantPermissions = false)
        val activity = host.launch()

        val asked = shadowOf(activity).lastRequestedPermission.requestedPermissions.toList()
        assertTrue(asked.containsAll(listOf(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)))
        // Without the permissions, the model is never set up.
        assertFalse(activity.scoreboardInitialized)
        // Leaving without having bound the service; Android refuses to unbind it.
        shadowOf(host.app).setUnbindServiceShouldThrowIllegalArgument(true)
        host.controller.destroy()
    }

    @Test
    fun bluetoothOffAsksToEnableItAndBindsOnceEnabled() {
        val host = AppHost(bluetoothOn = false)
        val activity = host.launch()

        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.action)
        assertFalse(activity.scoreboardInitialized)
        // A tournament view made before the model exists gets its match once the model arrives.
        val tournament = NormalViewFragment()
        tournament.arguments = Bundle().apply { putBoolean("tournament", true); putBoolean("newMatch", true) }
        // commitNow puts the fragment in place at once, before any model exists.
        activity.supportFragmentManager.beginTransaction().replace(R.id.mainView, tournament).commitNow()

        // Approving the enable request is what leads to binding.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        host.idle()
        assertTrue(activity.scoreboardInitialized)
        // The fragment's "newMatch" argument took effect only once the model arrived.
        assertNotNull(host.model.tournamentMatch)
        assertTrue(host.model.broadcastTournament)
    }

    @Test
    fun panelsAreRefusedWhileTheClockRunsAndTheTimerFlickers() {
        val host = AppHost()
        val activity = host.launch()
        val recorder = PressRecorder()
        // The timer's background is swapped for a recorder that counts presses.
        activity.findViewById<View>(R.id.startTimer).background = recorder
        host.click(R.id.startTimer)

        for (panel in listOf(R.id.settingsButton, R.id.timersButton, R.id.modeButton, R.id.clearButton)) {
            host.click(panel)
            assertFalse(activity.findViewById<View>(panel).isActivated)
        }
        assertTrue(host.mainFragment() is NormalViewFragment)
        // There are four panels, so the timer's background should record four presses, one for
        // each refused tap.
        assertEquals(4, recorder.presses)
        host.model.stopTimer()
    }
}
