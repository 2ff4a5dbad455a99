/*
 * Holds the live state of a match scoreboard (scores, period, main clock, an advantage clock and
 * six home/guest injury, blood and recovery countdowns) as LiveData that the UI observes. The
 * match and practice clocks run on one background thread at a time, stored in timerThread. The
 * advantage clock runs on its own background thread. Each of these threads ticks every 100 ms and
 * publishes with postValue. The injury, blood and recovery countdowns instead use CountDownTimer
 * callbacks that set values directly. A practice run reuses the match fields: time, guestScore,
 * homeScore and period carry work and rest countdowns, the practice number and a light sweep.
 * Starting a run replaces timerThread, and the old loop exits once it sees it is no longer that
 * thread or the running flag has gone false.
 */
package com.gartarex.scoreclock

import android.os.CountDownTimer
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.concurrent.TimeUnit
import kotlin.math.absoluteValue

/**
 * Extends ViewModel for the UI and implements Parcelable, but parceling carries no state (see
 * writeToParcel and CREATOR).
 */
class ScoreboardModel : ViewModel(), Parcelable {

    //fields
    var tournamentMatch: TournamentMatch? = null
    /**
     * In a match this is the home score. During practice it shows the practice number, and it is
     * set to null on alternate half seconds while resting so the number blinks.
     */
    var homeScore: MutableLiveData<Int> = MutableLiveData()
    /**
     * Typed Long rather than Int because, during a practice rest, it holds the remaining rest time
     * in milliseconds. During practice work it is null.
     */
    var guestScore: MutableLiveData<Long> = MutableLiveData()
    /**
     * In a match this counts 1 to 4 and then wraps back to 1. In practice it is driven as a light
     * sweep, not a period number.
     */
    var period = MutableLiveData<Int>()
    /**
     * Clock value in milliseconds. It can become null in practice when no next work interval
     * exists.
     */
    var time = MutableLiveData<Long>()
    /**
     * Set true for both match and practice runs. The timer loops poll it to decide whether to keep
     * going.
     */
    var matchTimerRunning = MutableLiveData<Boolean>()
    var practiceTimerRunning = MutableLiveData<Boolean>()
    var selectedSession = MutableLiveData<Int>()
    var currentPracticeNumber = MutableLiveData<Int>()
    var isPracticeWork = MutableLiveData<Boolean>()
    /**
     * Always the most recently started clock thread. Each loop compares itself to this field so
     * that a replaced thread stops on its own.
     */
    lateinit var timerThread: Thread
    var buzzerActive = MutableLiveData<Boolean>()
    /**
     * Signed milliseconds: negative while counting down, positive while counting up (see
     * setAdvantageTime).
     */
    var advantageTime = MutableLiveData<Long>()
    var advantageMode = MutableLiveData<Boolean>()
    var advantageTimerRunning = MutableLiveData<Boolean>()
    lateinit var advantageTimerThread: Thread
    var broadcastTournament: Boolean = false

    var injuryTimeHome: MutableLiveData<Long> = MutableLiveData()
    var injuryTimeGuest: MutableLiveData<Long> = MutableLiveData()
    var injuryHomeRunning: MutableLiveData<Boolean> = MutableLiveData()
    var injuryGuestRunning: MutableLiveData<Boolean> = MutableLiveData()
    var bloodTimeHome: MutableLiveData<Long> = MutableLiveData()
    var bloodTimeGuest: MutableLiveData<Long> = MutableLiveData()
    var bloodHomeRunning: MutableLiveData<Boolean> = MutableLiveData()
    var bloodGuestRunning: MutableLiveData<Boolean> = MutableLiveData()
    var recoveryTimeHome: MutableLiveData<Long> = MutableLiveData()
    var recoveryTimeGuest: MutableLiveData<Long> = MutableLiveData()
    var recoveryHomeRunning: MutableLiveData<Boolean> = MutableLiveData()
    var recoveryGuestRunning: MutableLiveData<Boolean> = MutableLiveData()

    lateinit var injuryHomeThread: CountDownTimer
    lateinit var injuryGuestThread: CountDownTimer
    lateinit var bloodHomeThread: CountDownTimer
    lateinit var bloodGuestThread: CountDownTimer
    lateinit var recoveryHomeThread: CountDownTimer
    lateinit var recoveryGuestThread: CountDownTimer

    /**
     * Sorted list of the codes of the countdowns currently ticking, with no duplicates; the codes
     * are listed in the comment below. runningCounterSize tracks its length and is kept in step
     * only by addRunningCounter and removeRunningCounter.
     */
    var runningCounters = ArrayList<Int>()
    var runningCounterSize: Int = 0

    /**
     *  1 = Injury Home
     *  2 = Injury Guest
     *  3 = Blood Home
     *  4 = Blood Guest
     *  5 = Recovery Home
     *  6 = Recovery Guest
     */

    init {
        // Defaults for a fresh board: zero scores, period 1, the clock at AppPreferences.interval.
        // advantageMode null means the advantage clock is not used. advantageTime starts at 0, so
        // setAdvantageChangeMode's non-null assertion holds from the start.
        homeScore.value = 0
        guestScore.value = 0
        period.value = 1
        time.value = AppPreferences.interval
        matchTimerRunning.value = false
        selectedSession.value = 0
        buzzerActive.value = false
        advantageTime.value = 0
        advantageMode.value = null

        // The countdowns start at their preference lengths. They are not reset when they finish;
        // only the set*Time methods restore them.
        injuryTimeHome.value = AppPreferences.injuryTime
        injuryTimeGuest.value = AppPreferences.injuryTime
        bloodTimeHome.value = AppPreferences.bloodTime
        bloodTimeGuest.value = AppPreferences.bloodTime
        recoveryTimeHome.value = AppPreferences.recoveryTime
        recoveryTimeGuest.value = AppPreferences.recoveryTime
    }

    //functions
    fun setHomeScore(score: Int) {
        homeScore.value = score
    }

    /**
     * Widened to Long because the same field also carries rest milliseconds in practice.
     */
    fun setGuestScore(score: Int) {
        guestScore.value = score.toLong()
    }

    fun setPeriod(period: Int) {
        this.period.value = period
    }

    fun setTime(value: String) {
        time.value = value.toMillis()
    }

    fun setTime(value: Long) {
        time.value = value
    }

    /**
     * Sets the advantage time, stored as negative while [advantageMode] is `false`.
     * Advantage mode states:
     * `null` = advantage timer not used
     * `false` = advantage timer decreasing (negative time)
     * `true` = advantage timer increasing (positive time)
     */
    fun setAdvantageTime(time: Long) {
        // Example: with advantageMode false, setAdvantageTime(30000) stores -30000. With
        // advantageMode true or null, it stores 30000.
        if(advantageMode.value == false) {
            advantageTime.value = -time
        } else {
            advantageTime.value = time
        }
    }

    fun advantageTimeValue(): Long {
        return advantageTime.value ?: 0
    }

    /**
     * Only flips the sign of the stored value; advantageMode itself stays as it was, so callers
     * also need setAdvantageMode. Example: -12000 with true becomes 12000, and 12000 with false
     * becomes -12000.
     */
    fun setAdvantageChangeMode(mode: Boolean) {
        when(mode) {
            true -> advantageTime.value = advantageTime.value!!.absoluteValue
            false -> advantageTime.value = -advantageTime.value!!.absoluteValue
        }
    }

    fun setAdvantageMode(mode: Boolean?) {
        advantageMode.value = mode
    }

    fun homeScoreValue(): Int? {
        return homeScore.value
    }

    /**
     * Clamps to 0..99, and a null score is left alone. The score is null on alternate half seconds
     * during a practice rest, so taps then do nothing.
     */
    fun increaseHome() {
        if (homeScore.value != null) {
            if(homeScore.value!! < 99) {
                homeScore.value = homeScore.value?.inc()
            }
        }
    }

    fun decreaseHome() {
        if (homeScore.value != null) {
            if(homeScore.value!! > 0) {
                homeScore.value = homeScore.value?.dec()
            }
        }
    }

    fun increaseGuest() {
        if (guestScore.value != null) {
            if(guestScore.value!! < 99) {
                guestScore.value = guestScore.value?.inc()
            }
        }
    }

    fun decreaseGuest() {
        if (guestScore.value != null) {
            if(guestScore.value!! > 0) {
                guestScore.value = guestScore.value?.dec()
            }
        }
    }

    /**
     * While practice runs, guestScore holds rest milliseconds, so 900 is added and the sum passes
     * through toSeconds. Otherwise the stored score is narrowed to Int. A null field gives null.
     */
    fun guestScoreValue(): Int? {
        return if (guestScore.value != null) {
            if (isPracticeRunning()) {
                guestScore.value!!.plus(5 * 60 * 3).toSeconds()
            } else {
                guestScore.value?.toInt() ?: 0
            }
        } else {
            guestScore.value?.toInt()
        }
    }

    fun periodValue(): Int {
        return period.value ?: 0
    }

    fun timeValue(): Long? {
        return time.value
    }

    /**
     * With display true, 900 is added before formatting. Returns null whenever the clock is null,
     * for example during the last practice rest without looping.
     */
    fun getTimeString(display: Boolean = false): String? {
        return if (time.value != null) {
            if(!display) {
                time.value!!.toTimeFormat(true)
            } else {
                (time.value!! + 5 * 60 * 3).toTimeFormat(true)
            }
        } else {
            null
        }
    }

    fun setBuzzer(active: Boolean) {
        buzzerActive.value = active
    }

    fun getBuzzer(): Boolean {
        return buzzerActive.value ?: false
    }

    /**
     * Starts the match timer, counting down or up depending on the time mode.
     * Counting up stops at 99:59.
     */

    fun startTimer() {
        // Read once per start, so the count direction is fixed for this run. The reset after the
        // end reads AppPreferences.mode again.
        val timeMode = AppPreferences.mode

        // Set synchronously before the thread starts, so the loop's first isMatchRunning check and
        // the isMatchRunning check in startAdvantageTimer below both see true.
        matchTimerRunning.value = true

        timerThread = Thread {
            // Starts from whatever the clock currently shows, so a stop followed by a start
            // resumes where it left off.
            var currentTime: Long = time.value ?: 0L
            // A restarted clock has a new thread, and this one ends.
            while (isMatchRunning() && timerThread == Thread.currentThread()) {
                // Counting down ends at 0 or below. Counting up ends at 99 * 60 * 1000 + 59 * 1000
                // = 5,999,000 ms.
                if (((timeMode && currentTime <= 0)
                            || (!timeMode && currentTime >= 99 * 60 * 1000 + 59 * 1000))
                ) {
                    // Posted before the horn, so observers see the clock stopped while the horn
                    // sounds.
                    matchTimerRunning.postValue(false)

                    // stopAdvantageTimer posts rather than sets, which is why it can be called
                    // from this background thread.
                    stopAdvantageTimer()

                    // Each patterned style repeats once per whole second of hornLength, and every
                    // repetition sleeps 1000 ms in total: Staccato 4 × 250, Rapid 10 × 100,
                    // Symphony 7 × 100 + 300. Example: 2500 ms gives 2 repetitions lasting 2 s,
                    // and anything under 1000 ms gives none. "None" waits silently for the full
                    // length. Any other style gives one steady buzz.
                    if (AppPreferences.hornLength > 0) {
                        val hornTime = AppPreferences.hornLength
                        when (AppPreferences.hornStyle) {
                            "None" -> Thread.sleep(hornTime)
                            "Staccato" -> for (i in 0 until TimeUnit.MILLISECONDS.toSeconds(hornTime)) {
                                buzzerActive.postValue(true)
                                Thread.sleep(250)
                                buzzerActive.postValue(false)
                                Thread.sleep(250)
                                buzzerActive.postValue(true)
                                Thread.sleep(250)
                                buzzerActive.postValue(false)
                                Thread.sleep(250)
                            }
                            "Rapid" -> for (i in 0 until TimeUnit.MILLISECONDS.toSeconds(hornTime)) {
                                buzzerActive.postValue(true)
                                Thread.sleep(100)
                                buzzerActive.postValue(false)
                                Thread.sleep(100)
                                buzzerActive.postValue(true)
                                Thread.sleep(100)
                                buzzerActive.postValue(false)
                                Thread.sleep(100)
                                buzzerActive.postValue(true)
                                Thread.sleep(100)
                                buzzerActive.postValue(false)
                                Thread.sleep(100)
                                buzzerActive.postValue(true)
                                Thread.sleep(100)
                                buzzerActive.postValue(false)
                                Thread.sleep(100)
                                buzzerActive.postValue(true)
                                Thread.sleep(100)
                                buzzerActive.postValue(false)
                                Thread.sleep(100)
                            }
                            "Symphony" -> for (i in 0 until TimeUnit.MILLISECONDS.toSeconds(hornTime)) {
                                buzzerActive.postValue(true)
                                Thread.sleep(100)
                                buzzerActive.postValue(false)
                                Thread.sleep(100)
                                buzzerActive.postValue(true)
                                Thread.sleep(100)
                                buzzerActive.postValue(false)
                                Thread.sleep(100)
                                buzzerActive.postValue(true)
                                Thread.sleep(100)
                                buzzerActive.postValue(false)
                                Thread.sleep(100)
                                buzzerActive.postValue(true)
                                Thread.sleep(300)
                                buzzerActive.postValue(false)
                                Thread.sleep(100)
                            }
                            else -> {
                                buzzerActive.postValue(true)
                                Thread.sleep(hornTime)
                                buzzerActive.postValue(false)
                            }
                        }
                    }

                    // After the horn, the clock is reset: back to the interval when counting down,
                    // and to 0 when counting up.
                    if (AppPreferences.mode) time.postValue(AppPreferences.interval) else time.postValue(
                        0
                    )
                    // Example: period 2 becomes 3, and period 4 gives 5, which wraps to 1.
                    period.postValue(if (periodValue().inc() == 5) 1 else periodValue().inc())
                    // This run of the clock is over: looping on could post the period again
                    // before the main thread has applied the false above.
                    break

                } else {
                    // Steps 100 ms per pass and sleeps 100 ms, publishing with postValue because
                    // this runs off the main thread.
                    if (timeMode) currentTime -= 100 else currentTime += 100
                    time.postValue(currentTime)
                    Thread.sleep(100)
                }
            }
            // Only the current thread clears the flag. An older thread that exits after a restart
            // therefore leaves the new run's flag alone.
            if (timerThread == Thread.currentThread()) matchTimerRunning.postValue(false)
        }
        timerThread.start()

        if (advantageMode.value != null) {
            startAdvantageTimer()
        }
    }

    fun stopTimer() {
        // The loop sees this on its next check, which can be after one 100 ms sleep or after the
        // rest of a horn.
        matchTimerRunning.value = false
         // Practice repurposes period for its lights, so stopping a practice puts it back to 1.
         if (isPracticeRunning()) {
            practiceTimerRunning.value = false
             period.value = 1
        }
        stopAdvantageTimer()
    }

    fun isMatchRunning() = matchTimerRunning.value ?: false

    fun isPracticeRunning() = practiceTimerRunning.value ?: false

    /**
     * currentSession is a zero-based index into practiceTimes, and practiceNum shows it one-based.
     * The thread starts from time.value, not from practiceTimes[currentSession].work, so the clock
     * is expected to already hold the first work length.
     */
    fun startPracticeTimer(currentSession: Int, practiceTimes: ArrayList<PracticeTime>) {

        //Timer details
        var currentPosition = currentSession
        var practiceNum = currentSession             //The number of the practice
        var isWork = true               //True if the counter is running, false if resting
        var flashBool = false
        var lightTimer = 0L                 //Timer for updating period number lights



        //Initialize everything to default values
        period.postValue(0)
        // Example: currentSession 0 displays practice 1 in homeScore.
        practiceNum++
        currentPracticeNumber.postValue(practiceNum)
        isPracticeWork.postValue(true)
        homeScore.postValue(practiceNum)
        // The guest display stays blank during work and shows the rest countdown during rest.
        guestScore.postValue(null)

        // Both flags are set synchronously so the new thread's first loop check sees true.
        matchTimerRunning.value = true
        practiceTimerRunning.value = true

        val practiceCount = practiceTimes.size
        timerThread = Thread {
            //First time setting up time
            var currentTime: Long = time.value ?: 0L            //The countdown time


            //Main Logic
            //Everything that occurs every 100ms will occur within this timerThread
            while (isMatchRunning() && timerThread == Thread.currentThread()) {

                //If the timer counts down to 0
                if (currentTime <= 0L) {

                    // Same horn patterns and timings as in startTimer.
                    if (AppPreferences.hornLength > 0) {
                        val hornTime = AppPreferences.hornLength
                        when(AppPreferences.hornStyle) {
                            "None" -> Thread.sleep(hornTime)
                            "Staccato" -> for (i in 0 until TimeUnit.MILLISECONDS.toSeconds(hornTime)) {
                                buzzerActive.postValue(true)
                                Thread.sleep(250)
                                buzzerActive.postValue(false)
                                Thread.sleep(250)
                                buzzerActive.postValue(true)
                                Thread.sleep(250)
                                buzzerActive.postValue(false)
                                Thread.sleep(250)
                            }
                            "Rapid" -> for (i in 0 until TimeUnit.MILLISECONDS.toSeconds(hornTime)) {
                                buzzerActive.postValue(true)
                                Thread.sleep(100)
                                buzzerActive.postValue(false)
                                Thread.sleep(100)
                                buzzerActive.postValue(true)
                                Thread.sleep(100)
                                buzzerActive.postValue(false)
                                Thread.sleep(100)
                                buzzerActive.postValue(true)
                                Thread.sleep(100)
                                buzzerActive.postValue(false)
                                Thread.sleep(100)
                                buzzerActive.postValue(true)
                                Thread.sleep(100)
                                buzzerActive.postValue(false)
                                Thread.sleep(100)
                                buzzerActive.postValue(true)
                                Thread.sleep(100)
                                buzzerActive.postValue(false)
                                Thread.sleep(100)
                            }
                            "Symphony" -> for (i in 0 until TimeUnit.MILLISECONDS.toSeconds(hornTime)) {
                                buzzerActive.postValue(true)
                                Thread.sleep(100)
                                buzzerActive.postValue(false)
                                Thread.sleep(100)
                                buzzerActive.postValue(true)
                                Thread.sleep(100)
                                buzzerActive.postValue(false)
                                Thread.sleep(100)
                                buzzerActive.postValue(true)
                                Thread.sleep(100)
                                buzzerActive.postValue(false)
                                Thread.sleep(100)
                                buzzerActive.postValue(true)
                                Thread.sleep(300)
                                buzzerActive.postValue(false)
                                Thread.sleep(100)
                            }
                            else -> {
                                buzzerActive.postValue(true)
                                Thread.sleep(hornTime)
                                buzzerActive.postValue(false)
                            }
                        }
                    }

                    //Reset time counter & handle wheter time should be work or rest
                    if (isWork) {
                        // Work has ended, so the rest begins. practiceNum is raised now, so the
                        // home display shows the upcoming practice throughout the rest.
                        isPracticeWork.postValue(false)
                        currentTime = practiceTimes[currentPosition].rest
                        practiceNum++
                        currentPracticeNumber.postValue(practiceNum)
                        homeScore.postValue(practiceNum)
                        isWork = false

                        //Show the next work time if it exists. Otherwise there will be none
                        //since we are resting
                        val nextTime = if (currentPosition + 1 < practiceCount) {
                            // Previews the next work length on the main clock: the next entry, or
                            // entry 0 when looping. Otherwise it is null, which blanks the clock.
                            practiceTimes[currentPosition + 1].work
                        } else if (AppPreferences.loopPractice) {
                            practiceTimes[0].work
                        } else {
                            null
                        }
                        time.postValue(nextTime)

                    } else {
                        //Switch from resting to working
                        //Set to the next work time or end the practice if there is no next work time
                        if (currentPosition + 1 < practiceCount) {
                            // Example with three entries starting at 0: work 0, rest 0 (shows 2,
                            // previews work 1), work 1, rest 1, work 2, rest 2. Then it either
                            // loops to entry 0 with practice 4 or ends.
                            currentPosition++
                            currentTime = practiceTimes[currentPosition].work
                            isPracticeWork.postValue(true)
                            selectedSession.postValue(currentPosition)
                            guestScore.postValue(null)
                            isWork = true
                        } else if (AppPreferences.loopPractice) {
                            currentPosition = 0
                            currentTime = practiceTimes[currentPosition].work
                            isPracticeWork.postValue(true)
                            selectedSession.postValue(currentPosition)
                            guestScore.postValue(null)
                            isWork = true
                        } else {
                            //End practice
                            matchTimerRunning.postValue(false)
                            // Ending the practice clears both flags. This branch leaves isWork
                            // false.
                            practiceTimerRunning.postValue(false)
                        }
                        // Restores the practice number, since the rest blinking may have left the
                        // home display null.
                        homeScore.postValue(practiceNum)
                        flashBool = false

                    }
                } else {
                    //Timer is still > 0
                    //Decrement time timeCounter (100ms each loop)

                    currentTime -= 100
                    // A work countdown drives the main clock. A rest countdown goes to guestScore
                    // in milliseconds, which is why guestScoreValue converts it.
                    if (isWork) {
                        time.postValue(currentTime)
                    } else {
                        guestScore.postValue(currentTime)
                    }

                    Thread.sleep(100)
                }

                //Update lights and practice number to correspond with timer
                when(lightTimer) {
                    // Sweeps the lights 1, 2, 3, 4, 3, 2, one step per second over a 6 s cycle.
                    // lightTimer gains 100 per pass even when the pass spent its time on a horn.
                    0L -> period.postValue(1)
                    1000L -> period.postValue(2)
                    2000L -> period.postValue(3)
                    3000L -> period.postValue(4)
                    4000L -> period.postValue(3)
                    5000L -> period.postValue(2)
                }

                lightTimer += 100
                if (lightTimer >= 6000) {lightTimer = 0}

                //change flashBool every half second while resting
                if (lightTimer%500 == 0L) {
                    // Toggles every 500 ms of lightTimer, only while resting, so the practice
                    // number blinks once per second.
                    if (!isWork) {
                        flashBool = !flashBool
                        if(flashBool) {
                            homeScore.postValue(practiceNum)
                        } else {
                            homeScore.postValue(null)
                        }
                    }
                }

            }
            // As in startTimer, only the current thread clears the flags.
            if (timerThread == Thread.currentThread()) {
                matchTimerRunning.postValue(false)
                practiceTimerRunning.postValue(false)
            }
        }
        timerThread.start()
    }

    /**
     * Builds the thread without starting it; startAdvantageTimer starts it. advantageMode is read
     * on every tick, so the direction follows the mode. The loop checks the running flag after
     * each 100 ms sleep and ends when it is false.
     */
    fun createAdvantageTimer() {
        advantageTimerThread = Thread {
            var currentTime = advantageTime.value ?: 0L
            while(isAdvantageTimerRunning()) {
                if(advantageMode.value == true) {
                    currentTime += 100
                } else {
                    currentTime -= 100
                }

                advantageTime.postValue(currentTime)
                Thread.sleep(100)
            }
        }
    }

    /**
     * Does nothing but stop unless a match is running. A thread that has ended is replaced by a
     * new one, while a live thread is reused rather than started twice.
     */
    fun startAdvantageTimer() {
        if(isMatchRunning()) {
            if(::advantageTimerThread.isInitialized) {
                if(advantageTimerThread.state == Thread.State.TERMINATED) {
                    createAdvantageTimer()
                }
            } else {
                createAdvantageTimer()
            }

            if(advantageTimerThread.state == Thread.State.NEW) {
                advantageTimerRunning.value = true
                advantageTimerThread.start()
            } else if(advantageTimerThread.state == Thread.State.TIMED_WAITING) {
                // The thread is still alive, sleeping between ticks, perhaps after a stop that it
                // has not yet observed. Setting the flag true keeps that same thread counting
                // instead of creating a second one. Other states, such as a brief RUNNABLE, fall
                // through unchanged.
                advantageTimerRunning.value = true
            }
        } else {
            stopAdvantageTimer()
        }
    }

    fun isAdvantageTimerRunning() = (advantageTimerRunning.value ?: false)

    fun stopAdvantageTimer() {
        // Posted, so it takes effect only once the main thread applies it. The advantage loop may
        // therefore tick once more.
        advantageTimerRunning.postValue(false)
    }

    fun getInjuryTime(home: Boolean): Long? {
        return if(home) {
            injuryTimeHome.value
        } else {
            injuryTimeGuest.value
        }
    }

    fun setInjuryTime(home: Boolean, time: Long) {
        if(home) {
            injuryTimeHome.value = time
        } else {
            injuryTimeGuest.value = time
        }
    }

    fun getBloodTime(home: Boolean): Long? {
        return if(home) {
            bloodTimeHome.value
        } else {
            bloodTimeGuest.value
        }
    }

    fun setBloodTime(home: Boolean, time: Long) {
        if(home) {
            bloodTimeHome.value = time
        } else {
            bloodTimeGuest.value = time
        }
    }

    fun getRecoveryTime(home: Boolean): Long? {
        return if(home) {
            recoveryTimeHome.value
        } else {
            recoveryTimeGuest.value
        }
    }

    fun setRecoveryTime(home: Boolean, time: Long) {
        if(home) {
            recoveryTimeHome.value = time
        } else {
            recoveryTimeGuest.value = time
        }
    }

    /**
     * The list stays sorted with no duplicates.
     */
    fun addRunningCounter(item: Int) {
        // Every tick adds its timer again, so a timer already listed is left as it is.
        if (runningCounters.contains(item)) return
        runningCounters.add(item)
        runningCounters.sort()
        runningCounterSize += 1
    }

    fun removeRunningCounter(item: Int) {
        // Decrements only when the code was actually present, so stopping an already finished
        // countdown does not lower the count twice.
        if (runningCounters.remove(item)) runningCounterSize -= 1
    }

    /**
     * Counts down from the stored remaining time in 100 ms ticks. A stop and then a start resumes,
     * but after a finish the stored value is 0, so a start without setInjuryTime finishes
     * immediately. CountDownTimer delivers callbacks on the thread that created it, and they use
     * setValue, so this has to be called on the main thread.
     */
    fun startInjuryTimer(home: Boolean) {
        if(home) {
            // Home injury uses code 1 and guest injury uses code 2. Blood uses 3 and 4, and
            // recovery uses 5 and 6.
            injuryHomeThread = object : CountDownTimer(getInjuryTime(home) ?: 0, 100) {
                override fun onTick(millisUntilFinished: Long) {
                    injuryHomeRunning.value = true
                    injuryTimeHome.value = millisUntilFinished
                    addRunningCounter(1)
                }

                override fun onFinish() {
                    injuryHomeRunning.value = false
                    injuryTimeHome.value = 0
                    removeRunningCounter(1)
                }
            }
            injuryHomeThread.start()
        } else {
            injuryGuestThread = object : CountDownTimer(getInjuryTime(home) ?: 0, 100) {
                override fun onTick(millisUntilFinished: Long) {
                    injuryGuestRunning.value = true
                    injuryTimeGuest.value = millisUntilFinished
                    addRunningCounter(2)
                }

                override fun onFinish() {
                    injuryGuestRunning.value = false
                    injuryTimeGuest.value = 0
                    removeRunningCounter(2)
                }
            }
            injuryGuestThread.start()
        }
    }

    /**
     * The timer fields are lateinit, so stopping a side that was never started throws. The
     * remaining time stays at the last ticked value.
     */
    fun stopInjuryTimer(home: Boolean) {
        if(home) {
            injuryHomeThread.cancel()
            injuryHomeRunning.value = false
            removeRunningCounter(1)
        } else {
            injuryGuestThread.cancel()
            injuryGuestRunning.value = false
            removeRunningCounter(2)
        }
    }

    fun isInjuryRunning(home: Boolean) =
        if(home) {
            injuryHomeRunning.value ?: false
        } else {
            injuryGuestRunning.value ?: false
        }

    /**
     * Same pattern as startInjuryTimer, using the blood fields and codes 3 and 4.
     */
    fun startBloodTimer(home: Boolean) {
        if(home) {
            bloodHomeThread = object : CountDownTimer(getBloodTime(home) ?: 0, 100) {
                override fun onTick(millisUntilFinished: Long) {
                    bloodHomeRunning.value = true
                    bloodTimeHome.value = millisUntilFinished
                    addRunningCounter(3)
                }

                override fun onFinish() {
                    bloodHomeRunning.value = false
                    bloodTimeHome.value = 0
                    removeRunningCounter(3)
                }
            }
            bloodHomeThread.start()
        } else {
            bloodGuestThread = object : CountDownTimer(getBloodTime(home) ?: 0, 100) {
                override fun onTick(millisUntilFinished: Long) {
                    bloodGuestRunning.value = true
                    bloodTimeGuest.value = millisUntilFinished
                    addRunningCounter(4)
                }

                override fun onFinish() {
                    bloodGuestRunning.value = false
                    bloodTimeGuest.value = 0
                    removeRunningCounter(4)
                }
            }
            bloodGuestThread.start()
        }
    }

    /**
     * Same precondition as stopInjuryTimer: the side must have been started once.
     */
    fun stopBloodTimer(home: Boolean) {
        if(home) {
            bloodHomeThread.cancel()
            bloodHomeRunning.value = false
            removeRunningCounter(3)
        } else {
            bloodGuestThread.cancel()
            bloodGuestRunning.value = false
            removeRunningCounter(4)
        }
    }

    fun isBloodRunning(home: Boolean) =
        if(home) {
            bloodHomeRunning.value ?: false
        } else {
            bloodGuestRunning.value ?: false
        }

    /**
     * Same pattern as startInjuryTimer, using the recovery fields and codes 5 and 6.
     */
    fun startRecoveryTimer(home: Boolean) {
        if(home) {
            recoveryHomeThread = object : CountDownTimer(getRecoveryTime(home) ?: 0, 100) {
                override fun onTick(millisUntilFinished: Long) {
                    recoveryHomeRunning.value = true
                    recoveryTimeHome.value = millisUntilFinished
                    addRunningCounter(5)
                }

                override fun onFinish() {
                    recoveryHomeRunning.value = false
                    recoveryTimeHome.value = 0
                    removeRunningCounter(5)
                }
            }
            recoveryHomeThread.start()
        } else {
            recoveryGuestThread = object : CountDownTimer(getRecoveryTime(home) ?: 0, 100) {
                override fun onTick(millisUntilFinished: Long) {
                    recoveryGuestRunning.value = true
                    recoveryTimeGuest.value = millisUntilFinished
                    addRunningCounter(6)
                }

                override fun onFinish() {
                    recoveryGuestRunning.value = false
                    recoveryTimeGuest.value = 0
                    removeRunningCounter(6)
                }
            }
            recoveryGuestThread.start()
        }
    }

    /**
     * Same precondition as stopInjuryTimer: the side must have been started once.
     */
    fun stopRecoveryTimer(home: Boolean) {
        if(home) {
            recoveryHomeThread.cancel()
            recoveryHomeRunning.value = false
            removeRunningCounter(5)
        } else {
            recoveryGuestThread.cancel()
            recoveryGuestRunning.value = false
            removeRunningCounter(6)
        }
    }

    fun isRecoveryRunning(home: Boolean) =
            if(home) {
                recoveryHomeRunning.value ?: false
            } else {
                recoveryGuestRunning.value ?: false
            }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes only a marker int. None of the scoreboard state is written.
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR as the Parcelable contract requires. createFromParcel reads and discards the
     * marker and returns a new model holding only the init defaults.
     */
    companion object CREATOR : Parcelable.Creator<ScoreboardModel> {
        override fun createFromParcel(parcel: Parcel): ScoreboardModel {
            parcel.readInt()
            return ScoreboardModel()
        }

        override fun newArray(size: Int): Array<ScoreboardModel?> {
            return arrayOfNulls(size)
        }
    }
}
