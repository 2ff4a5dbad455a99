/*
 * Shows the app's settings as a RecyclerView list and edits each one in an AlertDialog.
 * updateItems rebuilds listItems from AppPreferences as display strings and asks the adapter to
 * redraw. The adapter reports taps through settingItemClick, which routes on the item's tag to a
 * choice dialog or a time-entry dialog. On OK (or Enter in time dialogs), the dialog writes the
 * new value to AppPreferences and calls updateItems, so the list shows stored values. onCreateView
 * must run before updateItems, which reads recyclerView and its adapter.
 */
package com.gartarex.scoreclock

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartarex.scoreclock.databinding.FragmentSettingsListBinding
import java.util.concurrent.TimeUnit

/**
 * A fragment representing a list of Items.
 */
class SettingsFragment : Fragment() {

    private var columnCount = 1

    private var _binding: FragmentSettingsListBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    /**
     * Holds the latest time-entry dialog so its key listener and buttons, built before the dialog
     * exists, can dismiss it at event time; only showIntervalLength and showTimeAlert assign it.
     */
    private var dialogAlert: AlertDialog? = null
    /**
     * The same list instance is handed to the adapter, so updateItems clears and refills it in
     * place rather than replacing it.
     */
    private val listItems: MutableList<SettingsItem> = mutableListOf()

    /**
     * Index 1 stands for AppPreferences.mode true and index 0 for false; updateItems and
     * showOperationMode both depend on this order.
     */
    var operationModes: Array<String> = arrayOf("Count Up (Elapsed Time)","Count Down")
    var advantageModes: Array<String> = arrayOf("Hide Advantage","Show Advantage")
    /**
     * Besides "Off", every entry must be a whole number followed by "s": showHornLength strips the
     * last character to parse it, and matches the text updateItems builds (3000 ms becomes "3s").
     */
    var hornLength: Array<String> = arrayOf("Off","1s","2s","3s","4s","5s")
    /**
     * The chosen string itself is stored in AppPreferences.hornStyle and found again by indexOf.
     */
    var hornStyle: Array<String> = arrayOf("Alert","None","Rapid","Staccato","Symphony")
    /**
     * Unlike the other pairs, index 0 here means loopPractice is true.
     */
    var practiceLoops: Array<String> = arrayOf("Loop Practice Sessions", "No-Loop Practice Sessions")

    /**
     * Assigned in onCreateView; updateItems throws UninitializedPropertyAccessException if called
     * earlier.
     */
    private lateinit var recyclerView : RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Adds one SettingsItem per setting in fixed order, each with the tag settingItemClick routes
     * on, a label and the current value as text. It runs when the view is created and after each
     * committed dialog.
     */
    fun updateItems() {
        listItems.clear()

        val mode = AppPreferences.mode

        val operationMode = if (mode) {
            operationModes[1]
        }
        else {
            operationModes[0]
        }

        listItems.add(SettingsItem("mode", "Operation Mode", operationMode))

        listItems.add(SettingsItem("length", getString(R.string.setting_match), AppPreferences.interval.toTimeFormat(true)))

        listItems.add(SettingsItem("horn_style", "Horn Style", AppPreferences.hornStyle))

        // toSeconds truncates, so 2500 ms shows "2s", and 0 shows "Off" instead of "0s".
        var hornLength = if (AppPreferences.hornLength == 0L) "Off" else TimeUnit.MILLISECONDS.toSeconds(AppPreferences.hornLength).toString() + "s"
        listItems.add(SettingsItem("horn_length", getString(R.string.setting_horn_length), hornLength))

        listItems.add(SettingsItem("injury_time", getString(R.string.setting_injury), AppPreferences.injuryTime.toTimeFormat(true)))

        listItems.add(SettingsItem("blood_time", getString(R.string.setting_blood), AppPreferences.bloodTime.toTimeFormat(true)))

        listItems.add(SettingsItem("recovery_time", getString(R.string.setting_recovery), AppPreferences.recoveryTime.toTimeFormat(true)))

        val adv_mode = AppPreferences.showAdvantage
        val advantage_mode = if (adv_mode) {
            advantageModes[1]
        }
        else {
            advantageModes[0]
        }
        listItems.add(SettingsItem("show_advantage", getString(R.string.setting_advantage), advantage_mode))

        val loop_mode = if (AppPreferences.loopPractice) {
            practiceLoops[0]
        } else {
            practiceLoops[1]
        }
        listItems.add(SettingsItem("loop_practice", getString(R.string.setting_practice_loop), loop_mode))

        (recyclerView.adapter as MySettingsRecyclerViewAdapter).refresh()

    }

    /**
     * Strips the colon and reads the first two characters as minutes and the rest as seconds, so
     * "12:34" gives 12*60000 + 34*1000 = 754000 ms. A missing or non-numeric part, as left by the
     * on-screen keyboard's delete, counts as 0.
     */
    fun updateInterval(timeStr: String) {

        // Take the MM:SS and convert to milliseconds, capped at 99:59.
        val clockTime = timeStr.replace(":","")
        // The split goes by position, not by the colon, so fewer than four digits shift meaning:
        // "5:30" becomes "530", read as 53 minutes and 0 seconds.
        val mins = clockTime.take(2)
        val secs = clockTime.drop(2)
        // Seconds are not limited to 59: "10:75" gives 600000 + 75000 = 675000 ms, which is 11:15.
        var size_millis = TimeUnit.MINUTES.toMillis(mins.toLongOrNull() ?: 0) + TimeUnit.SECONDS.toMillis(secs.toLongOrNull() ?: 0)

        // 5999000 ms is 99 min 59 s; "99:99" would give 5940000 + 99000 = 6039000 and is clamped
        // here.
        if (size_millis > 5999000L) size_millis = 5999000L
        AppPreferences.interval = size_millis
        updateItems()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Passes attachToRoot false because the fragment manager attaches the returned root
        // itself.
        _binding = FragmentSettingsListBinding.inflate(inflater, container, false)

        val view = binding.root

        binding.list.layoutManager = LinearLayoutManager(context)
        // The adapter gets the fragment so that taps can call settingItemClick.
        binding.list.adapter = MySettingsRecyclerViewAdapter(listItems, this)

        recyclerView = binding.list

        // Placed after the adapter and recyclerView are set, since updateItems casts and refreshes
        // that adapter.
        updateItems()

        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Tags come from updateItems; an unmatched tag does nothing. The three timer tags share one
     * dialog, parameterised by tag and label.
     */
    fun settingItemClick(item: SettingsItem) {
        if (item.tag == "mode") {
            showOperationMode()
        }
        else if (item.tag == "length") {
            showIntervalLength()
        }
        else if (item.tag == "horn_length") {
            showHornLength()
        }
        else if (item.tag == "horn_style") {
            showHornStyle()
        }
        else if (item.tag == "injury_time" || item.tag == "blood_time" || item.tag == "recovery_time") {
            showTimeAlert(item.tag, item.displayName)
        }
        else if (item.tag == "show_advantage") {
           showAdvantage()
        }
        else if (item.tag == "loop_practice") {
            showLoopPractice()
        }
    }

    fun showOperationMode() {
        val builder = AlertDialog.Builder(ContextThemeWrapper(this.activity, R.style.AlertDialogCustom))

        builder.setCancelable(true)
        builder.setTitle("Operation Mode")

        val mode = if (AppPreferences.mode) 1 else 0
        // A null listener leaves the selection to the ListView; the OK handler reads it back
        // through checkedItemPosition.
        builder.setSingleChoiceItems(operationModes, mode, null)

        builder.setPositiveButton(android.R.string.ok) {
                dialogInterface: DialogInterface?, i: Int ->
            val alert = dialogInterface as AlertDialog
            val position = alert.listView.checkedItemPosition
            // Only index 1 turns count-down on; any other position, including -1 when nothing is
            // checked, stores false.
            AppPreferences.mode = position == 1
            updateItems()
        }

        builder.setNegativeButton(android.R.string.cancel, null)

        val dialog = builder.create()
        dialog.show()

    }

    fun showAdvantage() {
        val builder = AlertDialog.Builder(ContextThemeWrapper(this.activity, R.style.AlertDialogCustom))
        builder.setCancelable(true)
        builder.setTitle(getString(R.string.setting_advantage))

        val mode = if (AppPreferences.showAdvantage) 1 else 0
        builder.setSingleChoiceItems(advantageModes, mode, null)

        builder.setPositiveButton(android.R.string.ok) {
                dialogInterface: DialogInterface?, i: Int ->
            val alert = dialogInterface as AlertDialog
            val position = alert.listView.checkedItemPosition
            AppPreferences.showAdvantage = position == 1
            updateItems()
        }

        builder.setNegativeButton(android.R.string.cancel, null)

        val dialog = builder.create()
        dialog.show()
    }

    fun showLoopPractice() {
        val builder = AlertDialog.Builder(ContextThemeWrapper(this.activity, R.style.AlertDialogCustom))
        builder.setCancelable(true)
        builder.setTitle(getString(R.string.setting_practice_loop))

        // Preselects in the inverted order of practiceLoops: true maps to 0.
        val mode = if (AppPreferences.loopPractice) 0 else 1
        builder.setSingleChoiceItems(practiceLoops, mode, null)

        builder.setPositiveButton(android.R.string.ok) {
                dialogInterface: DialogInterface?, i: Int ->
            val alert = dialogInterface as AlertDialog
            val position = alert.listView.checkedItemPosition
            // Position 0 stores true; anything else stores false.
            AppPreferences.loopPractice = position == 0
            updateItems()
        }

        builder.setNegativeButton(android.R.string.cancel, null)

        val dialog = builder.create()
        dialog.show()
    }


    /**
     * Opens a time-entry dialog prefilled with the current match interval; Enter or OK commits
     * through updateInterval, which applies the 99:59 cap.
     */
    fun showIntervalLength() {

        var userStr = ""
        val inflater = LayoutInflater.from(activity)
        val alertView = inflater.inflate(R.layout.dialog_input_time, null)

        val alertBuilder =
            AlertDialog.Builder(ContextThemeWrapper(this.activity, R.style.AlertDialogCustom))

        alertBuilder.setView(alertView)
        alertBuilder.setCancelable(true)
        alertBuilder.setTitle(getString(R.string.setting_match))

        val input = alertView.findViewById<EditText>(R.id.userTimeInput)
        val timeIn = AppPreferences.interval

        //Limit the edit text to MM:SS (4 digits and a colon).
        input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(5))

        // timerFormat reduces whatever toTimeFormat returns to exactly four digits around a colon,
        // the shape the key listener's shifting expects.
        userStr = timerFormat(timeIn.toTimeFormat(true))
        input.setText(userStr)

        // Returning true consumes every key event, so the EditText's own key handling is bypassed
        // and its text is rewritten from userStr on each key release.
        input.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP) {

                // Enter commits the value and closes the dialog.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    updateInterval(input.text.toString())
                    dialogAlert!!.dismiss()
                } else {

                    // A digit shifts in from the right; any other key drops the last digit.
                    if (Character.isDigit(event.number)) {
                        // Example: "01:23" drops its first character to "1:23", a typed 4 gives
                        // "1:234", and timerFormat turns that into "12:34".
                        userStr = userStr.substring(1)
                        userStr += event.number
                    } else {
                        // Example: "12:34" loses its last character to "12:3", becomes "012:3",
                        // and timerFormat gives "01:23".
                        userStr = userStr.substring(0, userStr.length-1)
                        userStr = "0" + userStr
                    }
                    userStr = timerFormat(userStr)
                    input.setText(userStr)
                }
            }
            true
        })

        // Committing uses the EditText's text, not userStr, so any text the field received outside
        // the key listener also counts.
        alertBuilder.setPositiveButton(android.R.string.ok) { dialog, which ->
            updateInterval(input.text.toString())
            dialogAlert!!.dismiss()
        }

        alertBuilder.setNegativeButton(android.R.string.cancel) { dialog, which ->
            dialogAlert!!.dismiss()
        }

        // Assigned before show so the lambdas above, which read dialogAlert only when fired, find
        // this dialog.
        dialogAlert = alertBuilder.create()
        dialogAlert!!.show()

        // Asks for the soft keyboard to stay visible while the dialog is open.
        dialogAlert?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

    }

    /**
     * Same digit-shifting entry as showIntervalLength, but the value is stored through
     * String.toMillis into the preference chosen by tag, not through updateInterval. For an
     * unknown tag, the field starts at 00:00 and committing stores nothing, though the list is
     * still rebuilt.
     */
    fun showTimeAlert(tag: String, title: String) {

        var userStr = ""
        val inflater = LayoutInflater.from(activity)
        val alertView = inflater.inflate(R.layout.dialog_input_time, null)

        val alertBuilder =
            AlertDialog.Builder(ContextThemeWrapper(this.activity, R.style.AlertDialogCustom))

        alertBuilder.setView(alertView)
        alertBuilder.setCancelable(true)
        alertBuilder.setTitle(title)

        val input = alertView.findViewById<EditText>(R.id.userTimeInput)
        // An unrecognised tag falls back to 0, so the field is prefilled as "00:00".
        val timeIn = when (tag) {
            "injury_time" -> {
                AppPreferences.injuryTime
            }
            "blood_time" -> {
                AppPreferences.bloodTime
            }
            "recovery_time" -> {
                AppPreferences.recoveryTime
            }
            else -> {
                0L
            }
        }

        //Limit the edit text to MM:SS (4 digits and a colon).
        input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(5))

        userStr = timerFormat(timeIn.toTimeFormat(true))
        input.setText(userStr)

        input.setOnKeyListener(View.OnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP) {

                // Enter commits the value and closes the dialog.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Enter commits exactly as the OK button below does.
                    when (tag) {
                        "injury_time" -> {
                            AppPreferences.injuryTime = input.text.toString().toMillis()
                        }
                        "blood_time" -> {
                            AppPreferences.bloodTime = input.text.toString().toMillis()
                        }
                        "recovery_time" -> {
                            AppPreferences.recoveryTime = input.text.toString().toMillis()
                        }
                        else -> {
                            // To change nothing
                        }
                    }

                    updateItems()
                    dialogAlert!!.dismiss()
                } else {

                    // A digit shifts in from the right; any other key drops the last digit.
                    if (Character.isDigit(event.number)) {
                        userStr = userStr.substring(1)
                        userStr += event.number
                    } else {
                        userStr = userStr.substring(0, userStr.length-1)
                        userStr = "0" + userStr
                    }
                    userStr = timerFormat(userStr)
                    input.setText(userStr)
                }
            }
            true
        })

        alertBuilder.setPositiveButton(android.R.string.ok) { dialog, which ->
            when (tag) {
                "injury_time" -> {
                    AppPreferences.injuryTime = input.text.toString().toMillis()
                }
                "blood_time" -> {
                    AppPreferences.bloodTime = input.text.toString().toMillis()
                }
                "recovery_time" -> {
                    AppPreferences.recoveryTime = input.text.toString().toMillis()
                }
                else -> {
                    // To change nothing
                }
            }

            updateItems()
            dialogAlert!!.dismiss()
        }

        alertBuilder.setNegativeButton(android.R.string.cancel) { dialog, which ->
            dialogAlert!!.dismiss()
        }

        dialogAlert = alertBuilder.create()
        dialogAlert!!.show()

        dialogAlert?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

    }


    /**
     * Finds the preselected row by building the same label updateItems shows; a stored value with
     * no matching label, such as 7000 ms ("7s"), gives indexOf -1 and no row is preselected.
     */
    fun showHornLength() {
        val builder = AlertDialog.Builder(ContextThemeWrapper(this.activity, R.style.AlertDialogCustom))
        builder.setCancelable(true)
        builder.setTitle(getString(R.string.setting_horn_length))

        var hornSeconds = if (AppPreferences.hornLength == 0L) "Off" else TimeUnit.MILLISECONDS.toSeconds(AppPreferences.hornLength).toString() + "s"
        var position = hornLength.indexOf(hornSeconds)

        builder.setSingleChoiceItems(hornLength, position, null)

        builder.setPositiveButton(android.R.string.ok) {
            dialogInterface: DialogInterface?, i: Int ->
            val alert = dialogInterface as AlertDialog
            position = alert.listView.checkedItemPosition

            val seconds = hornLength[position]
            // Strips the trailing "s" and scales to milliseconds: "3s" becomes 3 * 1000 = 3000.
            AppPreferences.hornLength = if (seconds == "Off") 0L else (seconds.substring(0,seconds.length-1).toLong()) * 1000
            updateItems()
        }

        builder.setNegativeButton(android.R.string.cancel, null)

        val dialog = builder.create()
        dialog.show()
    }

    private fun showHornStyle() {
        val builder = AlertDialog.Builder(ContextThemeWrapper(this.activity, R.style.AlertDialogCustom))
        builder.setCancelable(true)
        builder.setTitle("Horn Style")

        // A stored style that is not in hornStyle gives -1, which leaves every row unchecked.
        var position = hornStyle.indexOf(AppPreferences.hornStyle)

        builder.setSingleChoiceItems(hornStyle, position, null)

        builder.setPositiveButton(android.R.string.ok) {
            dialogInterface: DialogInterface?, i: Int ->
            val alert = dialogInterface as AlertDialog
            position = alert.listView.checkedItemPosition

            // Stores the display string itself, the form updateItems shows and indexOf matches.
            AppPreferences.hornStyle = hornStyle[position]
            updateItems()
        }

        builder.setNegativeButton(android.R.string.cancel, null)

        val dialog = builder.create()
        dialog.show()

    }

    /**
     * Keeps the last four non-colon characters, left-padded with zeros, and puts a colon after the
     * second. For example, "5:3" becomes "53", then "0053", then "00:53"; "123:45" keeps "2345"
     * and gives "23:45"; null or empty gives "00:00".
     */
    private fun timerFormat(originalStr: String?): String{
        var padding = ""
        for (i in 0..3) padding += "0"

        var originalStr = originalStr ?: ""

        originalStr = originalStr.replace(":", "")
        val inputLength = originalStr.length
        var userStr = padding

        for (i in 0 until inputLength) {
            // Each pass drops the leftmost character and appends the next input character, so only
            // the final four survive.
            userStr = userStr.substring(1)
            userStr += originalStr[i]
        }

        return userStr.substring(0, 2) + ":" + userStr.substring(2)

    }
}
