/*
 * Runs a two-sided scoreboard screen. Score buttons, a match timer button and an optional
 * advantage timer all call a ScoreboardModel taken from MainActivity, and the views redraw from
 * its LiveData. The model may not exist yet when the fragment is created, so onCreate binds it
 * only if the activity reports it ready; otherwise a local "scoreboard_model" broadcast supplies
 * it later and reruns the observer and tournament setup. In tournament mode, set by the
 * "tournament" and "newMatch" argument flags, a dialog edits the current TournamentMatch's weight
 * classes and names, writes the match to Firebase under the tournament ID and refreshes the name
 * labels. A second dialog edits the advantage time as MM:SS digits.
 */
package com.gartarex.scoreclock

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.gartarex.scoreclock.databinding.FragmentNormalViewBinding
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.database.FirebaseDatabase
import kotlin.math.abs

class NormalViewFragment : Fragment() {
    private var currentTournamentMatch: TournamentMatch? = null
    private lateinit var scoreboardModel: ScoreboardModel

    private lateinit var timerButton: Button

    // view binding
    private var _binding: FragmentNormalViewBinding? = null
    /**
     * Throws while _binding is null, so it may only be used after onCreateView has inflated the
     * layout.
     */
    private val binding get() = _binding!!

    private lateinit var dialogAlert: AlertDialog

    private var param1: String? = null
    private var param2: String? = null
    private var listener: OnNormalViewInteractionListener? = null

    /**
     * Fires on every "scoreboard_model" broadcast. Each time it takes the activity's current
     * model, reattaches the observers and redraws the tournament names.
     */
    private val scoreboardReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context?,
                intent: Intent?,
            ) {
                // Update tournament details
                scoreboardModel = (activity as MainActivity).scoreboardModel

                // rebind listeners to live data
                setupScoreboardObservers()

                updateTournamentNames(null)

                // A tournament view made before the model was ready enables the tournament now.
                val extras = arguments
                // The receiver stays registered from onCreate to onDestroy, so a broadcast can
                // arrive when no view exists; _binding is checked first. Clearing "newMatch"
                // afterwards means a later broadcast or a recreated view shows this match instead
                // of creating another one.
                if (_binding != null && extras != null && extras.getBoolean("tournament")) {
                    enableTournament(binding.root, extras.getBoolean("newMatch"))
                    extras.putBoolean("newMatch", false)
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // register receiver for all scoreboard events
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            scoreboardReceiver,
            IntentFilter("scoreboard_model"),
        )

        // When the model is not ready yet, scoreboardModel stays uninitialized until the broadcast
        // receiver assigns it.
        if ((activity as MainActivity).scoreboardInitialized) {
            scoreboardModel = (activity as MainActivity).scoreboardModel

            setupScoreboardObservers()
        }
    }

    /**
     * Unregistering here matches the registration in onCreate, so the receiver lives exactly as
     * long as the fragment object.
     */
    override fun onDestroy() {
        super.onDestroy()

        // unregister receiver
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(scoreboardReceiver)
    }

    /**
     * Every observer is tied to this fragment's lifecycle, and the whole method does nothing until
     * scoreboardModel has been assigned.
     */
    private fun setupScoreboardObservers() {
        // bind buttons to data
        if (this::scoreboardModel.isInitialized) {
            // match timer
            scoreboardModel.matchTimerRunning.observe(this) {
                // The label is read from isMatchRunning() rather than from the emitted value. The
                // activated state set here is what the start button's click handler checks to
                // choose stop or start.
                if (scoreboardModel.isMatchRunning()) {
                    binding.startTimer.isActivated = true
                    binding.startTimer.text = "Stop"
                } else {
                    binding.startTimer.isActivated = false
                    binding.startTimer.text = "Start"
                }
            }

            // advantageToggles
            scoreboardModel.advantageTime.observe(this) {
                // The sign of the advantage time picks the side. For example, a positive value
                // lights only the home (green) light, a negative one lights only the guest (red)
                // light, and zero leaves both dark.
                if (it > 0) {
                    binding.homeAdvantageLight.setImageResource(R.drawable.green_light_active)
                    binding.guestAdvantageLight.setImageResource(R.drawable.red_light_inactive)
                } else if (it < 0) {
                    binding.homeAdvantageLight.setImageResource(R.drawable.green_light_inactive)
                    binding.guestAdvantageLight.setImageResource(R.drawable.red_light_active)
                } else {
                    binding.homeAdvantageLight.setImageResource(R.drawable.green_light_inactive)
                    binding.guestAdvantageLight.setImageResource(R.drawable.red_light_inactive)
                }

                // formatted time
                binding.advantageTime.text = abs(it).toTimeFormatMinutes()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentNormalViewBinding.inflate(inflater, container, false)
        val view = binding.root

        val extras = this.arguments

        binding.version.text = "v. 1.1.5"

        timerButton = binding.startTimer

        // advantage dropdown toggle
        if (!AppPreferences.showAdvantage) {
            binding.advantageContainer.visibility = View.GONE
        } else {
            binding.advantageContainer.visibility = View.VISIBLE
        }

        // tournament details stay hidden until a tournament is enabled
        binding.tournamentContainer.visibility = View.GONE

        // scoreboard buttons
        binding.homeUp.setOnClickListener {
            scoreboardModel.increaseHome()
        }

        binding.homeDown.setOnClickListener {
            scoreboardModel.decreaseHome()
        }

        binding.guestUp.setOnClickListener {
            scoreboardModel.increaseGuest()
        }

        binding.guestDown.setOnClickListener {
            scoreboardModel.decreaseGuest()
        }

        binding.startTimer.setOnClickListener {
            // The activated flag mirrors the model through the matchTimerRunning observer, so a
            // tap stops a running timer and starts a stopped one.
            if (binding.startTimer.isActivated) {
                scoreboardModel.stopTimer()
            } else {
                scoreboardModel.startTimer()
            }
        }
        // ==========================================

        // advantage toggles
        binding.homeAdvantageLight.setOnClickListener {
            // The side lights choose which side a change applies to (true for home, false for
            // guest). The three buttons below choose the active advantage mode.
            scoreboardModel.setAdvantageChangeMode(true)
        }

        binding.guestAdvantageLight.setOnClickListener {
            scoreboardModel.setAdvantageChangeMode(false)
        }

        // Neutral, home and guest behave as a radio group: each one activates itself and
        // deactivates the other two. Only neutral stops the advantage timer, while both sides
        // start it.
        binding.advantageNeutral.setOnClickListener {
            scoreboardModel.setAdvantageMode(null)
            scoreboardModel.stopAdvantageTimer()

            binding.advantageHome.isActivated = false
            binding.advantageGuest.isActivated = false
            binding.advantageNeutral.isActivated = true
        }

        binding.advantageHome.setOnClickListener {
            scoreboardModel.setAdvantageMode(true)
            scoreboardModel.startAdvantageTimer()

            binding.advantageHome.isActivated = true
            binding.advantageGuest.isActivated = false
            binding.advantageNeutral.isActivated = false
        }

        binding.advantageGuest.setOnClickListener {
            scoreboardModel.setAdvantageMode(false)
            scoreboardModel.startAdvantageTimer()

            binding.advantageHome.isActivated = false
            binding.advantageGuest.isActivated = true
            binding.advantageNeutral.isActivated = false
        }

        binding.advantageTime.setOnClickListener {
            // The advantage time can only be edited while the match is stopped.
            if (!scoreboardModel.isMatchRunning()) {
                createTimeDialog(
                    "Advantage Timer",
                    binding.advantageTime,
                )
            }
        }
        // ====================

        // check if advantage container should be showing or not
        view.post {
            val rect = IntArray(2)
            view.getLocationOnScreen(rect)

            if (view.height < rect[1]) {
                binding.advantageContainer.visibility = View.GONE
            }
        }

        binding.homeName.setOnClickListener {
            showTournamentMatchDialog(false)
        }

        binding.guestName.setOnClickListener {
            showTournamentMatchDialog(false)
        }

        binding.viewHistory.setOnClickListener {
            // While a match runs, the history screen cannot be opened; the timer button flashes
            // instead.
            if (scoreboardModel.isMatchRunning()) {
                // timer flicker
                flickerTimer()
            } else {
                // Open history screen
                fragmentManager?.beginTransaction()?.replace(
                    R.id.mainView,
                    TournamentMatchHistoryViewFragment(),
                )?.commit()
            }
        }

        extras?.let {
            // Only a true "tournament" flag turns on tournament mode. Writing the bundle back
            // keeps the changed "newMatch" flag for the next time the view is created.
            if (it.containsKey("tournament") && it.getBoolean("tournament")) {
                enableTournament(view, it.getBoolean("newMatch"))
                // Once a model made the match, the flag is cleared and written back so a recreated
                // view shows the existing match instead of starting another one.
                if (this::scoreboardModel.isInitialized) it.putBoolean("newMatch", false)
                this.arguments = it
            }
        }

        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement OnNormalViewInteractionListener; any other host makes
        // attaching throw.
        if (context is OnNormalViewInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnNormalViewInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Sets the ripple hotspot to the corner, then presses and releases the timer button at once,
     * so only the pressed-state feedback shows. The Runnable runs right away on the calling
     * thread.
     */
    fun flickerTimer() {
        val timerFlicker =
            Runnable {
                timerButton.background.setHotspot(0f, 0f)
                timerButton.setPressed(true)
                timerButton.setPressed(false)
            }
        timerFlicker.run()
    }

    fun enableTournament(
        view: View,
        newMatch: Boolean,
    ) {
        // A new match creates a fresh TournamentMatch and opens its details dialog. Otherwise the
        // existing match's names are only redrawn.
        if (newMatch) {
            newMatch()
        } else {
            updateTournamentNames(view)
        }

        binding.tournamentContainer.visibility = View.VISIBLE
        binding.tournamentCode.text = "Code: ${AppPreferences.tournamentID}"

        // broadcastTournament is set only when a model exists. A view built before the model is
        // ready gets it set later through the receiver's call to this method.
        if (this::scoreboardModel.isInitialized) {
            scoreboardModel.broadcastTournament = true
        }
    }

    fun newMatch() {
        // The match key is the current time in milliseconds as a string. The same key becomes the
        // match's Firebase child name when the dialog is accepted.
        if (this::scoreboardModel.isInitialized) {
            scoreboardModel.tournamentMatch =
                TournamentMatch(
                    System.currentTimeMillis().toString(),
                )

            showTournamentMatchDialog(true)
        }
    }

    fun createTimeDialog(
        title: String,
        field: TextView,
    ) {
        var userStr = ""
        val factory = LayoutInflater.from(activity)
        // Retrieve dialog_input_time layout
        val textEntryView = factory.inflate(R.layout.dialog_input_time, null)

        val builder =
            AlertDialog.Builder(
                ContextThemeWrapper(activity, R.style.AlertDialogCustom),
            )

        // Pass in view layout to show
        builder.setView(textEntryView)
        builder.setCancelable(true)

        builder.setTitle(title)

        val timeInput = textEntryView.findViewById<EditText>(R.id.userTimeInput)

        // The dialog opens with the size of the model's current advantage time, ignoring which
        // side it favours.
        val timeInMillis = abs(scoreboardModel.advantageTimeValue())
        // Five characters is exactly the MM:SS form that timerFormat produces.
        timeInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(5))
        userStr = timeInMillis.toTimeFormatMinutes()
        timeInput.setText(userStr)

        // Returning true consumes every key event, so the field never inserts characters itself.
        // All editing happens through the digit shifting below, on key release only.
        timeInput.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP) {
                // Enter or D-pad centre commits the same way as the OK button.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    scoreboardModel.setAdvantageTime(timeInput.text.toString().toMillis())
                    dialogAlert.dismiss()
                } else {
                    // Different kind of key event
                    if (event.number.isDigit()) {
                        // A digit shifts the buffer left. For example, "01:30" plus 5 gives
                        // "1:305", which timerFormat turns into "13:05".
                        userStr =
                            "${userStr.substring(1)}${event.number}"
                    } else {
                        // Any other key, such as delete, shifts the buffer right with a leading
                        // zero. For example, "01:30" gives "001:3", which timerFormat turns into
                        // "00:13".
                        userStr =
                            "0${userStr.substring(0, userStr.length - 1)}"
                    }

                    userStr = timerFormat(userStr)
                    timeInput.setText(userStr)
                }
            }
            true
        }

        builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
            scoreboardModel.setAdvantageTime(timeInput.text.toString().toMillis())
            dialogAlert.dismiss()
        }

        builder.setNegativeButton(android.R.string.cancel) { dialog, _ ->
            // User cancelled the dialog
            dialogAlert.dismiss()
        }

        // dialogAlert is assigned before show(), so the key and button handlers that dismiss it
        // always find it set.
        dialogAlert = builder.create()
        dialogAlert.show()
        // The soft keyboard is forced visible, because the key listener is the only way to edit
        // the time.
        dialogAlert.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    // shifts the digits into a four digit buffer and formats it as MM:SS
    private fun timerFormat(originalStr: String?): String {
        var newStr = ""

        // The buffer starts as "0000". Each cleaned character is pushed in from the right and the
        // oldest one drops off, so only the last four characters survive; "12345" ends as "23:45".
        for (i in 0..3) {
            newStr += "0"
        }

        val cleanStr = (originalStr ?: "").replace(":", "")

        for (i in cleanStr.indices) {
            newStr = "${newStr.substring(1)}${cleanStr[i]}"
        }

        // Fits the four buffered characters into a "MM:SS" layout, for example "0130" becomes
        // "01:30".
        newStr = "${newStr.substring(0, 2)}:${newStr.substring(2)}"

        return newStr
    }

    private fun showTournamentMatchDialog(newMatch: Boolean) {
        val factory = LayoutInflater.from(activity)
        val textEntryView = factory.inflate(R.layout.dialog_tournament_match, null)

        val builder =
            AlertDialog.Builder(
                ContextThemeWrapper(activity, R.style.AlertDialogCustom),
            )

        builder.setView(textEntryView)
        builder.setCancelable(true)

        builder.setTitle("Match Details")

        // add in fields
        // check if data exists
        val currentMatch = scoreboardModel.tournamentMatch

        // The fields are filled from the match captured here. Weight classes are written as whole
        // numbers, and a missing value leaves its field empty.
        if (currentMatch?.home_weightclass != null) {
            textEntryView.findViewById<TextInputEditText>(R.id.homeWeightClassText).setText(String.format("%d", currentMatch.home_weightclass))
        } else {
            textEntryView.findViewById<TextInputEditText>(R.id.homeWeightClassText).setText("")
        }

        textEntryView.findViewById<TextInputEditText>(R.id.homeNameText).setText(currentMatch?.home_name)

        if (currentMatch?.guest_weightclass != null) {
            textEntryView.findViewById<TextInputEditText>(R.id.guestWeightClassText).setText(String.format("%d", currentMatch.guest_weightclass))
        } else {
            textEntryView.findViewById<TextInputEditText>(R.id.guestWeightClassText).setText("")
        }

        // The pointsTextField input holds the guest name and is read back as the guest name on OK.
        textEntryView.findViewById<TextInputEditText>(R.id.pointsTextField).setText(currentMatch?.guest_name)

        builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
            // User accepted the dialog
            val homeWeight = textEntryView.findViewById<TextInputEditText>(R.id.homeWeightClassText).text.toString().trim()

            // Blank fields are stored as null rather than empty, and weights are parsed as whole
            // numbers; one that is not a whole number is stored as null too.
            val parsedHW = if (homeWeight.isEmpty()) null else homeWeight.toIntOrNull()

            val homeName = textEntryView.findViewById<TextInputEditText>(R.id.homeNameText).text.toString().trim()

            val parsedHN = if (homeName.isEmpty()) null else homeName

            val guestWeight = textEntryView.findViewById<TextInputEditText>(R.id.guestWeightClassText).text.toString().trim()

            val parsedGW = if (guestWeight.isEmpty()) null else guestWeight.toIntOrNull()

            val guestName = textEntryView.findViewById<TextInputEditText>(R.id.pointsTextField).text.toString().trim()

            val parsedGN = if (guestName.isEmpty()) null else guestName

            // check for match
            if (scoreboardModel.tournamentMatch == null) {
                // create
                scoreboardModel.tournamentMatch =
                    TournamentMatch(
                        System.currentTimeMillis().toString(),
                    )
            }

            // update
            val match = currentMatch ?: scoreboardModel.tournamentMatch!!
            // Every field is overwritten, so clearing a field in the dialog removes that value
            // from the match.
            match.home_weightclass = parsedHW
            match.home_name = parsedHN
            match.guest_weightclass = parsedGW
            match.guest_name = parsedGN

            // push to firebase
            FirebaseDatabase.getInstance().reference
                .child(AppPreferences.tournamentID)
                .child("matches")
                .child(match.key)
                .setValue(match)

            // Runs right after the setValue call without waiting for Firebase to finish, so the
            // labels show the local values.
            updateTournamentNames(null)
        }

        // Cancel leaves the match unchanged, but a new match created before the dialog opened
        // still keeps its blank labels refreshed.
        builder.setNegativeButton(android.R.string.cancel) { dialog, _ ->
            // User cancelled the dialog
            // just refresh
            updateTournamentNames(null)
        }

        // Create and show the dialog.
        val newDialog = builder.create()
        newDialog.show()
    }

    /**
     * Does nothing without a model or a current match. Each label is built as "weight : name" from
     * whichever parts are present.
     */
    fun updateTournamentNames(view: View?) {
        if (this::scoreboardModel.isInitialized) {
            val match = scoreboardModel.tournamentMatch

            if (match != null) {
                var homeName = ""
                var guestName = ""

                // basic structure, add in values
                homeName +=
                    if (match.home_weightclass != null) {
                        "${match.home_weightclass} "
                    } else {
                        ""
                    }
                // The colon is added whenever both values are non-null, even if the name is empty.
                // With weight 74 and name "Red" the label becomes "74 : Red".
                homeName +=
                    if (match.home_weightclass != null && match.home_name != null) ":" else ""
                // With a weight the name gets a leading space; without one it stands alone, so
                // name "Red" alone gives "Red" and weight 74 alone gives "74 ".
                homeName +=
                    if (homeName.isNotEmpty() && !match.home_name.isNullOrEmpty()) {
                        " ${match.home_name}"
                    } else if (!match.home_name.isNullOrEmpty()) {
                        match.home_name
                    } else {
                        ""
                    }

                // With neither a weight nor a name, the label prompts the user to tap it, which
                // opens the details dialog.
                homeName = homeName.ifEmpty { " - Tap To Change -" }

                guestName +=
                    if (match.guest_weightclass != null) {
                        "${match.guest_weightclass} "
                    } else {
                        ""
                    }
                guestName +=
                    if (match.guest_weightclass != null && match.guest_name != null) ":" else ""
                guestName +=
                    if (guestName.isNotEmpty() && !match.guest_name.isNullOrEmpty()) {
                        " ${match.guest_name}"
                    } else if (!match.guest_name.isNullOrEmpty()) {
                        match.guest_name
                    } else {
                        ""
                    }

                guestName = guestName.ifEmpty { " - Tap To Change -" }

                if (view != null) {
                    binding.homeName.text = homeName
                    binding.guestName.text = guestName
                } else {
                    binding.homeName.text = homeName
                    binding.guestName.text = guestName
                }
            }
        }
    }

    interface OnNormalViewInteractionListener

    companion object {
        @JvmStatic
        fun newInstance(
            param1: String,
            param2: String,
        ) = NormalViewFragment().apply {
            // The argument bundle starts empty, so "tournament" is absent and the fragment opens
            // in plain scoreboard mode.
            arguments =
                Bundle().apply {
                }
        }
    }
}
