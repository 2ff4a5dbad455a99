package com.gartarex.scoreclock

import android.Manifest
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowDialog
import java.util.UUID

/**
 * Does the host's part in starting the app, as Android would: permissions, Bluetooth with the
 * scoreboard bonded (Robolectric's Bluetooth shadows are the device), and the service that
 * MainActivity binds, created and started through Robolectric's service controller.
 */
class AppHost(grantPermissions: Boolean = true, bluetoothOn: Boolean = true) {
    val app = RuntimeEnvironment.getApplication()
    val adapter = app.getSystemService(BluetoothManager::class.java).adapter
    val scoreboard: BluetoothDevice = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
    val service: ServiceController<BluetoothService> = Robolectric.buildService(BluetoothService::class.java)
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    init {
        // LocalBroadcastManager keeps one instance per process, holding earlier tests' receivers.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        if (grantPermissions) {
            shadowOf(app).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        }
        shadowOf(adapter).setEnabled(bluetoothOn)
        shadowOf(scoreboard).setName("Gartarex Edge WSS")
        shadowOf(adapter).setBondedDevices(setOf(scoreboard))
    }

    val model get() = activity.scoreboardModel

    fun launch(): MainActivity {
        service.create()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, BluetoothService::class.java), service.get().onBind(null)
        )
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return activity
    }

    /** Delivers the start that MainActivity asked for once bound. */
    fun startService() {
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 1)
    }

    /** The stream the scoreboard device reads: the device hands out one socket. */
    fun sink() = shadowOf(scoreboard.createRfcommSocketToServiceRecord(UUID.randomUUID())).outputStreamSink

    fun readPacket(): ByteArray {
        val packet = ByteArray(12)
        val sink = sink()
        var read = 0
        while (read < 12) read += sink.read(packet, read, 12 - read)
        return packet
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Once what was in flight has arrived, the scoreboard device receives nothing more. */
    fun assertNothingMoreSent() {
        Thread.sleep(300)
        sink().skip(sink().available().toLong())
        Thread.sleep(300)
        org.junit.Assert.assertEquals(0, sink().available())
    }

    /** Lets the app's own threads run in real time, handing their posts to the main thread. */
    fun waitUntil(timeoutMillis: Long = 5000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /** Taps a toolbar's back arrow. */
    fun back(toolbar: Toolbar) {
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        idle()
    }

    fun mainFragment(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.mainView)

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Picks an item of the latest dialog's list, as a tap does. */
    fun chooseItem(position: Int) {
        (dialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, position, position.toLong())
        idle()
    }

    /** Mode → Tournament, with the new match's details filled in and accepted. */
    fun startTournament(homeName: String, guestName: String) {
        click(R.id.modeButton)
        chooseItem(1)
        fillMatch(homeName, guestName)
    }

    fun fillMatch(homeName: String, guestName: String) {
        dialog().findViewById<TextInputEditText>(R.id.homeNameText).setText(homeName)
        dialog().findViewById<TextInputEditText>(R.id.pointsTextField).setText(guestName)
        clickButton(DialogInterface.BUTTON_POSITIVE)
    }

    /** Clear in a tournament: the match-end dialog with a winner (0 home, 1 guest) and reason. */
    fun endMatch(winner: Int, reason: String) {
        click(R.id.clearButton)
        dialog().findViewById<Spinner>(R.id.winnerSpinner).setSelection(winner)
        select(dialog().findViewById(R.id.pointSpinner), reason)
        clickButton(DialogInterface.BUTTON_POSITIVE)
    }

    fun select(spinner: Spinner, item: String) {
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == item })
        idle()
    }

    /** What the database holds at a path. */
    fun stored(path: String): DataSnapshot {
        var snapshot: DataSnapshot? = null
        FirebaseDatabase.getInstance().reference.child(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(data: DataSnapshot) {
                snapshot = data
            }

            override fun onCancelled(error: DatabaseError) {}
        })
        idle()
        return snapshot!!
    }

    fun clickButton(which: Int) {
        val dialog = dialog()
        (dialog as? android.app.AlertDialog)?.getButton(which)?.performClick()
            ?: (dialog as androidx.appcompat.app.AlertDialog).getButton(which).performClick()
        idle()
    }
}
