package com.gartarex.scoreclock

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.gartarex.scoreclock.databinding.FragmentScoreboardBinding

/**
 * A simple [Fragment] subclass.
 * Use the [ScoreboardFragment.newInstance] factory method to
 * create an instance of this fragment.
 */

class ScoreboardFragment : Fragment() {

    /**
     * Each broadcast re-reads the model from the host activity, which must be a MainActivity or
     * the cast throws, and then attaches the observers to that model.
     */
    private val scoreboardReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            scoreboardModel = (activity as MainActivity).scoreboardModel
            setupScoreboardObservers()
        }
    }

    private var listener: OnFragmentInteractionListener? = null
    private var _binding: FragmentScoreboardBinding? = null
    /**
     * Nothing in this class reassigns it, so the time dialog here always uses the mm:ss form.
     */
    private var timerMinutes = true  // This is a default value only
    private var editable = true  // If the timer is active then the match time should not be editable
    private lateinit var dialogAlert: AlertDialog

    /**
     * Throws if used before onCreateView has set the binding.
     */
    private val binding get() = _binding!!

    private val TAG = javaClass.name

    // Scoreboard model provided by MainActivity
    private lateinit var scoreboardModel: ScoreboardModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Pick up the scoreboard model once MainActivity broadcasts that it is available
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            scoreboardReceiver, IntentFilter(
                "scoreboard_model"
            )
        )

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so that broadcasts arriving after the fragment
        // is destroyed don't reach it.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(
            scoreboardReceiver
        )
    }

    private fun setupScoreboardObservers() {
        // The observers attach only once a model has been received; before the first broadcast
        // nothing on screen is updated.
        if (::scoreboardModel.isInitialized) {

            // The emitted value is ignored and the model is read again; a null score leaves the
            // field empty.
            scoreboardModel.homeScore.observe(this, {
                binding.homeScore.text = scoreboardModel.homeScoreValue()?.toString()
            })

            scoreboardModel.guestScore.observe(this, {
                binding.guestScore.text = scoreboardModel.guestScoreValue()?.toString()
            })

            scoreboardModel.period.observe(this, {
                // Only periods 0 to 4 are handled; any other value leaves the lights as they were.
                when (scoreboardModel.periodValue()) {
                    0 -> {
                        binding.periodLight1.setImageResource(R.drawable.red_light_inactive)
                        binding.periodLight2.setImageResource(R.drawable.red_light_inactive)
                        binding.periodLight3.setImageResource(R.drawable.red_light_inactive)
                        binding.periodLight4.setImageResource(R.drawable.red_light_inactive)
                    }
                    1 -> {
                        binding.periodLight1.setImageResource(R.drawable.red_light_active)
                        binding.periodLight2.setImageResource(R.drawable.red_light_inactive)
                        binding.periodLight3.setImageResource(R.drawable.red_light_inactive)
                        binding.periodLight4.setImageResource(R.drawable.red_light_inactive)
                    }
                    2 -> {
                        // While the practice timer is running the earlier period lights stay off
                        if (!scoreboardModel.isPracticeRunning()) {
                            binding.periodLight1.setImageResource(R.drawable.red_light_active)
                        } else {
                            binding.periodLight1.setImageResource(R.drawable.red_light_inactive)
                        }
                        binding.periodLight2.setImageResource(R.drawable.red_light_active)
                        binding.periodLight3.setImageResource(R.drawable.red_light_inactive)
                        binding.periodLight4.setImageResource(R.drawable.red_light_inactive)
                    }
                    3 -> {
                        // While the practice timer is running the earlier period lights stay off
                        if (!scoreboardModel.isPracticeRunning()) {
                            binding.periodLight1.setImageResource(R.drawable.red_light_active)
                            binding.periodLight2.setImageResource(R.drawable.red_light_active)
                        } else {
                            binding.periodLight1.setImageResource(R.drawable.red_light_inactive)
                            binding.periodLight2.setImageResource(R.drawable.red_light_inactive)
                        }
                        binding.periodLight3.setImageResource(R.drawable.red_light_active)
                        binding.periodLight4.setImageResource(R.drawable.red_light_inactive)
                    }
                    4 -> {
                        // While the practice timer is running the earlier period lights stay off
                        if (!scoreboardModel.isPracticeRunning()) {
                            binding.periodLight1.setImageResource(R.drawable.red_light_active)
                            binding.periodLight2.setImageResource(R.drawable.red_light_active)
                            binding.periodLight3.setImageResource(R.drawable.red_light_active)
                        } else {
                            binding.periodLight1.setImageResource(R.drawable.red_light_inactive)
                            binding.periodLight2.setImageResource(R.drawable.red_light_inactive)
                            binding.periodLight3.setImageResource(R.drawable.red_light_inactive)
                        }
                        binding.periodLight4.setImageResource(R.drawable.red_light_active)
                    }
                }
            })

            scoreboardModel.time.observe(this, {
                binding.time.text = scoreboardModel.getTimeString(true)
            })

            scoreboardModel.matchTimerRunning.observe(this, {
                // While the match timer runs, taps on the scores, time and period lights do
                // nothing.
                editable = !scoreboardModel.isMatchRunning()
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        _binding = FragmentScoreboardBinding.inflate(inflater, container, false)
        val view = binding.root

        // Set up the connection status views
        connectionSlash = binding.connectStatus2
        // These views back updateConnectionStatus, which therefore must not run before
        // onCreateView.
        connectionBar = binding.connectStatus1

        // Set up click listeners
        binding.homeScore.setOnClickListener {
            // A maximum length of 2 limits scores to 0–99.
            if (editable) createScoreDialog(
                "Home Score",
                2,
                scoreboardModel.homeScoreValue()?.toString(),
                binding.homeScore
            )
        }
        binding.guestScore.setOnClickListener {
            if (editable) createScoreDialog(
                "Guest Score",
                2,
                scoreboardModel.guestScoreValue()?.toString(),
                binding.guestScore
            )
        }
        binding.time.setOnClickListener { if(editable) createTimeDialog("Timer", binding.time) }
        // Tapping light N sets the period to N directly; period 0 can't be chosen from here.
        binding.periodLight1.setOnClickListener { if (editable) scoreboardModel.setPeriod(1) }
        binding.periodLight2.setOnClickListener { if (editable) scoreboardModel.setPeriod(2) }
        binding.periodLight3.setOnClickListener { if (editable) scoreboardModel.setPeriod(3) }
        binding.periodLight4.setOnClickListener { if (editable) scoreboardModel.setPeriod(4) }

        return view
    }

    fun createScoreDialog(title: String, maxLength: Int, originalText: String?, field: TextView) {
        val factory = LayoutInflater.from(activity)
        val textEntryView: View = factory.inflate(R.layout.dialog_input, null)
        val dialogBuilder: AlertDialog.Builder =
            AlertDialog.Builder(
                ContextThemeWrapper(
                    activity,
                    R.style.AlertDialogCustom
                )
            )

        dialogBuilder.setView(textEntryView)
        // The dialog cannot be cancelled with Back, so it closes only through OK, Cancel, Enter or
        // the D-pad centre.
        dialogBuilder.setCancelable(false)
        dialogBuilder.setTitle(title)

        val userInput = textEntryView.findViewById<EditText>(R.id.userInput)

        // The length filter is appended to the field's existing filters instead of replacing them,
        // so filters from the layout still apply.
        val FilterArray = arrayOfNulls<InputFilter>(1)
        val lengthFilter = InputFilter.LengthFilter(maxLength)
        FilterArray[0] = lengthFilter
        val currentFIlters = userInput.filters
        var newFilters = arrayOfNulls<InputFilter>(currentFIlters.size + FilterArray.size)
        java.lang.System.arraycopy(currentFIlters, 0, newFilters, 0, currentFIlters.size)
        java.lang.System.arraycopy(FilterArray, 0, newFilters, currentFIlters.size, FilterArray.size)
        userInput.filters = newFilters
        userInput.setSelection(userInput.selectionEnd)
        // This text is replaced by the zero-filled value set further down.
        userInput.setText(originalText)

        // Zero-filled template; typed digits are shifted in from the right
        var userStr = ""
        for (i in 0 until maxLength) {
            userStr += "0"
        }
        if (originalText != null) {
            // Remove any blank spaces
            var origStr = originalText.replace(" ", "")

            for (i in origStr.indices) {
                Log.i(TAG, "i: $i")
                // Each character shifts the template one place left and drops its first character,
                // so only the last maxLength characters survive. With maxLength 2, "7" gives "07"
                // and "123" gives "23".
                userStr = userStr!!.substring(1) + origStr[i]
            }
        }
        userInput.setText(userStr)

        // Listen for key events; Enter or the D-pad centre confirms the value
        userInput.setOnKeyListener{ v, keyCode, event ->
            Log.v(TAG, "on key")
            if (event.action == KeyEvent.ACTION_UP && keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER ) {
                var keyStroke = event.getNumber()
                if (Character.isDigit(keyStroke)) {
                    // A digit shifts in from the right, so "07" plus 3 gives "73". Any other key
                    // shifts right and pads with a leading zero, so "73" gives "07".
                    userStr = userStr!!.substring(1) + keyStroke
                } else {
                    // Some non-number key stroke was detected so delete the last entry from the field
                    userStr = "0" + userStr!!.substring(0, userStr!!.length - 1)
                }
                userInput.setText(userStr)
            } else if (event.action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) ) {
                // The text holds only the digit template, so "07" is stored as 7. An empty field
                // (cleared from the on-screen keyboard) is stored as 0.
                updateScoreboardValue(userInput.text.toString().toIntOrNull() ?: 0, field.id)
                dialogAlert!!.dismiss()
            }
            // Returning true consumes every key event, so the EditText never inserts characters on
            // its own; its text changes only through setText in this listener.
            true  // Every key event is consumed here
        }

        dialogBuilder.setPositiveButton(
            android.R.string.ok
        ) { dialog, whichButton ->
            updateScoreboardValue(userInput.text.toString().toIntOrNull() ?: 0, field.id)
            dialogAlert!!.dismiss()
        }

        dialogBuilder.setNegativeButton(
            android.R.string.cancel
        ) { dialog, whichButton -> dialogAlert!!.dismiss() }

        // dialogAlert is shared, so the button and key handlers dismiss whichever dialog was
        // created most recently.
        dialogAlert = dialogBuilder.create()
        dialogAlert!!.show()
        // The window exists only after create, and the keyboard is forced visible so digits can be
        // typed straight away.
        dialogAlert.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    fun createTimeDialog(title: String, field: TextView) {
        val factory = LayoutInflater.from(activity)
        val textEntryView: View = factory.inflate(R.layout.dialog_input_time, null)
        val dialogBuilder: AlertDialog.Builder =
            AlertDialog.Builder(
                ContextThemeWrapper(
                    activity,
                    R.style.AlertDialogCustom
                )
            )

        dialogBuilder.setView(textEntryView)
        // Unlike the score dialog, this one can be dismissed with Back without changing the time.
        dialogBuilder.setCancelable(true)
        dialogBuilder.setTitle(title)

        val userInput = textEntryView.findViewById<EditText>(R.id.userTimeInput)
        var userStr = ""

        // Zero-filled template; digits are shifted in from the right
        val maxLength = 5
        // Five characters fit the "mm:ss" form that the template produces.
        userInput.filters = arrayOf( InputFilter.LengthFilter(maxLength))
        // With timerMinutes the template has four digits shown as mm:ss; otherwise it has two with
        // no colon.
        val iMax = if (timerMinutes) 4 else 2

        for (i in 0 until iMax) {
            userStr += "0"
        }

        // Remove the colon and period from the string
        userStr = userStr.replace(":", "").replace(".", "")
        for (i in userStr.indices) {
            userStr = userStr!!.substring(1) + userStr!![i]
        }
        // Add the colon if needed
        val colon = if(timerMinutes) ":" else ""
        // Inserts the colon after the first two digits, so "0000" becomes "00:00".
        if (timerMinutes)
            userStr =
                userStr!!.substring(0, 2) + colon + userStr!!.substring(2)
        // This zero value is replaced once the current match time has been shifted in below.
        userInput.setText(userStr)

        // Fill the template with the current match time
        val originalText = scoreboardModel.getTimeString()
        userStr = ""
        for (i in 0 until iMax) {
            userStr += "0"
        }

        // Remove the colon and period from the string
        val timeDigits = (originalText ?: "").replace(":", "").replace(".", "")
        for (i in timeDigits.indices) {
            userStr = userStr!!.substring(1) + timeDigits[i]
        }
        // Add the colon if needed
        if (timerMinutes)
            userStr =
                userStr!!.substring(0, 2) + colon + userStr!!.substring(2)
        userInput.setText(userStr)

        // Listen for key events; Enter or the D-pad centre confirms the value
        userInput.setOnKeyListener{ v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER ) {
                var keyStroke = event.getNumber()
                if (Character.isDigit(keyStroke)) {
                    // The digit is appended to the colon-formatted string and then re-shifted
                    // below. For example "05:07" plus 3 gives "5:073", then digits "5073", then
                    // "50:73". Any other key gives "005:0", then "0050", then "00:50".
                    userStr = userStr!!.substring(1) + keyStroke
                } else {
                    // Some non-number key stroke was detected so delete the last entry from the field
                    userStr = "0" + userStr!!.substring(0, userStr!!.length - 1)
                }
                // This shadows the outer iMax and is recomputed from timerMinutes on every key.
                val iMax = if (timerMinutes) 4 else 2

                // Rebuild the zero-filled template
                var template = ""
                for (i in 0 until iMax) {
                    template += "0"
                }

                // Remove the colon and period from the string and shift the digits in
                val digits = userStr.replace(":", "").replace(".", "")
                for (i in digits.indices) {
                    template = template.substring(1) + digits[i]
                }

                // Put the colon after the minutes if we have a timer only
                if (timerMinutes)
                    template =
                        template.substring(0, 2) + ":" + template.substring(2)

                userStr = template
                userInput.setText(userStr)
            } else if (event.action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) ) {
                // Enter button pressed
                updateScoreboardValue(userInput.text.toString(), field.id)
                dialogAlert!!.dismiss()
            }
            true  // Every key event is consumed here
        }

        dialogBuilder.setPositiveButton(
            android.R.string.ok
        ) { dialog, whichButton ->
            updateScoreboardValue(userInput.text.toString(), field.id)
            dialogAlert!!.dismiss()
        }

        dialogBuilder.setNegativeButton(
            android.R.string.cancel
        ) { dialog, whichButton -> dialogAlert!!.dismiss() }
        //create the alert dialog

        dialogAlert = dialogBuilder.create()
        dialogAlert!!.show()
        dialogAlert.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun updateScoreboardValue(value: Int, field: Int) {
        // Only the two score view ids are handled; any other id is ignored.
        when (field) {
            R.id.homeScore -> scoreboardModel.setHomeScore(value)
            R.id.guestScore -> scoreboardModel.setGuestScore(value)
        }
    }

    /**
     * The field id is ignored, so this overload always sets the match time.
     */
    private fun updateScoreboardValue(value: String, field: Int) {
        scoreboardModel.setTime(value)
    }

    fun onButtonPressed(uri: Uri) {
        listener?.onFragmentInteraction(uri)
    }

    private lateinit var connectionBar: TextView

    private lateinit var connectionSlash: TextView

    /**
     * Throws if called before onCreateView has set the connection views, or while the fragment is
     * not attached to a context.
     */
    fun updateConnectionStatus(connected: Boolean) {
        if (connected) {
            connectionSlash.visibility = View.GONE
            connectionBar.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.connection_active
                )
            )
        } else {
            connectionSlash.visibility = View.VISIBLE
            connectionBar.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.connection_inactive
                )
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    companion object {
        /**
         * Factory method for this fragment. The parameters are not stored;
         * the fragment starts with empty arguments.
         *
         * @return A new instance of fragment ScoreboardFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            ScoreboardFragment().apply {
                arguments = Bundle()
            }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri?)
    }
}
