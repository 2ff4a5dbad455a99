/*
 * Shows six timers held by the activity's ScoreboardModel (injury, blood and recovery, each for
 * home and guest) and lets the user start, stop and edit them. onCreate takes the model from
 * MainActivity. onCreateView then binds one observer per time and per running flag, so the labels
 * and Start/Stop buttons follow the model's LiveData. A button tap toggles the matching timer in
 * the model. A tap on a stopped timer's time opens createTimeDialog, which edits a two-digit,
 * colon, two-digit string digit by digit through timerFormat and writes the result back through
 * the model's setters. flickerTimer and flickerBackground pulse the buttons of running timers.
 */
package com.gartarex.scoreclock

import android.app.AlertDialog
import android.os.Bundle
import android.text.InputFilter
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.gartarex.scoreclock.databinding.FragmentTimersBinding

class TimersFragment : Fragment() {

    /**
     * Taken from the hosting MainActivity in onCreate. Every observer, listener and dialog in this
     * fragment reads and writes timer state only through it.
     */
    private lateinit var scoreboardModel: ScoreboardModel
    private var _binding: FragmentTimersBinding? = null
    /**
     * Non-null view of _binding. It throws NullPointerException if used before onCreateView has
     * inflated the layout.
     */
    private val binding get() = _binding!!
    /**
     * Holds the most recent dialog built by createTimeDialog. The key listener and button handlers
     * run only after it is assigned and shown, and they dismiss the dialog through this field.
     */
    private lateinit var dialogAlert:AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than MainActivity.
        scoreboardModel = (activity as MainActivity).scoreboardModel
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTimersBinding.inflate(inflater, container, false)
        val root: View = binding.root


        // Each observer ignores the emitted value and re-reads the time from the model's getter,
        // showing a null time as 0 formatted by toTimeFormatMinutes. Observing with
        // viewLifecycleOwner ties these updates to the view's lifetime rather than the fragment's.
        scoreboardModel.injuryTimeHome.observe(viewLifecycleOwner) {
            binding.injuryHomeTime.text = (scoreboardModel.getInjuryTime(true) ?: 0L).toTimeFormatMinutes()
        }
        scoreboardModel.injuryTimeGuest.observe(viewLifecycleOwner) {
            binding.injuryGuestTime.text = (scoreboardModel.getInjuryTime(false) ?: 0L).toTimeFormatMinutes()
        }
        scoreboardModel.bloodTimeHome.observe(viewLifecycleOwner) {
            binding.bloodHomeTime.text = (scoreboardModel.getBloodTime(true) ?: 0L).toTimeFormatMinutes()
        }
        scoreboardModel.bloodTimeGuest.observe(viewLifecycleOwner) {
            binding.bloodGuestTime.text = (scoreboardModel.getBloodTime(false) ?: 0L).toTimeFormatMinutes()
        }
        scoreboardModel.recoveryTimeHome.observe(viewLifecycleOwner) {
            binding.recoveryHomeTime.text =  (scoreboardModel.getRecoveryTime(true) ?: 0L).toTimeFormatMinutes()
        }
        scoreboardModel.recoveryTimeGuest.observe(viewLifecycleOwner) {
            binding.recoveryGuestTime.text = (scoreboardModel.getRecoveryTime(false) ?: 0L).toTimeFormatMinutes()
        }

        // BUTTON ACTIVATE / DEACTIVATE / TEXT START / STOP //////////////////
        scoreboardModel.injuryHomeRunning.observe(viewLifecycleOwner) {
            // The running flag is read back from the model. isActivated and the label both follow
            // it, and the label names the action the next tap will perform.
            if (scoreboardModel.isInjuryRunning(true)){
                binding.injuryHomeButton.isActivated = true
                binding.injuryHomeButton.text = "Stop"
            } else{
                binding.injuryHomeButton.isActivated = false
                binding.injuryHomeButton.text = "Start"
            }
        }
        scoreboardModel.injuryGuestRunning.observe(viewLifecycleOwner) {
            if (scoreboardModel.isInjuryRunning(false)){
                binding.injuryGuestButton.isActivated = true
                binding.injuryGuestButton.text = "Stop"
            } else{
                binding.injuryGuestButton.isActivated = false
                binding.injuryGuestButton.text = "Start"
            }
        }
        scoreboardModel.bloodHomeRunning.observe(viewLifecycleOwner) {
            if (scoreboardModel.isBloodRunning(true)){
                binding.bloodHomeButton.isActivated = true
                binding.bloodHomeButton.text = "Stop"
            } else{
                binding.bloodHomeButton.isActivated = false
                binding.bloodHomeButton.text = "Start"
            }
        }
        scoreboardModel.bloodGuestRunning.observe(viewLifecycleOwner) {
            if (scoreboardModel.isBloodRunning(false)){
                binding.bloodGuestButton.isActivated = true
                binding.bloodGuestButton.text = "Stop"
            } else{
                binding.bloodGuestButton.isActivated = false
                binding.bloodGuestButton.text = "Start"
            }
        }
        scoreboardModel.recoveryHomeRunning.observe(viewLifecycleOwner) {
            if (scoreboardModel.isRecoveryRunning(true)){
                binding.recoveryHomeButton.isActivated = true
                binding.recoveryHomeButton.text = "Stop"
            } else{
                binding.recoveryHomeButton.isActivated = false
                binding.recoveryHomeButton.text = "Start"
            }
        }
        scoreboardModel.recoveryGuestRunning.observe(viewLifecycleOwner) {
            if (scoreboardModel.isRecoveryRunning(false)){
                binding.recoveryGuestButton.isActivated = true
                binding.recoveryGuestButton.text = "Stop"
            } else{
                binding.recoveryGuestButton.isActivated = false
                binding.recoveryGuestButton.text = "Start"
            }
        }

        // A time can only be edited while its timer is stopped. The type code picks which model
        // getter and setter createTimeDialog uses: 1 and 2 injury, 3 and 4 blood, 5 and 6
        // recovery, with odd codes for home and even codes for guest.
        binding.injuryHomeTime.setOnClickListener {
            if (!scoreboardModel.isInjuryRunning(true)) createTimeDialog("Injury - Home", binding.injuryHomeTime, 1)
        }
        binding.injuryGuestTime.setOnClickListener {
            if (!scoreboardModel.isInjuryRunning(false)) createTimeDialog("Injury - Guest", binding.injuryHomeTime, 2)
        }
        binding.bloodHomeTime.setOnClickListener {
            if (!scoreboardModel.isBloodRunning(true)) createTimeDialog("Blood - Home", binding.bloodHomeTime, 3)
        }
        binding.bloodGuestTime.setOnClickListener {
            if (!scoreboardModel.isBloodRunning(false)) createTimeDialog("Blood - Guest", binding.bloodHomeTime, 4)
        }
        binding.recoveryHomeTime.setOnClickListener {
            if (!scoreboardModel.isRecoveryRunning(true)) createTimeDialog("Recovery - Home", binding.recoveryHomeTime, 5)
        }
        binding.recoveryGuestTime.setOnClickListener {
            if (!scoreboardModel.isRecoveryRunning(false)) createTimeDialog("Recovery - Guest", binding.recoveryHomeTime, 6)
        }

        // Each button toggles its timer, stopping it when running and starting it otherwise. The
        // label and activated state change only when the model's running LiveData reports the new
        // state.
        binding.injuryHomeButton.setOnClickListener {
            if (scoreboardModel.isInjuryRunning(true)){
                scoreboardModel.stopInjuryTimer(true)
            }
            else {
                scoreboardModel.startInjuryTimer(true)
            }
        }
        binding.injuryGuestButton.setOnClickListener {
            if (scoreboardModel.isInjuryRunning(false)){
                scoreboardModel.stopInjuryTimer(false)
            }
            else {
                scoreboardModel.startInjuryTimer(false)
            }
        }
        binding.bloodHomeButton.setOnClickListener {
            if (scoreboardModel.isBloodRunning(true)){
                scoreboardModel.stopBloodTimer(true)
            }
            else {
                scoreboardModel.startBloodTimer(true)
            }
        }
        binding.bloodGuestButton.setOnClickListener {
            if (scoreboardModel.isBloodRunning(false)){
                scoreboardModel.stopBloodTimer(false)
            }
            else {
                scoreboardModel.startBloodTimer(false)
            }
        }
        binding.recoveryHomeButton.setOnClickListener {
            if (scoreboardModel.isRecoveryRunning(true)){
                scoreboardModel.stopRecoveryTimer(true)
            }
            else {
                scoreboardModel.startRecoveryTimer(true)
            }
        }
        binding.recoveryGuestButton.setOnClickListener {
            if (scoreboardModel.isRecoveryRunning(false)){
                scoreboardModel.stopRecoveryTimer(false)
            }
            else {
                scoreboardModel.startRecoveryTimer(false)
            }
        }

        return root
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            TimersFragment().apply {
                arguments = Bundle().apply {

                }
            }
    }

    /**
     * Builds and shows a dialog that edits one timer. The field is prefilled with the timer's
     * current time, and key events are taken over so each digit shifts in from the right. Enter,
     * D-pad centre or OK converts the text with toMillis and stores it through the setter chosen
     * by type. An unknown type starts the field at 0 and stores nothing.
     */
    fun createTimeDialog(title:String, field: TextView, type:Int) {
        // Working copy of the field's text. The key listener edits this string and writes it back,
        // so it must start equal to the prefilled text set below.
        var userStr = ""

        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_input_time, null)
        // The ContextThemeWrapper applies the AlertDialogCustom style to the dialog.
        val builder = AlertDialog.Builder(ContextThemeWrapper(activity, R.style.AlertDialogCustom))
        builder.setView(view)
        builder.setCancelable(true)
        builder.setTitle(title)
        val text = view.findViewById<EditText>(R.id.userTimeInput)

        // Same type-to-timer mapping as the click listeners; a null time reads as 0.
        val time: Long = when (type) {
            1 -> {
                scoreboardModel.getInjuryTime(true) ?: 0L
            }
            2 -> {
                scoreboardModel.getInjuryTime(false) ?: 0L
            }
            3 -> {
                scoreboardModel.getBloodTime(true) ?: 0L
            }
            4 -> {
                scoreboardModel.getBloodTime(false) ?: 0L
            }
            5 -> {
                scoreboardModel.getRecoveryTime(true) ?: 0L
            }
            6 -> {
                scoreboardModel.getRecoveryTime(false) ?: 0L
            }
            else -> {
                0L
            }

        }

        // Caps the text at five characters, the length of the two-digit, colon, two-digit form
        // that timerFormat produces.
        text.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(5))
        userStr = time.toTimeFormatMinutes()
        text.setText(userStr)

        // Set a OnKeyListener
        text.setOnKeyListener { v, keyCode, event ->
            // Back is left to the dialog, which it cancels.
            if (keyCode == KeyEvent.KEYCODE_BACK) return@setOnKeyListener false
            // Only react when the key is released
            if (event.action == KeyEvent.ACTION_UP) {
                // A digit shifts the display left and appends the new digit. Any other key, not
                // only delete, shifts it right and pads a leading zero. For example, from 01:23,
                // pressing 4 gives 1:234, which timerFormat turns into 12:34. Pressing delete
                // instead gives 001:2, which becomes 00:12.
                if ((keyCode != KeyEvent.KEYCODE_DPAD_CENTER) && (keyCode != KeyEvent.KEYCODE_ENTER)) {
                    if (Character.isDigit(event.number)) {
                        userStr = userStr.substring(1) // Left rotation
                        userStr += event.number
                    } else {
                        userStr = userStr.substring(0, userStr.length -1) // Right rotation
                        userStr = "0$userStr"
                    }
                    userStr = timerFormat(userStr)
                    text.setText(userStr)
                } else {
                    // Enter or D-pad centre commits the field the same way as the OK button and
                    // then closes the dialog.
                    when (type) {
                        1 -> {
                            scoreboardModel.setInjuryTime(true, text.text.toString().toMillis())
                        }
                        2 -> {
                            scoreboardModel.setInjuryTime(false, text.text.toString().toMillis())
                        }
                        3 -> {
                            scoreboardModel.setBloodTime(true, text.text.toString().toMillis())
                        }
                        4 -> {
                            scoreboardModel.setBloodTime(false, text.text.toString().toMillis())
                        }
                        5 -> {
                            scoreboardModel.setRecoveryTime(true, text.text.toString().toMillis())
                        }
                        6 -> {
                            scoreboardModel.setRecoveryTime(false, text.text.toString().toMillis())
                        }
                    }
                    dialogAlert.dismiss()
                }
            }
            // Every other key event is consumed, including key-down, so the EditText never edits
            // itself.
            // Its text only ever changes through the setText calls above.
            return@setOnKeyListener true
        }

        // OK stores the field's current text for the chosen timer. With an unknown type nothing is
        // stored, but the dialog still closes.
        builder.setPositiveButton(android.R.string.ok) { dialog, which ->
            when (type) {
                1 -> {
                    scoreboardModel.setInjuryTime(true, text.text.toString().toMillis())
                }
                2 -> {
                    scoreboardModel.setInjuryTime(false, text.text.toString().toMillis())
                }
                3 -> {
                    scoreboardModel.setBloodTime(true, text.text.toString().toMillis())
                }
                4 -> {
                    scoreboardModel.setBloodTime(false, text.text.toString().toMillis())
                }
                5 -> {
                    scoreboardModel.setRecoveryTime(true, text.text.toString().toMillis())
                }
                6 -> {
                    scoreboardModel.setRecoveryTime(false, text.text.toString().toMillis())
                }
            }
            dialogAlert.dismiss()
        }

        builder.setNegativeButton(android.R.string.cancel) { dialog, which -> dialogAlert.dismiss() }
        // dialogAlert is assigned before show(), since every listener above dismisses the dialog
        // through this field.
        dialogAlert = builder.create()
        dialogAlert.show()
        // Set after show(). Asking for the soft keyboard to stay visible lets digits be typed
        // straight into the field as soon as the dialog appears.
        dialogAlert.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    /**
     * Reduces any string to a zero-padded four-character form with a colon after the first two
     * characters. Colons are removed, then each remaining character is rotated into a buffer that
     * starts as 0000, so only the last four characters survive. For example, 1:234 becomes 1234
     * and then 12:34, and 7 becomes 0007 and then 00:07. Null or empty input gives 00:00.
     * Characters other than digits are kept as they are.
     */
    private fun timerFormat(originalStr:String?):String {
        var newStr = ""

        for (i in 0..3)
        {
            newStr += "0"
        }

        val tmpStr: String = originalStr?.replace(":", "") ?: ""
        for (element in tmpStr) {
            newStr = newStr.substring(1) // Left rotation
            newStr += element
        }

        val p1: String = newStr.substring(0, 2)
        val p2: String = newStr.substring(2)
        newStr = "$p1:$p2"

        return newStr
    }

    /**
     * Runs the checks at once on the calling thread, since the Runnable is invoked directly and
     * nothing defers it. It pulses the button of each timer that is currently running and leaves
     * the buttons of stopped timers alone.
     */
    fun flickerTimer() {
        Runnable {
            if (scoreboardModel.isInjuryRunning(true)) flickerBackground(binding.injuryHomeButton)
            if (scoreboardModel.isInjuryRunning(false)) flickerBackground(binding.injuryGuestButton)
            if (scoreboardModel.isBloodRunning(true)) flickerBackground(binding.bloodHomeButton)
            if (scoreboardModel.isBloodRunning(false)) flickerBackground(binding.bloodGuestButton)
            if (scoreboardModel.isRecoveryRunning(true)) flickerBackground(binding.recoveryHomeButton)
            if (scoreboardModel.isRecoveryRunning(false)) flickerBackground(binding.recoveryGuestButton)
        }.run()
    }

    /**
     * Moves the background drawable's hotspot to the top-left corner, then sets and clears the
     * pressed state. The background reacts as it would to a brief press, but no click is
     * performed.
     */
    fun flickerBackground(button: Button) {
        button.background.setHotspot(0F, 0F)
        button.isPressed = true
        button.isPressed = false
    }
}
