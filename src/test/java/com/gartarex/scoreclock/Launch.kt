package com.gartarex.scoreclock

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app in Robolectric as Android would (AppHost does the host's part), prints what the
 * scoreboard device receives and saves a picture of the screen. Run by the README's start command,
 * not by the test command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {
    @Test
    fun start() {
        val host = AppHost()
        val activity = host.launch()
        host.startService()
        repeat(30) {
            host.idle()
            val packet = host.readPacket()
            if (it % 10 == 0) println(decode(packet))
        }
        host.idle()

        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val picture = File("target/screen.png")
        FileOutputStream(picture).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to ${picture.absolutePath}")
    }

    private fun decode(packet: ByteArray): String {
        fun bcd(b: Byte) = if (b == 0xFF.toByte()) "--" else "%02x".format(b)
        return "packet ${packet.joinToString(" ") { "%02X".format(it) }}: period ${bcd(packet[1])}, " +
            "time ${bcd(packet[2])}:${bcd(packet[3])}, home ${bcd(packet[4])}, guest ${bcd(packet[5])}, " +
            "buzzer ${if (packet[10] == 0x16.toByte()) "on" else "off"}"
    }
}
