/*
 * Hosts the scoreboard screen and starts the Bluetooth link in a fixed chain of steps. onCreate
 * checks runtime permissions; once none are missing, checkBluetoothEnabled asks the user to turn
 * Bluetooth on if needed, and startSearch then binds BluetoothService. When the service connects,
 * the activity takes the service's scoreboardModel, sends a local "scoreboard_model" broadcast and
 * forwards the service's connection status to the ScoreboardFragment. The fragment callback
 * interfaces pass timer flicker and new-match requests to whichever fragment currently fills the
 * mainView container.
 */
package com.gartarex.scoreclock

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class MainActivity : AppCompatActivity(), NormalViewFragment.OnNormalViewInteractionListener, NavigationButtonFragment.OnTimerFlicker, NavigationButtonFragment.EnableTournament, NavigationButtonFragment.NewMatch {

    /**
     * Counts down permissionsCount for each grant and runs checkBluetoothEnabled once it reaches
     * zero. For example, with two missing permissions both granted, the count goes 2→1→0 and the
     * check runs on the second entry. If either is denied, the count stops at 1 and the Bluetooth
     * check never runs.
     */
    private val permissionsResultLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
        for ((permission, isGranted) in permissions){
            if (isGranted) {
                Log.d(TAG, "Permission granted for $permission")
                if (permissionsCount > 0) {
                    permissionsCount--
                }else{
                    checkBluetoothEnabled()
                }
            } else {
                Log.d(TAG, "Permission denied for $permission")
            }

            if (permissionsCount <= 0) {
                checkBluetoothEnabled()
            }
        }
    }
    /**
     * Set by checkBluetoothPermissions before the request launches, so the result callback can
     * tell when every requested permission has been granted.
     */
    private var permissionsCount = 0
    /**
     * Starts the search only if the user accepted the enable prompt; a refusal is logged and not
     * asked again.
     */
    private val bluetoothEnableLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            startSearch()
        }else{
            Log.d(TAG, "Bluetooth not enabled user rejected")
        }
    }

    lateinit var bluetoothModel: BluetoothScoreboard
    private var requestPermissionLauncher: ActivityResultLauncher<String>? = null

    lateinit var scoreboardModel: ScoreboardModel
    var scoreboardInitialized = false

    // declarations
    private val TAG = "MainActivity"
    private var bluetoothService: BluetoothService? = null
    private var serviceBound = false
    private var bluetoothAdapter: BluetoothAdapter? = null
    /**
     * Receives the binding made in startSearch and links the activity to the service's model and
     * status.
     */
    private val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(componentName: ComponentName, service: IBinder) {
            // The cast holds only for a binder from BluetoothService.LocalBinder; any other binder
            // throws ClassCastException.
            val binder = service as BluetoothService.LocalBinder
            bluetoothService = binder.getService()
            val intent = Intent(this@MainActivity, BluetoothService::class.java)
            // Also starting the bound service lets it keep running after the activity unbinds,
            // until it is stopped.
            startService(intent)
            // The lateinit scoreboardModel is first assigned here; scoreboardInitialized tells
            // other code when reading it is possible.
            scoreboardModel = bluetoothService!!.scoreboardModel
            LocalBroadcastManager.getInstance(this@MainActivity).sendBroadcast(Intent("scoreboard_model"))
            scoreboardInitialized = true
            // With the activity as lifecycle owner, status updates reach it only while it is
            // alive.
            bluetoothService?.status?.observe(this@MainActivity, Observer {
                Log.d(TAG, "status: $it")
                if (it == true) {
                    updateConnectionStatus(true)
                } else {
                    updateConnectionStatus(false)
                }
            })
        }

        override fun onServiceDisconnected(className: ComponentName?) {
            // Only the flag is cleared; scoreboardModel still points to the old service's model.
            scoreboardInitialized = false
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Shows a disconnected state until the service reports its status.
        updateConnectionStatus(false)
        val tournamentid = AppPreferences.tournamentID

        val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothAdapter = bluetoothManager.adapter

        checkBluetoothPermissions()
    }

    /**
     * Only NormalViewFragment, PracticeViewFragment and TimersFragment can flicker; any other
     * fragment, or none, is only logged.
     */
    override fun onTimerFlicker() {
        var f = supportFragmentManager.findFragmentById(R.id.mainView)
        if (f != null && f is NormalViewFragment) {
            f.flickerTimer()
        }else if( f != null && f is PracticeViewFragment){
            f.flickerTimer()
        }else if( f != null && f is TimersFragment){
            f.flickerTimer()
        }else{
            Log.i(TAG, "Fragment is null")
        }
    }

    /**
     * New matches apply only to NormalViewFragment; for other fragments the call does nothing.
     */
    override fun newMatch() {
        var f = supportFragmentManager.findFragmentById(R.id.mainView)
        if (f != null && f is NormalViewFragment) {
            f.newMatch()
        }
    }

    override fun enableTournament() {
    }

    /**
     * Does nothing if the scoreboardView container holds no ScoreboardFragment, for example before
     * it is attached.
     */
    fun updateConnectionStatus(connected: Boolean) {
            Log.d(TAG, "mainactivity updateConnectionStatus: $connected")
        val f = supportFragmentManager.findFragmentById(R.id.scoreboardView)
        if (f != null && f is ScoreboardFragment) {
                f.updateConnectionStatus(connected)
            }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // bluetoothModel is lateinit and never set in this class, and reading it unassigned would
        // throw, so stopBroadcast runs only once something has assigned it.
        if (::bluetoothModel.isInitialized) {
            bluetoothModel.stopBroadcast()
        }
    }

    override fun onStop() {
        super.onStop()
    }


    override fun onDestroy() {
        super.onDestroy()
        // The service is stopped before unbinding, so it does not keep running as a started
        // service.
        bluetoothService?.stop()
        // Only a connection that bindService accepted can be unbound.
        if (serviceBound) unbindService(serviceConnection)
    }

    /**
     * An empty list skips the request and goes straight to the Bluetooth check.
     */
    private fun checkBluetoothPermissions() {
        val missingPermissions = getMissingPermissions()
        if (!missingPermissions.isNullOrEmpty() && missingPermissions.size != 0) {
            missingPermissions.forEach {
                Log.d(TAG, "checkBluetoothPermissions: missing permissions $it")
            }
            permissionsCount = missingPermissions.size
            permissionsResultLauncher.launch(missingPermissions.toTypedArray())
        }else {
            checkBluetoothEnabled()
        }
    }

    /**
     * Below Android 12 getMissingLocationPermission returns null, so hasLocationPermission is true
     * and only coarse location can be reported missing.
     */
    private fun getMissingPermissions(): ArrayList<String> {
        val missingPermissions = ArrayList<String>()
        var permission = getMissingLocationPermission()
        if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            missingPermissions += Manifest.permission.ACCESS_COARSE_LOCATION
        }
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from Android 12 (API
        // 31, S).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.BLUETOOTH_SCAN)
                != PackageManager.PERMISSION_GRANTED
            ) {
                missingPermissions.add(Manifest.permission.BLUETOOTH_SCAN)
            }
            if (ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED
            ) {
                if (missingPermissions.isEmpty()) {
                    missingPermissions.add(Manifest.permission.BLUETOOTH_CONNECT)
                } else {
                    missingPermissions.add(Manifest.permission.BLUETOOTH_CONNECT)
                }
            }
        } else {
            if (!hasLocationPermission(permission)) {
                getMissingLocationPermission()?.let { missingPermissions.add(it) }
            }
        }
        return missingPermissions
    }

    /**
     * A null permission means there is nothing to request, so it counts as granted.
     */
    private fun hasLocationPermission(locPermission: String?): Boolean {
        if (locPermission == null) {
            return true

        }
        return ContextCompat.checkSelfPermission(applicationContext, locPermission) == PackageManager.PERMISSION_GRANTED
    }

    private fun getMissingLocationPermission(): String? {
        return null
    }


    /**
     * On a device with no Bluetooth adapter nothing happens and no search starts.
     */
    private fun checkBluetoothEnabled() {
        val bluetoothManager = getSystemService(BluetoothManager::class.java)
        val bluetoothAdapter = bluetoothManager.adapter
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled) {
                val i = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                bluetoothEnableLauncher.launch(i)
            }else{
                startSearch()
            }
        }
    }

    /**
     * The first call binds the service, and onServiceConnected does the rest. Later calls restart
     * the already-connected service. The bindService result goes in serviceBound, so onDestroy
     * unbinds only an accepted binding.
     */
    private fun startSearch() {
        if (bluetoothService == null) {
            val service = Intent(this, BluetoothService::class.java)
            serviceBound = bindService(service, serviceConnection, Context.BIND_AUTO_CREATE)
        }else{
            bluetoothService?.start()
        }
    }
}
