/*
 * Converts between typed clock text, milliseconds and the minute and second values used for
 * display and for the scoreboard frame, and defines the no-op logd() that the service calls.
 * timerFormat() right-aligns typed digits in a mask that String.toMillis() reads back, and the
 * Long helpers split milliseconds, with minutes capped at 99.
 */
package com.gartarex.scoreclock

import android.annotation.SuppressLint
import java.util.concurrent.TimeUnit
import kotlin.math.min

/**
 * Keeps the last four or two input digits, right-aligned over zeros: for "1:23" each digit shifts
 * in as 0001, 0012, 0123, giving "01:23"; "12345" gives "23:45"; null gives "00:00" or "00".
 */
@SuppressLint("DefaultLocale")
fun timerFormat(timerMinutes:Boolean,originalStr: String?):String{
    var str = ""
    var finalTime = ""
    val totalBits = if(timerMinutes) 4 else 2
    (0..totalBits-1).forEach {
        finalTime+="0"
    }


    val replacedStr =  (originalStr?:"").replace(":","").replace(".","")
    replacedStr.forEach {
        finalTime = finalTime.substring(1) + it
    }
    if (timerMinutes){
        str = ":"

    }

    return if (timerMinutes)
        finalTime.substring(0,2) + str + finalTime.substring(2)
    else
        finalTime
}

fun String.toMillis(): Long {
    var finalTimeMillis = 0L
    var isTimerMinutes = false
    var minutes = "0"
    var seconds = "0"

    // A colon means "MMSS" after removal, e.g. "12:34" -> 754000 ms. A missing part, as left by
    // the on-screen keyboard's delete, counts as 0.
    if(this.contains(":")){
        // The colon's position is ignored, so "1:23" reads as minutes "12" and seconds "3", which
        // is 723,000 ms.
        val timerStr = this.replace(":","")
        minutes = timerStr.take(2)
        seconds = timerStr.drop(2)
        isTimerMinutes = true
    }else{
        // Without a colon, the first two digits are seconds and the rest are tenths, e.g. "12.3"
        // -> 12300 ms. Empty input is 0.
        if (this.length!=2){
            val timerStr = this.replace(".","")
            seconds = timerStr.take(2)
            finalTimeMillis += (timerStr.drop(2).toLongOrNull() ?: 0)*100
        }else{
            seconds = this.substring(0,2)
        }
    }
    finalTimeMillis += TimeUnit.MINUTES.toMillis(minutes.toLongOrNull() ?: 0) + TimeUnit.SECONDS.toMillis(seconds.toLongOrNull() ?: 0)

    // Seconds are not normalised before the cap, so "00:75" gives 75,000; "99:99" gives 6,039,000
    // and is cut to 5,999,000.
    if(isTimerMinutes){
        if(finalTimeMillis>5999000){
            finalTimeMillis = 5999000
        }
    }else{
        if(finalTimeMillis>59900){
            finalTimeMillis = 59900
        }
    }

    return finalTimeMillis
}


/**
 * Minutes are hours×60 plus minutes within the hour; past 99 it shows 99 with the real seconds, so
 * 6,100,000 ms shows "99:40".
 */
fun Long.toTimeFormat(includeMillis: Boolean): String {
    var hours = TimeUnit.MILLISECONDS.toHours(this) * 60
    val timeMinutes = this.div(60000) % 60 + hours
    val maxMinutes = min(99,timeMinutes)
    val timeSeconds = this.div(1000) % 60
    return "${("00" + (if(maxMinutes == TimeUnit.MILLISECONDS.toMinutes(this)) maxMinutes else 99)).substring((if(maxMinutes == TimeUnit.MILLISECONDS.toMinutes(this)) maxMinutes else 99).toString().length)}:${("00" + timeSeconds).substring(timeSeconds.toString().length)}"
}

/**
 * Minutes are unpadded: 65,000 ms gives "1:05".
 */
fun Long.toTimeFormatMinutes(): String{
 var hours = TimeUnit.MILLISECONDS.toHours(this) * 60
 val timeMinutes = this.div(60000) % 60 + hours
 val maxMinutes = min(99,timeMinutes)
 val timeSeconds = this.div(1000) % 60
 return "${(if(maxMinutes == TimeUnit.MILLISECONDS.toMinutes(this)) maxMinutes else 99).toString()}:${("00" + timeSeconds).substring(timeSeconds.toString().length)}"
}

fun Long.toPacketDigits(): Pair<Int,Int>{
    var hours = TimeUnit.MILLISECONDS.toHours(this) * 60
    val timeMinutes = this.div(60000) % 60 + hours
    val maxMinutes = min(99,timeMinutes)
    val timeSeconds = this.div(1000) % 60
    return Pair((if(maxMinutes == TimeUnit.MILLISECONDS.toMinutes(this)) maxMinutes else 99).toInt(),timeSeconds.toInt())
}

 fun Long?.toMinutes():Int?{
    return if(this !=null) TimeUnit.MILLISECONDS.toMinutes(this).toInt() else null
}

fun Long?.toSeconds():Int?{
    return if(this !=null) (this.div(1000) % 60).toInt() else null
}

/**
 * Divides by 100, giving total tenths: 12,345 ms gives 123.
 */
fun Long?.toTenth():Int?{
    return if(this !=null) (this.div(10).div(10).toInt()) else null
}

fun Long?.toMillis():Int?{
    return if(this !=null) (this.div(10).div(10).toInt()) else null
}


/**
 * Callers still build their message string before each call.
 */
fun <T> T.logd(message:String){
    // Logging is disabled.
}
