/*
 * Drives a Bluetooth serial scoreboard by encoding the values of a ScoreboardModel into fixed
 * 12-byte packets and writing one about every 100 ms. startBroadcast opens an RFCOMM socket and
 * then starts two threads: a broadcast loop that calls sendPacket, and a reconnect loop that calls
 * startBroadcast every three seconds and does nothing while the socket is connected. The two
 * volatile flags are the only way to stop these loops, and stopBroadcast clears both. Every so
 * many packets, the same bytes are also written to Firebase under the tournament ID.
 */
package com.gartarex.scoreclock

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import androidx.lifecycle.MutableLiveData
import com.google.firebase.database.FirebaseDatabase
import java.io.OutputStream
import java.util.UUID

class BluetoothScoreboard(private var scoreboardModel: ScoreboardModel) {


    /**
     * The standard Serial Port Profile service UUID, used to open a serial RFCOMM channel.
     */
    private val SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    var device: BluetoothDevice? = null
    var socket: BluetoothSocket? = null


    /**
     * Updated with postValue because it is set from the connect and loop threads, not the main
     * thread.
     */
    var connectedStatus: MutableLiveData<Boolean> = MutableLiveData()


    var outputStream: OutputStream? = null


    // Volatile, so that the loops' threads see stopBroadcast clear them.
    @Volatile
    private var shouldBroadcast = false
    @Volatile
    private var shouldReconnect = false


    private lateinit var broadcastThread: Thread
    private lateinit var reconnectThread: Thread


    private var currentNumber: Byte = (-128).toByte()

    /**
     * Packs each decimal digit into a 4-bit binary group, so 42 gives "0100" + "0010" =
     * "01000010".
     */
    private fun numberToBCD(value: Int): String {
        var bcdString: String = ""
        for (character in value.toString().toCharArray()) {
            var valueBinary: String = Integer.toBinaryString(Character.getNumericValue(character))
            valueBinary =
                String.format("%s%s", "0000", valueBinary).substring(valueBinary.length)
            bcdString += valueBinary
        }
        return bcdString
    }

    private fun numberToBCD(value: String): String {
        var bcdString: String = ""

        for (character in value.toCharArray()) {
            var valueBinary: String = Integer.toBinaryString(Character.getNumericValue(character))
            valueBinary =
                String.format("%s%s", "0000", valueBinary).substring(valueBinary.length)
            bcdString += valueBinary
        }

        return "1011"
    }

    /**
     * Null and -1 both become 0xFF, which fills the byte for an unused or blank field.
     */
    private fun getByteValue(value: Int?): Byte {
        return if (value == -1 || value == null) (-1).toByte()
        else {
            bin2hex(numberToBCD(value))
        }
    }

    private fun getByteValue(value: String?): Byte {
        return if (value == null) (-1).toByte() else {

            "4E".toInt(16).toByte()
        }
    }

    /**
     * The hex round trip gives back the same integer, so "01000010" becomes 0x42 and the digits
     * read as hex nibbles. Only the low 8 bits survive, so 123 turns into 0x23.
     */
    private fun bin2hex(bin: String): Byte {
        return Integer.parseInt(Integer.toHexString(Integer.parseInt(bin, 2)), 16).toByte()
    }

    @SuppressLint("MissingPermission")
    fun startBroadcast() {
        // Connects only when a device is set and there is no live socket, so the repeated calls
        // from the reconnect loop do nothing while a link is up.
        if (device != null && (socket == null || socket?.isConnected != true)) {
            try {
                socket = device?.createRfcommSocketToServiceRecord(SPP_UUID)
                // Blocks until the link is made or fails.
                socket?.connect()

                outputStream = socket?.getOutputStream()
                connectedStatus.postValue(true)
                createReconnectLooper()
                createBroadcastLooper()

            } catch (e: java.lang.Exception) {
                // The failed socket is closed, and the reconnect loop tries again every three
                // seconds.
                socket?.close()
                shouldReconnect = true
                // The apply block sits inside the if, so the reconnect loop is started only when
                // the socket is not connected.
                if (socket?.isConnected != true
                ) connectedStatus.postValue(false).apply { createReconnectLooper() }


            }
        }

    }

    fun stopBroadcast() {
        shouldBroadcast = false
        shouldReconnect = false
        connectedStatus.postValue(false)
        outputStream?.close()
        socket?.close()

    }

    /**
     * A thread that is still sleeping is reused by setting the flag again rather than starting it
     * a second time, since start works only on a NEW thread.
     */
    private fun createBroadcastLooper() {
        if (::broadcastThread.isInitialized) {
            if (broadcastThread.state == Thread.State.TERMINATED) broadcastThread = createBroadcastThread()

        } else {
            broadcastThread = createBroadcastThread()
        }

        if (broadcastThread.state == Thread.State.NEW) {
            shouldBroadcast = true
            broadcastThread.start()

        } else if (broadcastThread.state == Thread.State.TIMED_WAITING) shouldBroadcast = true
    }

    private fun createBroadcastThread(): Thread {
        shouldBroadcast = true
        return Thread {
            while (shouldBroadcast) {
                sendPacket()
                Thread.sleep(100)
            }
        }
    }


    private fun createReconnectLooper() {


        if (::reconnectThread.isInitialized) {

            if (reconnectThread.state == Thread.State.TERMINATED) reconnectThread = createReconnection()

        } else {
            reconnectThread = createReconnection()
        }

        if (reconnectThread.state == Thread.State.NEW) {
            shouldReconnect = true
            reconnectThread.start()

        } else if (reconnectThread.state == Thread.State.TIMED_WAITING) {
            shouldReconnect = true
        }
    }

    private fun createReconnection() = Thread {


        while (shouldReconnect) {
            startBroadcast()
            Thread.sleep(3000)
        }




        // Clearing the flag here keeps a later createReconnectLooper from seeing a stale true.
        shouldReconnect = false

    }


    private var currentRunningIndex = 0

    private fun sendPacket() {

        try {

            // Write data

            currentRunningIndex = 0
            // Layout: 0x2E start, period, minutes, seconds, home, guest, four 0xFF fillers,
            // light/buzzer, 0x0D end.
            var byteArray = byteArrayOf(
                0x2E,  //0
                getByteValue(scoreboardModel.periodValue()), //1
                getByteValue(
                    when (scoreboardModel.timeValue()) {
                        null -> -1
                        else -> {

                            val (minuteInt: Int, secondInt: Int) = scoreboardModel.timeValue()!!.toPacketDigits()
                            // Zero minutes becomes null and is sent as 0xFF, leaving the minute
                            // digits blank.
                            when (minuteInt) {
                                0 -> null
                                else -> minuteInt
                            }
                        }
                    }
                ), //2
                getByteValue(
                    when (scoreboardModel.timeValue()) {
                        null -> -1
                        else -> {

                            val (minuteInt: Int, secondInt: Int) = scoreboardModel.timeValue()!!.toPacketDigits()
                            secondInt


                        }
                    }
                ), //3
                getByteValue(scoreboardModel.homeScoreValue()), //4
                getByteValue(scoreboardModel.guestScoreValue()), //5
                getByteValue(-1), //6
                getByteValue(-1), //7
                getByteValue(-1), //8
                getByteValue(-1), //9
                getLightBuzzerByte(),//10
                0x0D



            )
            outputStream!!.write(byteArray)
            // The count resets to 0 and then increments to 1, so after the first send this fires
            // every 50 packets, about every five seconds at 100 ms each.
            if (packetCount >= 50 && scoreboardModel.broadcastTournament) {
                packetCount = 0
                sendTournamentPacket(byteArray)

            }
            packetCount++








        } catch (e: java.lang.Exception) {
            // Any failed write means the link is lost.
            if (e is java.io.IOException) {
                // stopBroadcast ends this loop and clears shouldReconnect, so the reconnect loop
                // must be created after it to set the flag back to true. Exceptions other than
                // IOException are swallowed, and the loop carries on.
                stopBroadcast()
                createReconnectLooper()
            }

        }


    }

    private fun getLightBuzzerByte(): Byte {
        // 16 encodes to 0x16 and 0 to 0x00.
        return if (scoreboardModel.getBuzzer()) getByteValue(16) else getByteValue(0)
    }

    private var packetCount = 0
    private fun sendTournamentPacket(byteArray: ByteArray) {

        // Bytes are stored as signed ints, so 0xFF appears as -1.
        FirebaseDatabase.getInstance().reference.child(AppPreferences.tournamentID)
            .child("scoreboard").setValue(byteArray.map { it.toInt() })
    }


}

private const val SWITCH_TIMER = 30
