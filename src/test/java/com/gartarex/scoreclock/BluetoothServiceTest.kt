/*
 * Tests BluetoothService in three ways: streaming the model to the bonded scoreboard, reconnecting
 * after a lost link or a failed connect, and how getPacket encodes the model. The first two use
 * AppHost's full launch, so MainActivity binds the service and the test delivers the start it
 * asked for. The third builds the service alone and calls getPacket directly. bytes() turns int
 * literals into bytes, so values above 0x7F such as 0xFF can be written without casts.
 */
package com.gartarex.scoreclock

import android.view.View
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class BluetoothServiceTest {

    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    @Test
    fun streamsTheModelToTheBondedScoreboard() {
        val host = AppHost()
        val activity = host.launch()
        host.startService()
        // status turns true once the link is up; reading before that would find no packet yet.
        host.waitUntil { host.service.get().status.value == true }

        // With the default 900000 ms, adding 900 ms still gives 15 min 0 s, sent as 0x15 0x00
        // after period 1.
        assertArrayEquals(bytes(0x2E, 0x01, 0x15, 0x00, 0x00, 0x00, 0xFF, 0xFF, 0xFF, 0xFF, 0x00, 0x0D), host.readPacket())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.connectStatus2).visibility)
        val notification = shadowOf(host.service.get()).lastForegroundNotification
        // The foreground notification uses the channel that ScoreclockApp creates.
        assertEquals(ScoreclockApp().CHANNEL_ID, notification.channelId)

        host.model.setHomeScore(12)
        // Packets built before the change are thrown away until one carries home score 12 as BCD
        // 0x12 at byte 4.
        while (host.readPacket()[4] != 0x12.toByte()) host.idle()

        // Destroyed from outside, the service stops sending and closes its link.
        host.service.destroy()
        host.assertNothingMoreSent()
    }

    @Test
    fun reconnectsAfterTheLinkIsLost() {
        val host = AppHost()
        host.launch()
        host.startService()
        host.waitUntil { host.service.get().status.value == true }
        val lost = host.sink()
        host.readPacket()

        // The next socket that the device hands out is a new one; the old link breaks.
        ShadowBluetoothDevice.reset()
        // Closing the stream breaks the old link; after the reset, the reconnect gets a new
        // socket.
        lost.close()
        host.waitUntil { host.sink() !== lost && host.sink().available() >= 12 }
        assertNotSame(lost, host.sink())
        assertEquals(0x2E.toByte(), host.readPacket()[0])
        host.waitUntil { host.service.get().status.value == true }

        // Out of range, connecting fails: nothing is sent on the failed socket, and the service
        // tries again until the scoreboard answers.
        val second = host.sink()
        ShadowBluetoothDevice.reset()
        // This is the socket the device will hand out next; closing it makes that connect fail.
        val unreachable = host.scoreboard.createRfcommSocketToServiceRecord(UUID.randomUUID())
        unreachable.close()
        second.close()
        Thread.sleep(300)
        // No byte may reach a socket whose connect failed.
        assertEquals(0, shadowOf(unreachable).outputStreamSink.available())
        // A second reset lets a later retry connect, after which packets and status come back.
        ShadowBluetoothDevice.reset()
        host.waitUntil { host.sink().available() >= 12 }
        host.waitUntil { host.service.get().status.value == true }
    }

    @Test
    fun packetEncodesTheModelInBcdWithBlankDigitsAsFF() {
        // Built without an activity or Bluetooth, since getPacket only reads the service's model.
        val service = Robolectric.buildService(BluetoothService::class.java).create().get()
        val model = service.scoreboardModel
        model.setTime(4100)
        model.setHomeScore(45)
        model.setGuestScore(7)
        model.setPeriod(3)
        model.setBuzzer(true)

        // 900 ms are added before splitting: 4.1 s shows as 0:05, and zero minutes are blank.
        val (data, packet) = service.getPacket()
        // Period 3 is 0x03, home 45 is BCD 0x45, guest 7 is 0x07, and the buzzer sets byte 10 to
        // 0x16.
        assertArrayEquals(bytes(0x2E, 0x03, 0xFF, 0x05, 0x45, 0x07, 0xFF, 0xFF, 0xFF, 0xFF, 0x16, 0x0D), data)
        // The ScoreboardPacket keeps plain ints (45, not 0x45), with digit1 null for the blank
        // minutes.
        assertEquals(ScoreboardPacket(3, null, 5, 45, 7), packet)

        model.setTime(125000)
        // 125000 ms plus 900 ms is 125900 ms, which is 2 min 5 s, so the bytes are 0x02 0x05.
        assertArrayEquals(bytes(0x02, 0x05), service.getPacket().first.copyOfRange(2, 4))
        model.time.value = null
        model.setBuzzer(false)
        val (blank, blankPacket) = service.getPacket()
        // A null time blanks both digits, and with the buzzer off byte 10 is 0x00.
        assertArrayEquals(bytes(0xFF, 0xFF), blank.copyOfRange(2, 4))
        assertEquals(0x00.toByte(), blank[10])
        assertNull(blankPacket.digit2)
    }
}
