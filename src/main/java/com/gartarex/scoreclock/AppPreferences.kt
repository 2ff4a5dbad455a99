/*
 * Keeps the app's settings in a private SharedPreferences file and hands out a tournament code
 * reserved in Firebase Realtime Database. init must run before any property is read or written.
 * Each setter writes through the edit helper, which uses apply. The practice list is stored as
 * Gson JSON, and a read always returns at least one item. Reading tournamentID with no stored
 * value starts an asynchronous code search, and the value is stored only when the database
 * answers.
 */
package com.gartarex.scoreclock

import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.random.Random

object AppPreferences {
    private const val NAME = "ScoreClock"
    private const val MODE = Context.MODE_PRIVATE
    private lateinit var preferences: SharedPreferences

    // list of app specific preferences
    private val IS_FIRST_RUN_PREF = Pair("is_first_run", false)


    /**
     * Binds the lateinit preferences; touching any property before this call throws
     * UninitializedPropertyAccessException.
     */
    fun init(context: Context) {
        preferences = context.getSharedPreferences(NAME, MODE)
    }

    /**
     * Takes a lambda, so it does not clash with the no-argument edit(). apply updates memory at
     * once and writes to disk in the background.
     */
    private inline fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
        val editor = this.edit()
        operation(editor)
        editor.apply()
    }

    // Picks a random six-letter code and stores it once it is not yet taken in the database
    fun getTournamentCode() {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
        // Six draws from the 26 letters, giving 26^6 = 308,915,776 possible codes.
        val random = (1L..6L).map { Random.nextInt(0, chars.length)}.map(chars::get).joinToString("")

        val doesNotExist = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // The code is taken, so the search starts again with a new random code and a new
                // listener.
                if(snapshot.exists()) {
                    getTournamentCode()
                } else {
                    // Saves the code locally, then writes a creation timestamp under it so later
                    // checks see it as taken.
                    tournamentID = random
                    val ref = FirebaseDatabase.getInstance().reference
                    ref.child(random).child("created").setValue("${System.currentTimeMillis()}")
                }
            }

            override fun onCancelled(error: DatabaseError) {

            }
        }

        val ref = FirebaseDatabase.getInstance().reference
        ref.child(random).addListenerForSingleValueEvent(doesNotExist)
    }

    var mode: Boolean
        get() = preferences.getBoolean("mode", true)
        set(value) = preferences.edit {
            it.putBoolean("mode", value)
        }

    /**
     * Default 900000 ms is 15 minutes.
     */
    var interval: Long
        get() = preferences.getLong("interval", 900000L)
        set(value) = preferences.edit {
            it.putLong("interval", value)
        }

    var practice: ArrayList<PracticeItem>
        get() {
            val jsonArray = preferences.getString("practice_list", "")
            var practiceList: ArrayList<PracticeItem> = ArrayList<PracticeItem>()
            // An empty string means no list has been saved yet.
            if (jsonArray!!.isNotEmpty()) {
                val listType: Type = object : TypeToken<ArrayList<PracticeItem>>() {}.type
                practiceList = Gson().fromJson<ArrayList<PracticeItem>>(jsonArray, listType)
            }

            // Covers both an empty saved array and no saved data: the list gets a single "Quick
            // Practice" item.
            if (practiceList.isEmpty()) {
                val quickPractice = PracticeItem("Quick Practice")
                quickPractice.times.add(PracticeTime(30000, 15000))
                practiceList.add(quickPractice)
            }

            return practiceList
        }
        set(value) {
            // entry is the same object as value, so adding the default item here also changes the
            // caller's list.
            var entry = value

            if (entry.isEmpty()) {
                val quickPractice = PracticeItem("Quick Practice")
                quickPractice.times.add(PracticeTime(30000, 15000))
                entry.add(quickPractice)
            }

            preferences.edit {
                it.putString("practice_list", Gson().toJson(entry))
            }
        }

    /**
     * Default 3000 ms is 3 seconds.
     */
    var hornLength: Long
        get() = preferences.getLong("horn_length", 3000L)
        set(value) {
            preferences.edit {
                it.putLong("horn_length", value)
            }
        }

    var hornStyle: String
        get() = preferences.getString("horn_style", "Alert")!!
        set(value) = preferences.edit {
            it.putString("horn_style", value)
        }

    /**
     * Defaults: injury 90 s, blood 5 min, recovery 2 min.
     */
    var injuryTime: Long
        get() = preferences.getLong("injury_time", 90000L)
        set(value) = preferences.edit {
            it.putLong("injury_time", value)
        }

    var bloodTime: Long
        get() = preferences.getLong("blood_time", 300000L)
        set(value) = preferences.edit {
            it.putLong("blood_time", value)
        }

    var recoveryTime: Long
        get() = preferences.getLong("recovery_time", 120000L)
        set(value) = preferences.edit {
            it.putLong("recovery_time", value)
        }

    var showAdvantage: Boolean
        get() = preferences.getBoolean("show_advantage", false)
        set(value) = preferences.edit {
            it.putBoolean("show_advantage", value)
        }

    var loopPractice: Boolean
        get() = preferences.getBoolean("loop_practice", true)
        set(value) = preferences.edit {
            it.putBoolean("loop_practice", value)
        }

    var tournamentID: String
        get() {
            return if(preferences.contains("tournament_id")) {
                preferences.getString("tournament_id", "")!!
            } else {
                // The lookup finishes later, so this read returns the "" default, not the new
                // code.
                getTournamentCode()
                preferences.getString("tournament_id", "")!!
            }

        }
        set(value) = preferences.edit {
            it.putString("tournament_id", value)
        }
}
