package com.gartarex.scoreclock

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build

class ScoreclockApp : Application() {
    // Channel of the BluetoothService foreground notification
    val CHANNEL_ID = "ScoreclockServiceChannel"

    override fun onCreate() {
        super.onCreate()
        // Every AppPreferences read throws until init has run, so it runs before any activity.
        AppPreferences.init(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, "Scoreclock Service", NotificationManager.IMPORTANCE_LOW)
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
    }
}
