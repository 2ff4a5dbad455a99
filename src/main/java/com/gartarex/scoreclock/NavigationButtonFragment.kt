/*
 * Hosts a row of navigation buttons that swap the fragment shown in R.id.mainView between normal,
 * settings, timers and practice views, and that also drive mode choice, match reset, tournament
 * result entry and the horn. Every button except the horn first checks timerRunning(); while any
 * clock runs it changes nothing and calls the host's onTimerFlicker instead. The shared
 * ScoreboardModel comes from MainActivity, either in onCreate or later when a "scoreboard_model"
 * local broadcast arrives. The host must implement OnTimerFlicker, EnableTournament and NewMatch,
 * which onAttach checks, and the highlighted button survives recreation through the saved instance
 * state.
 */
package com.gartarex.scoreclock

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.gartarex.scoreclock.databinding.FragmentNavigationButtonBinding
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.database.FirebaseDatabase
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * The horn button uses a raw touch listener rather than a click listener, which is the case this
 * lint check reports.
 */
@SuppressLint("ClickableViewAccessibility")
class NavigationButtonFragment : Fragment() {
    private var _binding: FragmentNavigationButtonBinding? = null
    /**
     * Asserts non-null, so any access before onCreateView has inflated the layout throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * The three listeners below are all the host context, assigned in onAttach before any view
     * exists.
     */
    private lateinit var listener: OnTimerFlicker
    private lateinit var tournamentListener: EnableTournament
    private lateinit var newMatchListener: NewMatch
    /**
     * Assigned in onCreate only if MainActivity is already initialized, otherwise by
     * scoreboardReceiver; a button that reads it before either throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var scoreboardModel: ScoreboardModel
    /**
     * 1 means settings, 2 timers and 3 practice mode; null means none and is saved as -1.
     */
    private var activeButton: Int? = null
    /**
     * Index into the mode_type string array, used to preselect the current choice when the mode
     * dialog reopens.
     */
    private var currentMode = 0

    private lateinit var pointSpinner: Spinner
    private lateinit var pointSpinnerAdapter: ArrayAdapter<String>
    /**
     * Backing list that pointSpinnerAdapter reads directly, so updatePointSpinner refills it in
     * place and only notifies the adapter.
     */
    private val pointsList = ArrayList<String>()

    /**
     * Maps each result type to the team points it earns in a dual meet; tournamentPoints does the
     * same for tournament scoring.
     */
    private val dualMeetPoints: HashMap<String, Double> = LinkedHashMap()
    private val tournamentPoints: HashMap<String, Double> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and removed in onDestroy, so the receiver lives as long as the fragment
        // instance, not just its view.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(scoreboardReceiver, IntentFilter("scoreboard_model"))
        // The casts throw ClassCastException if the host activity is not MainActivity.
        if ((activity as MainActivity).scoreboardInitialized) {
            scoreboardModel = (activity as MainActivity).scoreboardModel
            setupScoreboardObservers()
        }
        setupTournamentPoints()
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(scoreboardReceiver)
    }

    /**
     * Runs on every onCreate; writing the same keys again overwrites their values, so repeated
     * calls leave each map with the same entries.
     */
    fun setupTournamentPoints() {
        dualMeetPoints["Fall"] = 6.0
        dualMeetPoints["Forfeit"] = 6.0
        dualMeetPoints["Default"] = 6.0
        dualMeetPoints["Disqualification"] = 6.0
        dualMeetPoints["Technical Fall (with near fall)"] = 5.0
        dualMeetPoints["Major Decision"] = 4.0
        dualMeetPoints["Technical Fall (without near fall)"] = 4.0
        dualMeetPoints["Decision"] = 3.0

        tournamentPoints["Fall"] = 2.0
        tournamentPoints["Forfeit"] = 2.0
        tournamentPoints["Default"] = 2.0
        tournamentPoints["Disqualification"] = 2.0
        tournamentPoints["Advancement Championship Bracket"] = 1.0
        tournamentPoints["Wrestle-Back Bracket"] = 0.5
        tournamentPoints["Technical Fall (with near fall)"] = 1.5
        tournamentPoints["Major Decision"] = 1.0
        tournamentPoints["Technical Fall (without near fall)"] = 1.0
        tournamentPoints["Bye followed by a win Chamionship Bracket"] = 1.0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentNavigationButtonBinding.inflate(inflater, container, false)
        val rootView = binding.root

        // On first creation the normal view is shown; on recreation the fragment manager restores
        // whatever was in mainView, so only the button highlight is restored, and -1 matches no
        // branch, leaving every button unhighlighted.
        if (savedInstanceState == null) {
            fragmentManager?.beginTransaction()?.replace(R.id.mainView, NormalViewFragment())
                ?.commit()
        } else {
            activeButton = savedInstanceState.getInt("active_button", -1)
            when (activeButton) {
                1 -> binding.settingsButton.isActivated = true
                2 -> binding.timersButton.isActivated = true
                3 -> binding.modeButton.isActivated = true
            }
        }

        // Toggle pattern shared by the settings and timers buttons: a second tap on an active
        // button returns to NormalViewFragment and clears activeButton, a first tap highlights it
        // and shows its own fragment.
        binding.settingsButton.setOnClickListener {
            if (!timerRunning()) {
                binding.timersButton.isActivated = false
                binding.modeButton.isActivated = false
                binding.clearButton.isActivated = false
                binding.hornButton.isActivated = false
                if (binding.settingsButton.isActivated) {
                    binding.settingsButton.isActivated = false
                    activeButton = null
                    fragmentManager?.beginTransaction()?.replace(R.id.mainView, NormalViewFragment())
                        ?.commit()
                } else {
                    binding.settingsButton.isActivated = true
                    activeButton = 1
                    fragmentManager?.beginTransaction()?.replace(R.id.mainView, SettingsFragment())
                        ?.commit()
                }
            } else {
                listener.onTimerFlicker()
            }
        }

        binding.timersButton.setOnClickListener {
            if (!timerRunning()) {
                binding.settingsButton.isActivated = false
                binding.modeButton.isActivated = false
                binding.clearButton.isActivated = false
                binding.hornButton.isActivated = false
                if (binding.timersButton.isActivated) {
                    binding.timersButton.isActivated = false
                    activeButton = null
                    fragmentManager?.beginTransaction()?.replace(R.id.mainView, NormalViewFragment())
                        ?.commit()
                } else {
                    binding.timersButton.isActivated = true
                    activeButton = 2
                    fragmentManager?.beginTransaction()?.replace(R.id.mainView, TimersFragment())
                        ?.commit()
                }
            } else {
                listener.onTimerFlicker()
            }
        }

        // The mode button never stays highlighted itself; it clears the others and opens a
        // single-choice dialog of modes.
        binding.modeButton.setOnClickListener {
            if (!timerRunning()) {
                binding.settingsButton.isActivated = false
                binding.timersButton.isActivated = false
                binding.clearButton.isActivated = false
                binding.hornButton.isActivated = false
                val modes = resources.getStringArray(R.array.mode_type)
                // Declared before the builder so the item lambda can dismiss the dialog that is
                // only created later; the lambda cannot run before show().
                lateinit var dialogAlert: AlertDialog
                val builder = AlertDialog.Builder(
                    ContextThemeWrapper(
                        activity,
                        R.style.AlertDialogCustom
                    )
                )
                builder.setCancelable(true)
                builder.setTitle("Select Mode")
                builder.setSingleChoiceItems(modes, currentMode) { _: DialogInterface?, which: Int ->
                    currentMode = which
                    // Choice 0 is normal mode and choice 2 is practice, both turning tournament
                    // broadcasting off; choice 1 leaves that flag alone and instead passes
                    // tournament and newMatch flags to a fresh NormalViewFragment.
                    if (which == 0) {
                        activeButton = null
                        scoreboardModel.broadcastTournament = false
                        fragmentManager?.beginTransaction()
                            ?.replace(R.id.mainView, NormalViewFragment())?.commit()
                    } else if (which == 1) {
                        activeButton = null
                        val bundle = Bundle()
                        bundle.putBoolean("tournament", true)
                        bundle.putBoolean("newMatch", true)
                        val normalView = NormalViewFragment()
                        normalView.arguments = bundle
                        fragmentManager?.beginTransaction()?.replace(R.id.mainView, normalView)
                            ?.commit()
                    } else if (which == 2) {
                        // Only practice mode records 3, so only it is restored as the mode button
                        // highlight after recreation.
                        activeButton = 3
                        scoreboardModel.broadcastTournament = false
                        fragmentManager?.beginTransaction()
                            ?.replace(R.id.mainView, PracticeViewFragment())?.commit()
                    }
                    dialogAlert.dismiss()
                }
                builder.setNegativeButton(android.R.string.cancel, null)
                dialogAlert = builder.create()
                dialogAlert.show()
            } else {
                listener.onTimerFlicker()
            }
        }

        binding.clearButton.setOnClickListener {
            if (!timerRunning()) {
                // While broadcasting a tournament match the clear button ends the match through
                // the result dialog; otherwise it asks for confirmation before resetMatch.
                if (scoreboardModel.broadcastTournament) {
                    showMatchEnd()
                } else {
                    val builder = AlertDialog.Builder(
                        ContextThemeWrapper(
                            activity,
                            R.style.AlertDialogCustom
                        )
                    )
                    builder.setCancelable(true)
                    builder.setTitle("Reset Match")
                    builder.setMessage("This will reset the scoreboard back to the defaults.")
                    builder.setPositiveButton(android.R.string.ok) { _: DialogInterface?, _: Int ->
                        resetMatch()
                    }
                    builder.setNegativeButton(android.R.string.cancel, null)
                    val dialog = builder.create()
                    dialog.show()
                }
            } else {
                listener.onTimerFlicker()
            }
        }

        // The buzzer sounds while the horn button is held down
        binding.hornButton.setOnTouchListener { v, event ->
            when (event.action) {
                // Returning false lets the button still handle the event itself, so its pressed
                // state is drawn as usual.
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    scoreboardModel.setBuzzer(true)
                    return@setOnTouchListener false
                }
                MotionEvent.ACTION_UP -> {
                    scoreboardModel.setBuzzer(false)
                    return@setOnTouchListener false
                }
            }
            // Any other action, such as ACTION_CANCEL, also turns the buzzer off so it cannot stay
            // on after the gesture ends.
            scoreboardModel.setBuzzer(false)
            return@setOnTouchListener false
        }
        return rootView
    }

    /**
     * Builds the end-of-match dialog: a winner spinner, a win type spinner choosing dual meet or
     * tournament scoring, a point spinner of sorted result names, and a points field filled from
     * the chosen table but still editable before OK.
     */
    fun showMatchEnd() {
        val layoutInflater = LayoutInflater.from(activity)
        val view = layoutInflater.inflate(R.layout.dialog_tournament_endmatch, null)
        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                activity,
                R.style.AlertDialogCustom
            )
        )
        builder.setView(view)
        builder.setCancelable(true)
        builder.setTitle("Match Details")

        // Names fall back to empty strings, giving entries such as "Home - " when no tournament
        // match is loaded.
        var homeName = ""
        var guestName = ""
        if (scoreboardModel.tournamentMatch != null) {
            homeName = scoreboardModel.tournamentMatch!!.home_name ?: ""
            guestName = scoreboardModel.tournamentMatch!!.guest_name ?: ""
        }
        val items =
            arrayOf("Home - $homeName", "Guest - $guestName", "Draw")
        val adapter =
            ArrayAdapter<String>(requireContext(), R.layout.spinner_item, items)
        adapter.setDropDownViewResource(R.layout.spinner_layout)
        view.findViewById<Spinner>(R.id.winnerSpinner).setAdapter(adapter)

        val winTypeArray = resources.getStringArray(R.array.match_type)
        val winTypeAdapter =
            ArrayAdapter<String>(requireContext(), R.layout.spinner_item, winTypeArray)
        winTypeAdapter.setDropDownViewResource(R.layout.spinner_layout)
        view.findViewById<Spinner>(R.id.typeSpinner).setAdapter(winTypeAdapter)
        view.findViewById<Spinner>(R.id.typeSpinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Each change of win type rebuilds the point spinner's list from the matching
                    // table.
                    updatePointSpinner(position)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }

        // Replaced on every dialog, so updatePointSpinner always notifies the adapter of the
        // latest dialog.
        pointSpinnerAdapter = ArrayAdapter(
            requireContext(),
            R.layout.spinner_item, pointsList
        )
        pointSpinnerAdapter.setDropDownViewResource(R.layout.spinner_layout)
        pointSpinner = view.findViewById(R.id.pointSpinner)
        pointSpinner.adapter = pointSpinnerAdapter
        pointSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                selectedView: View?,
                position: Int,
                id: Long
            ) {
                // Looks the key up in the table for the current type, writing whole values without
                // a decimal: dual meet "Major Decision" gives 4.0 and shows "4", tournament
                // "Wrestle-Back Bracket" gives 0.5 and shows "0.5".
                val key = pointsList[position]
                when (view.findViewById<Spinner>(R.id.typeSpinner).selectedItemPosition) {
                    0 -> {
                        view.findViewById<TextInputEditText>(R.id.pointsTextField).setText(
                            (if (isWhole(dualMeetPoints[key]!!)) (dualMeetPoints[key]!!).toInt()
                                .toString() else dualMeetPoints[key]!!.toString())
                        )
                    }
                    1 -> {
                        view.findViewById<TextInputEditText>(R.id.pointsTextField).setText(
                            (if (isWhole(tournamentPoints[key]!!)) (tournamentPoints[key]!!).toInt()
                                .toString() else tournamentPoints[key]!!.toString())
                        )
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // Fills the point list before the dialog appears, so the point spinner has items even
        // before the type listener fires.
        updatePointSpinner(view.findViewById<Spinner>(R.id.typeSpinner).selectedItemPosition)

        // Skip resets the scoreboard without recording a result or calling newMatch.
        builder.setNeutralButton("Skip") { _: DialogInterface?, _: Int -> resetMatch() }

        builder.setPositiveButton(
            android.R.string.ok
        ) { _: DialogInterface?, _: Int ->
            var newSelection =
                view.findViewById<Spinner>(R.id.winnerSpinner).selectedItemPosition
            // Shifts the spinner index to the stored winner code: home 0 becomes 1, guest 1
            // becomes 2, draw 2 becomes 3.
            newSelection = newSelection + 1
            if (scoreboardModel.tournamentMatch != null) {
                scoreboardModel.tournamentMatch!!.winner = newSelection
            }
            if (scoreboardModel.tournamentMatch != null) {
                scoreboardModel.tournamentMatch!!
                    .win_reason = pointsList[pointSpinner.selectedItemPosition]
            }
            if (scoreboardModel.tournamentMatch != null) {
                val pointsText =
                    view.findViewById<TextInputEditText>(R.id.pointsTextField).text.toString()
                scoreboardModel.tournamentMatch!!
                    .win_points = if (pointsText.isEmpty()) 0.0 else pointsText.toDouble()
            }

            if (scoreboardModel.tournamentMatch != null) {
                // Writes the whole match object to tournamentID/matches/<key> in the Firebase
                // Realtime Database, replacing that node.
                FirebaseDatabase.getInstance().reference.child(AppPreferences.tournamentID)
                    .child("matches").child(scoreboardModel.tournamentMatch!!.key)
                    .setValue(scoreboardModel.tournamentMatch!!)
            }
            // The host is told to prepare a new match before the local scoreboard returns to its
            // defaults.
            newMatchListener.newMatch()
            resetMatch()
        }
        builder.setNegativeButton(android.R.string.cancel, null)
        val dialog: AlertDialog = builder.create()
        dialog.show()
        // Keeps the keyboard hidden on open even though the dialog holds a text field.
        dialog.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
    }

    /**
     * Positions other than 0 and 1 leave the list empty. Sorting is alphabetical, so "Decision"
     * comes before "Fall" whatever the map order.
     */
    fun updatePointSpinner(position: Int) {
        pointsList.clear()
        when (position) {
            0 -> pointsList.addAll(dualMeetPoints.keys)
            1 -> pointsList.addAll(tournamentPoints.keys)
        }
        pointsList.sort()
        pointSpinnerAdapter.notifyDataSetChanged()
    }

    /**
     * True if the match clock or either variant of the injury, blood or recovery clock is running.
     */
    fun timerRunning(): Boolean {
        return scoreboardModel.isMatchRunning() || scoreboardModel.isInjuryRunning(true) ||
                scoreboardModel.isInjuryRunning(false) || scoreboardModel.isBloodRunning(true) ||
                scoreboardModel.isBloodRunning(false) || scoreboardModel.isRecoveryRunning(true) ||
                scoreboardModel.isRecoveryRunning(false)
    }

    /**
     * Restores period 1, both scores to 0 and every clock to its AppPreferences length; each
     * per-side timer is set for both flag values.
     */
    fun resetMatch() {
        scoreboardModel.setPeriod(1)
        scoreboardModel.setHomeScore(0)
        scoreboardModel.setGuestScore(0)
        scoreboardModel.setTime(AppPreferences.interval)
        scoreboardModel.setAdvantageTime(0)
        scoreboardModel.setInjuryTime(true, AppPreferences.injuryTime)
        scoreboardModel.setInjuryTime(false, AppPreferences.injuryTime)
        scoreboardModel.setBloodTime(true, AppPreferences.bloodTime)
        scoreboardModel.setBloodTime(false, AppPreferences.bloodTime)
        scoreboardModel.setRecoveryTime(true, AppPreferences.recoveryTime)
        scoreboardModel.setRecoveryTime(false, AppPreferences.recoveryTime)
    }

    /**
     * Covers the case where MainActivity had no model yet in onCreate; each broadcast replaces the
     * reference with the activity's current model.
     */
    private val scoreboardReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            scoreboardModel = (activity as MainActivity).scoreboardModel
            setupScoreboardObservers()
        }
    }

    private fun setupScoreboardObservers() {}
    /**
     * A Bundle cannot hold a null Int, so no active button is saved as -1 and read back in
     * onCreateView.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putInt("active_button", if (activeButton == null) -1 else activeButton!!)
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Fails attachment with ClassCastException at the first of the three interfaces the host does
     * not implement.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnTimerFlicker) {
            listener = context
        } else {
            throw ClassCastException("$context must implement OnTimerFlicker")
        }
        if (context is EnableTournament) {
            tournamentListener = context
        } else {
            throw ClassCastException("$context must implement EnableTournament")
        }
        if (context is NewMatch) {
            newMatchListener = context
        } else {
            throw ClassCastException("$context must implement NewMatch")
        }
    }

    interface OnTimerFlicker {
        fun onTimerFlicker()
    }

    interface EnableTournament {
        fun enableTournament()
    }

    interface NewMatch {
        fun newMatch()
    }

    /**
     * Returns a fragment whose arguments bundle is empty.
     */
    companion object {
        @JvmStatic
        fun newInstance(
            param1: String,
            param2: String
        ): NavigationButtonFragment {
            val fragment = NavigationButtonFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Subtracts the truncated integer part: 4.0 - 4 is 0.0, so true; 1.5 - 1 is 0.5, so false.
     */
    fun isWhole(value: Double): Boolean {
        return value - value.toInt() == 0.0
    }
}
