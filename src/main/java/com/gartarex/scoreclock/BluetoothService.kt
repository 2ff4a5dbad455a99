/*
 * Keeps a foreground service linked over an RFCOMM socket to a bonded Bluetooth scoreboard and
 * streams the scoreboard state to it. start() finds the device by name and calls
 * connectToDevice(), which runs ConnectThread. On success, ConnectThread starts ConnectedThread,
 * which encodes scoreboardModel into a 12-byte frame about every 100 ms and, while tournament
 * broadcast is on, also writes a ScoreboardPacket to Firebase Realtime Database. mState, noRestart
 * and both thread fields are shared by callers and the worker threads. A failed connect or a
 * failed send leads to restart(), which reconnects unless stop() or onDestroy() has set noRestart.
 */
package com.gartarex.scoreclock

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.ContentValues.TAG
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.lifecycle.MutableLiveData
import com.google.firebase.database.FirebaseDatabase
import java.io.IOException
import java.io.OutputStream
import java.util.UUID

class BluetoothService : Service() {
    private val SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    private var STATE_NONE = 0
    private var mState: Int = STATE_NONE
    private val STATE_LISTIN: Int = 1
    private val STATE_CONNECTING: Int = 2
    private val STATE_CONNECTED: Int = 3
    private val SCOREBOARD_NAME = "Gartarex Edge WSS"
    private lateinit var btAdapter: BluetoothAdapter
    private var macAddress: String? = null
    private val binder: IBinder = LocalBinder()
    private var connectThread: ConnectThread? = null
    private var connectedThread: ConnectedThread? = null
    /**
     * When true, restart() tears down without reconnecting; stop() and onDestroy() set it, and
     * start() and connectToDevice() clear it.
     */
    private var noRestart = false
    private var serviceRunning = false

    var scoreboardModel = ScoreboardModel()

    /**
     * True only in STATE_CONNECTED; postValue is needed because worker threads change the state.
     */
    var status: MutableLiveData<Boolean> = MutableLiveData()




    override fun onBind(p0: Intent?): IBinder? {
        return binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        if (!serviceRunning) {
            serviceRunning = true

            start()
        }


        val notificationIntent = Intent(this, MainActivity::class.java)
        val pendingIntent: PendingIntent =
            PendingIntent.getActivity(
                this,
                0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )


        val notification: Notification =
            NotificationCompat.Builder(this, ScoreclockApp().CHANNEL_ID)
                .setContentTitle("Acme Scoreclock Service")
                .setContentText("Scoreclock is running in the background")
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .build()

        // This runs on every start command, so the notification with id 1 is rebuilt and replaced
        // each time, while the serviceRunning guard lets start() run only on the first command per
        // instance.
        startForeground(1, notification)
        logd(scoreboardModel.homeScoreValue().toString())


        // After a kill the system recreates the service; onCreate() resets serviceRunning, so
        // start() runs again.
        return START_STICKY


    }


    /**
     * Searches bonded devices only and returns the first exact name match; a disabled adapter or
     * no match gives null.
     */
    private fun findBluetoothDevice(deviceIdentifier: String): BluetoothDevice? {
        if (btAdapter.isEnabled) {
            val pairedDevices: Set<BluetoothDevice> = btAdapter.bondedDevices
            pairedDevices.forEach { d ->
                if (d.name == deviceIdentifier) {
                    btAdapter.cancelDiscovery()
                    return d
                }
            }
        }
        return null
    }

    /**
     * The old ConnectThread is cancelled only while in STATE_CONNECTING, but any ConnectedThread
     * always is; the socket for the new attempt is created here, in ConnectThread's constructor,
     * on the caller's thread.
     */
    @Synchronized
    private fun connectToDevice(macAddress: String) {
        val device: BluetoothDevice = btAdapter.getRemoteDevice(macAddress)
        this.noRestart = false
        // Cancel any thread attempting to make a connection
        if (mState == STATE_CONNECTING) {
            connectThread?.cancel()
            connectThread = null
        }
        // Cancel any thread currently running a connection
        connectedThread?.cancel()
        connectedThread = null
        // Start the thread to connect with the given device

        setState(STATE_CONNECTING)

        connectThread = ConnectThread(device)

        connectThread?.start()
    }

    private fun setState(state: Int) {
        logd("setStatus: $state")
        mState = state
        if (state == STATE_CONNECTED)
            status.postValue(true)
        else
            status.postValue(false)
    }



    private fun connectionFailed() {
        restart()
    }

    private fun connectionLost() {
        restart()
    }

    inner class LocalBinder : Binder() {
        internal fun getService(): BluetoothService {
            return this@BluetoothService
        }
    }

    @Synchronized
    override fun onCreate() {
        super.onCreate()
        serviceRunning = false
    }

    /**
     * noRestart is set first so worker threads that fail as their sockets close go through
     * restart() without reconnecting.
     */
    @Synchronized
    fun stop() {

        noRestart = true
        setState(STATE_NONE)
        // Cancel any thread attempting to make a connection
        connectThread?.cancel()
        connectThread = null
        // Cancel any thread currently running a connection
        connectedThread?.cancel()
        connectedThread = null
        // Stop device discovery
        btAdapter.cancelDiscovery()
        stopSelf()
    }

    /**
     * Nothing happens without an adapter, or when no bonded device has SCOREBOARD_NAME; in that
     * case the service keeps running with no link.
     */
    @Synchronized
    fun start() {
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            btAdapter = BluetoothAdapter.getDefaultAdapter()
            noRestart = false
            findBluetoothDevice(SCOREBOARD_NAME)?.let {
                this.macAddress = it.address
                if (macAddress != null && macAddress!!.length > 0)
                    connectToDevice(macAddress!!)
                else
                    stopSelf()
            }
        }
    }

    /**
     * Does nothing while a connection attempt is in progress. Otherwise it clears the state and
     * both threads and, unless noRestart is set, reconnects to the stored macAddress.
     */
    @Synchronized
    fun restart() {
        logd("currentState: $mState")
        if (mState != STATE_CONNECTING) {
            setState(STATE_NONE)

            // Cancel any thread attempting to make a connection
            connectThread?.cancel()
            connectThread = null
            // Cancel any thread currently running a connection
            connectedThread?.cancel()
            connectedThread = null

            if (!noRestart) {
                connectToDevice(macAddress!!)
            }
        }
    }

    override fun stopService(name: Intent): Boolean {
        setState(STATE_NONE)
        // Cancel any thread attempting to make a connection
        connectThread?.cancel()
        connectThread = null
        // Cancel any thread currently running a connection
        connectedThread?.cancel()
        connectedThread = null
        // Stop device discovery
        btAdapter.cancelDiscovery()
        return super.stopService(name)
    }

    /**
     * connect() runs on this thread because it blocks until it succeeds or fails; cancel() closing
     * the socket makes a pending connect() throw and end in connectionFailed().
     */
    private inner class ConnectThread(private val mDevice: BluetoothDevice) : Thread() {
        private val mSocket: BluetoothSocket?

        init {
            var tmp: BluetoothSocket? = null
            try {
                tmp = mDevice.createRfcommSocketToServiceRecord(SPP_UUID)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            mSocket = tmp
        }

        override fun run() {
            // No socket could be made, so this attempt ends not connected.
            if (mSocket == null) return setState(STATE_NONE)
            // Cancel discovery before connecting
            btAdapter.cancelDiscovery()
            try {
                Log.d(TAG, "before connect")
                mSocket!!.connect()
                logd("checking socket : ${mSocket?.isConnected}")
                setState(STATE_CONNECTED)
            } catch (connectException: IOException) { // Unable to connect; close the socket.
                try {
                    mSocket!!.close()
                } catch (closeException: IOException) {
                    closeException.printStackTrace()
                }

                // Leaving STATE_CONNECTING lets restart() try again; no send thread starts on the
                // closed socket.
                setState(STATE_NONE)
                connectionFailed()
                connectException.printStackTrace()
                return
            }
            connectedThread = ConnectedThread(mSocket!!)
            connectedThread?.start()
        }

        fun cancel() {
            // Close the socket
            try {
                mSocket?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private inner class ConnectedThread(private val mmSocket: BluetoothSocket) : Thread() {
        private var outputStream: OutputStream? = null
        private var btBuff: ByteArray? = null
        private var sendPacket = true

        /**
         * If the stream cannot be obtained, outputStream stays null, and run() keeps looping while
         * outputStream?.write sends nothing.
         */
        init {
            var tmpOut: OutputStream? = null
            sendPacket = true

            // Get the output stream
            try {
                tmpOut = mmSocket.outputStream
                logd("checking socket2 : ${mmSocket?.isConnected}")
            } catch (e: IOException) {
            }
            outputStream = tmpOut
        }

        override fun run() {
            // Send the current packet every 100 ms while connected
            logd("Inside of run${mmSocket?.isConnected}")
            // Counts passes only while broadcastTournament is true; once it reaches 50 the next
            // pass sends and resets it, so tournament data goes out about every 50 passes, roughly
            // 5 s at 100 ms per pass.
            var tournamentSend = 0
            while (sendPacket) {
                try {

                    val (p, sp) = getPacket()
                    outputStream?.write(p)

                    if (tournamentSend >= 50 && scoreboardModel.broadcastTournament) {
                        tournamentSend = 0
                        sendTournamentPacket(sp)
                    }
                    if (scoreboardModel.broadcastTournament)
                        tournamentSend++
                    sleep(100)

                } catch (e: Exception) {
                    // Any exception in a pass, including an interrupted sleep, ends the loop and
                    // is reported as a lost connection, which leads to restart().
                    sendPacket = false
                    e.printStackTrace()
                    setState(STATE_NONE)
                    connectionLost()

                    break
                }
            }
        }

        /**
         * An IOException is dropped, so a failed one-off write neither reports an error nor ends
         * the send loop.
         */
        fun write(buffer: ByteArray) {
            try {
                outputStream!!.write(buffer)
            } catch (e: IOException) {
            }
        }

        fun cancel() {
            // The send loop ends, and so does the link.
            sendPacket = false
            try {
                mmSocket.close()
            } catch (e: IOException) {
            }
        }

        /**
         * setValue overwrites the scoreboard node under AppPreferences.tournamentID and returns
         * without waiting for the server.
         */
        private fun sendTournamentPacket(tournamentPacket: ScoreboardPacket) {

            FirebaseDatabase.getInstance().reference.child(AppPreferences.tournamentID)
                .child("scoreboard")
                .setValue(tournamentPacket)

        }


    }

    override fun onDestroy() {
        super.onDestroy()
        // Nothing reconnects after destroy, and both threads end as their socket closes.
        noRestart = true
        connectThread?.cancel()
        connectedThread?.cancel()
        stopSelf()
    }


    /**
     * Does nothing when no ConnectedThread exists.
     */
    fun write(out: ByteArray) {
        this.connectedThread?.write(out)
    }

    /**
     * Both results come from the same model reads. Frame layout: bytes 0 and 11 are fixed, 1 is
     * the period, 2 minutes, 3 seconds, 4 home score, 5 guest score, 6 to 9 are always 0xFF, and
     * 10 is the buzzer. Each value byte goes through getByteValue, so it is either BCD or 0xFF for
     * blank.
     */
    fun getPacket(): Pair<ByteArray, ScoreboardPacket> {
        val data = ByteArray(12)
        var packet = ScoreboardPacket()

        data[0] = 0x2E.toByte()
        data[1] = getByteValue(scoreboardModel.periodValue())
        packet.period = scoreboardModel.periodValue()

        val time = scoreboardModel.timeValue()
        if (time == null) {
            data[2] = getByteValue(null)
            data[3] = getByteValue(null)
            packet.digit1 = null
            packet.digit2 = null
        } else {
            // 900 ms is added first: 65,000 ms becomes 65,900, giving (1, 5) and bytes 0x01 and
            // 0x05; 42,300 becomes 43,200, giving (0, 43), so the minutes byte is 0xFF and digit1
            // is null.
            val (minutes, seconds) = time.plus(900).toPacketDigits()
            data[2] = getByteValue(if (minutes == 0) null else minutes)
            data[3] = getByteValue(seconds)
            packet.digit1 = if (minutes == 0) null else minutes
            packet.digit2 = seconds
        }


        data[4] = getByteValue(scoreboardModel.homeScoreValue())
        data[5] = getByteValue(scoreboardModel.guestScoreValue())
        packet.home_score = scoreboardModel.homeScoreValue()
        packet.guest_score = scoreboardModel.guestScoreValue()

        data[6] = getByteValue(null)
        data[7] = getByteValue(null)
        data[8] = getByteValue(null)
        data[9] = getByteValue(null)

        data[10] = getLightBuzzerByte()
        data[11] = 0x0D.toByte()


        return Pair(data, packet)

    }


    /**
     * Packs decimal digits into nibbles: 42 gives "01000010", parsed as 66, turned to hex "42" and
     * back to 66, so the byte is 0x42. Null and -1 give 0xFF; 123 gives 0x123, which toByte cuts
     * to 0x23.
     */
    private fun getByteValue(value: Int?): Byte {
        return if (value == null || value == -1)
            -1
        else {
            Integer.parseInt(Integer.toHexString(Integer.parseInt(this.numberToBCD(value), 2)), 16)
                .toByte()
        }
    }

    /**
     * Each digit becomes four bits, padded by prefixing zeros and cutting from the front: 7 gives
     * "111", and "0000111".substring(3) is "0111".
     */
    private fun numberToBCD(value: Int): String {
        var binaryVal = ""
        value.toString().toCharArray().forEach { ch ->
            val digitItoB = Integer.toBinaryString(Character.getNumericValue(ch))

            binaryVal += ("0000" + digitItoB).substring(digitItoB.length)
        }
        return binaryVal
    }

    /**
     * true gives getByteValue(16), which is 0x16, not 0x10; false gives 0x00.
     */
    private fun getLightBuzzerByte(): Byte {
        return when (scoreboardModel.getBuzzer()) {


            true -> getByteValue(16)
            false -> getByteValue(0)

        }
    }

}
