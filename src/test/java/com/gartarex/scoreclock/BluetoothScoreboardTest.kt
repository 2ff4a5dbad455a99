/*
 * Takes BluetoothScoreboard through its whole life against Robolectric's bonded device. A first
 * connect fails and is retried. The packet is written and also stored under the tournament in the
 * database. A closed socket and a broken stream are each reconnected, and stopBroadcast ends
 * everything. Its work runs on the board's own threads, so the test waits in real time with
 * host.waitUntil.
 */
package com.gartarex.scoreclock

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBluetoothDevice
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class BluetoothScoreboardTest {

    @Test
    fun broadcastsPacketsStoresThemForTheTournamentReconnectsAndStops() {
        val host = AppHost()
        AppPreferences.tournamentID = "ABCDEF"
        val model = ScoreboardModel()
        model.setHomeScore(21)
        model.setTime(65000)
        model.broadcastTournament = true
        val board = BluetoothScoreboard(model)
        board.device = host.scoreboard

        // Out of range at first: no connection, and a new try every three seconds until it answers.
        host.scoreboard.createRfcommSocketToServiceRecord(UUID.randomUUID()).close()
        board.startBroadcast()
        host.idle()
        assertEquals(false, board.connectedStatus.value)
        // After reset the device hands out a fresh socket, so the next try connects.
        ShadowBluetoothDevice.reset()
        host.waitUntil(5000) { host.sink().available() >= 12 }
        // Period 1, then 65000 ms plus 900 ms makes 1 min 5 s, giving 0x01 0x05; home 21 is sent
        // as BCD 0x21.
        val packet = ByteArray(12) { listOf(0x2E, 0x01, 0x01, 0x05, 0x21, 0x00, 0xFF, 0xFF, 0xFF, 0xFF, 0x00, 0x0D)[it].toByte() }
        assertArrayEquals(packet, host.readPacket())
        host.idle()
        assertEquals(true, board.connectedStatus.value)
        // The longer timeout leaves room for the database write after the first packet.
        host.waitUntil(8000) { host.stored("ABCDEF/scoreboard").exists() }
        assertArrayEquals(packet, host.stored("ABCDEF/scoreboard").getValue(ByteArray::class.java))

        // The link drops; the reconnect loop opens a new socket within three seconds.
        val lost = host.sink()
        ShadowBluetoothDevice.reset()
        // Closing the board's own socket stands for the link dropping.
        board.socket!!.close()
        host.waitUntil(5000) { host.sink() !== lost && host.sink().available() >= 12 }
        assertArrayEquals(packet, host.readPacket())

        // A write fails: the broadcast reconnects.
        val broken = host.sink()
        ShadowBluetoothDevice.reset()
        // Closing the stream makes the board's next write fail.
        broken.close()
        host.waitUntil(5000) { host.sink() !== broken && host.sink().available() >= 12 }
        assertArrayEquals(packet, host.readPacket())

        board.stopBroadcast()
        host.idle()
        assertEquals(false, board.connectedStatus.value)
        // After stopping, the socket is closed, and assertNothingMoreSent confirms that no further
        // packet arrives.
        assertFalse(board.socket!!.isConnected)
        host.assertNothingMoreSent()
    }
}
