/*
 * Shows a list of named practices and, for the opened practice, its list of work and rest times,
 * and drives a shared scoreboard model's practice timer from them. The RecyclerView swaps between
 * two adapters: the practice adapter, with swipe-to-delete, and the time adapter, with
 * drag-to-reorder. The toolbar's visibility records which of the two is showing. Every edit goes
 * into practiceList, whose entries include selectedPractice, and the whole list is written back to
 * AppPreferences. The scoreboard model arrives from MainActivity either at creation or later
 * through a local broadcast, and its LiveData observers switch the Start/Stop button and the
 * selected session.
 */
package com.gartarex.scoreclock

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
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
import android.widget.FrameLayout
import android.widget.Toolbar

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.gartarex.scoreclock.databinding.FragmentPracticeViewBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.util.Collections

class PracticeViewFragment : Fragment() {
    private lateinit var scoreboardModel: ScoreboardModel
    private lateinit var dialogAlert: AlertDialog
    private lateinit var selectedPractice: PracticeItem
    private var timerMinutes = true
    private var selectedSession = 0
    /**
     * Upper bound on the number of practices, not on times: checkNumberOfPractices hides the add
     * button once practiceList reaches this size.
     */
    private val numberOfSessions = 11
    /**
     * Filled in place by updateList, because the practice adapter is built on this same list
     * object and only refreshed afterwards.
     */
    private var practiceList: ArrayList<PracticeItem> = arrayListOf()

    private lateinit var recyclerView: RecyclerView
    private lateinit var toolbar: Toolbar
    private lateinit var touchDeleteHelper: ItemTouchHelper
    private lateinit var touchDragHelper: ItemTouchHelper
    private lateinit var addButtonContainer: FrameLayout
    private lateinit var startPractice: Button
    private var addButton: FloatingActionButton? = null

    /**
     * Red fill drawn behind a row while it is being swiped left for deletion.
     */
    private var swipeBackground = ColorDrawable(Color.parseColor("#FB0015"))
    private lateinit var deleteIcon: Drawable
    /**
     * Fires when MainActivity announces its scoreboard model under "scoreboard_model", for the
     * case where the model was not ready in onCreate.
     */
    private val scoreboardReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            scoreboardModel = (activity as MainActivity).scoreboardModel
            setupScoreboardObservers()
        }
    }

    /**
     * Observers are bound to the fragment's own lifecycle, so they stay active until onDestroy.
     * They touch startPractice and the binding, which exist only after onCreateView.
     */
    private fun setupScoreboardObservers() {
        if (scoreboardModel != null){
            scoreboardModel.matchTimerRunning.observe(this, Observer {

                // While the timer runs, practices cannot be added or swiped away. When it stops,
                // the add button comes back, but the delete helper is reattached only by
                // showPracticeList.
                if (scoreboardModel.isMatchRunning()) {
                    startPractice.isActivated = true
                    startPractice.text = "Stop"
                    binding!!.addPractice.hide()
                    touchDeleteHelper.attachToRecyclerView(null)
                } else {
                    startPractice.isActivated = false
                    startPractice.text = "Start"
                    binding!!.addPractice.show()
                }
            })
            scoreboardModel.selectedSession.observe(this, Observer {

                // Follows the model's session changes only while a match runs, so the highlighted
                // row tracks the timer advancing from one session to the next.
                if (scoreboardModel.isMatchRunning()) {
                    selectedSession = scoreboardModel.selectedSession.value ?: 0
                    (recyclerView.adapter as MyPracticeTimeRecyclerViewAdapter).setSelected(
                        selectedSession
                    )
                }

            })
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(scoreboardReceiver, IntentFilter("scoreboard_model"))

        // If the activity already holds the model, it is taken now. Otherwise scoreboardReceiver
        // delivers it later, so scoreboardModel may still be uninitialized during the first views.
        if ((activity as MainActivity).scoreboardInitialized) {
            scoreboardModel = (activity as MainActivity).scoreboardModel
            setupScoreboardObservers()
        }
        // Loaded once here and reused by every swipe drawing pass.
        deleteIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_delete)!!
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so the receiver lives exactly as long as the
        // fragment.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(scoreboardReceiver)
    }



    // Only valid once onCreateView has inflated the layout.
    private val binding get() = _binding!!

    private var _binding: FragmentPracticeViewBinding? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPracticeViewBinding.inflate(inflater, container, false)
        val root = binding.root

        recyclerView = binding.practiceRecyclerView
        addButton = binding.addPractice
        addButtonContainer = binding.addButtonContainer
        // The practice adapter is installed first so that updateList, which casts to it, can run
        // below.
        recyclerView.adapter = MyPracticeRecyclerViewAdapter(
                practiceList,
                this
        )
        toolbar = binding.toolbar
        startPractice = binding.startPractice
        val upArrow = requireActivity().getDrawable(R.drawable.abc_ic_ab_back_material)
        upArrow?.setColorFilter(ContextCompat.getColor(requireContext(), R.color.list_back_arrow), PorterDuff.Mode.SRC_ATOP)
        toolbar.navigationIcon = upArrow
        // Hidden toolbar and Start button mark the practice-list mode. practiceItemClick and the
        // add button both test this visibility.
        toolbar.visibility = View.GONE
        startPractice.visibility = View.GONE

        toolbar.setNavigationOnClickListener {
            // Handle navigation icon press
            if (scoreboardModel.isMatchRunning()) {
                // While the timer runs, leaving the time list is refused, and the Start/Stop
                // button only flashes its pressed state.
                flickerTimer()
            } else {
                toolbar.visibility = View.GONE
                startPractice.visibility = View.GONE
                showPracticeList()
            }
        }


        touchDeleteHelper =
                ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                    //LEFT for left swipe
                    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                        //Called when a user swipes a ViewHolder
                        val adapter = recyclerView.adapter as MyPracticeRecyclerViewAdapter
                        // The adapter removes the row. The add button is then re-evaluated, since
                        // dropping below numberOfSessions practices makes it visible again.
                        adapter.removeItem(viewHolder)
                        checkNumberOfPractices()
                    }
                    override fun onChildDraw(
                            c: Canvas,
                            recyclerView: RecyclerView,
                            viewHolder: RecyclerView.ViewHolder,
                            dX: Float,
                            dY: Float,
                            actionState: Int,
                            isCurrentlyActive: Boolean
                    ) {
                        val itemView = viewHolder.itemView
                        val itemHeight = itemView.height
                        // Centres the icon vertically and uses the same gap from the right edge.
                        // For example, a 100 px row with a 24 px icon gives a margin of 38, so the
                        // icon spans 38 to 62 px down and ends 38 px from the right.
                        val deleteIconMargin = (itemHeight - deleteIcon!!.intrinsicHeight) / 2

                        //Draw rectangle on canvas from the swiped edge to the right of the item
                        swipeBackground.setBounds(
                                itemView.right + dX.toInt(),
                                itemView.top,
                                itemView.right,
                                itemView.bottom
                        )
                        deleteIcon!!.setBounds(
                                itemView.right - deleteIconMargin - deleteIcon!!.intrinsicWidth,
                                itemView.top + deleteIconMargin,
                                itemView.right - deleteIconMargin,
                                itemView.bottom - deleteIconMargin
                        )
                        //Draw background.
                        swipeBackground.draw(c)

                        //Set the delete icon button to be drawn over the rectangle
                        c.save()
                        // A left swipe gives a negative dX, so this rectangle is the strip
                        // uncovered so far. Clipping to it keeps the icon hidden until the swipe
                        // reaches it.
                        c.clipRect(
                                itemView.right + dX.toInt(),
                                itemView.top,
                                itemView.right,
                                itemView.bottom
                        )
                        deleteIcon!!.draw(c)
                        c.restore()
                        // The default drawing then translates the row itself by dX over the red
                        // strip.
                        super.onChildDraw(
                                c,
                                recyclerView,
                                viewHolder,
                                dX,
                                dY,
                                actionState,
                                isCurrentlyActive
                        )
                    }

                    override fun onMove(
                            recyclerView: RecyclerView,
                            viewHolder: RecyclerView.ViewHolder,
                            target: RecyclerView.ViewHolder
                    ): Boolean {
                        // The delete helper takes no drag flags, so moves are never accepted here.
                        return false
                    }
                })
        // Up and down drags reorder the times of the open practice.
        touchDragHelper =
                ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
                    override fun onMove(
                            recyclerView: RecyclerView,
                            viewHolder: RecyclerView.ViewHolder,
                            target: RecyclerView.ViewHolder
                    ): Boolean {
                        // The backing lists are swapped first and the adapter told afterwards,
                        // each time a dragged row passes a neighbour. Dragging across three rows
                        // therefore saves three swaps.
                        swapPracticeTime(viewHolder.adapterPosition, target.adapterPosition)
                        recyclerView.adapter?.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
                        return true
                    }

                    // The drag helper takes no swipe directions, so this never has work to do.
                    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
                })
        // A saved practice means the time list was open, so the reloaded list's entry of that name
        // is reopened, and edits write the whole list. Otherwise the practice list is shown and
        // reloaded from preferences.
        val practiceItem = savedInstanceState?.getParcelable<PracticeItem>("selected_practice")
        if (savedInstanceState == null || practiceItem == null) {
            showPracticeList()
            updateList()
        } else {
            updateList()
            // first throws if no reloaded practice carries the saved name. practiceItemClick
            // switches to the time adapter here only because the toolbar was set GONE above, which
            // the following cast relies on.
            practiceItemClick(practiceList.first { it.name == practiceItem.name })

            (recyclerView.adapter as MyPracticeTimeRecyclerViewAdapter).setSelected(
                savedInstanceState.getInt(
                    "selected_session"
                )
            )

        }

        // The same button adds a practice in list mode and a time in time-list mode.
        binding.addPractice.setOnClickListener {
            if (toolbar.visibility == View.GONE) {
                showNewAlert()
            } else {
                showNewTimeAlert()
            }
        }

        startPractice.setOnClickListener {
            if (startPractice.isActivated) {
                // An activated button means the timer is running, so the press stops it.
                scoreboardModel.stopTimer()
            } else if (practiceTimeList.isNotEmpty()) {
                // If no session is selected, the first one is selected and its work time loaded.
                // A practice without times does not start.
                selectedSession = (recyclerView.adapter as MyPracticeTimeRecyclerViewAdapter).selectedPosition
                if (selectedSession == RecyclerView.NO_POSITION) {
                    selectedSession = 0
                    scoreboardModel.setTime(practiceTimeList[selectedSession].work)
                    (recyclerView.adapter as MyPracticeTimeRecyclerViewAdapter).setSelected(selectedSession)
                }
                // The model receives the whole time list and the starting index, and it reports
                // later session changes back through selectedSession.
                scoreboardModel.startPracticeTimer(selectedSession, practiceTimeList)
            }

        }
        return root
    }
    /**
     * Example: with 10 practices the add button shows, and with 11 it hides. The null check skips
     * this before onCreateView has bound the views.
     */
    fun checkNumberOfPractices() {
        if (addButton != null) {
            if (practiceList.size < numberOfSessions) {
                addButtonContainer.visibility = View.VISIBLE
            } else {
                addButtonContainer.visibility = View.GONE
            }
        }

    }
    /**
     * Returns to list mode: swipe-delete on, drag off, add button limited by the practice count.
     */
    fun showPracticeList() {
        recyclerView.adapter = MyPracticeRecyclerViewAdapter(
            practiceList,
            this
        )
        touchDeleteHelper.attachToRecyclerView(recyclerView)
        touchDragHelper.attachToRecyclerView(null)
        checkNumberOfPractices()
        // Returning to the list resets home and guest scores to 0, period to 1 and the time to 0,
        // once the model is ready.
        if (this::scoreboardModel.isInitialized) {
            scoreboardModel.setHomeScore(0)
            scoreboardModel.setGuestScore(0)
            scoreboardModel.setPeriod(1)
            scoreboardModel.setTime(0)
        }
    }
    /**
     * Copy of selectedPractice.times that the time adapter displays. It is refilled in place so
     * the adapter keeps seeing the same object.
     */
    private var practiceTimeList: ArrayList<PracticeTime> = arrayListOf()
    /**
     * Detaching the delete helper comes first, so a left swipe cannot remove a time row with the
     * practice-delete logic.
     */
    fun showPracticeTimeList() {
        touchDeleteHelper.attachToRecyclerView(null)
        touchDragHelper.attachToRecyclerView(recyclerView)
        recyclerView.adapter = MyPracticeTimeRecyclerViewAdapter(
                practiceTimeList,
                this
        )
        // Fills the new adapter from the selected practice, and opens the time dialog at once if
        // it has no times.
        updatePracticeList()
    }
    fun showNewAlert() {

        val libraryLayout =
                LayoutInflater.from(requireActivity())
                        .inflate(R.layout.dialog_text_input, null, false)

        val builder = AlertDialog.Builder(ContextThemeWrapper(requireActivity(), R.style.AppTheme))
        builder.setView(libraryLayout)
        builder.setCancelable(true)
        builder.setTitle("New Practice")

        val userInput = libraryLayout.findViewById<EditText>(R.id.userInput)
        userInput.hint = "Name"
        // Enter or D-pad center in the name field saves and closes, just as OK does.
        userInput.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                        || keyCode == KeyEvent.KEYCODE_ENTER) {
                    addPractice(userInput.text.toString())
                    dialogAlert.dismiss()
                }
            }
            // Only Enter and D-pad center are taken; other keys type or close as usual.
            return@setOnKeyListener keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
        }

        builder.setPositiveButton(android.R.string.ok) { dialog, which ->
            addPractice(userInput.text.toString())
        }
        builder.setNegativeButton(android.R.string.cancel, null)
        dialogAlert = builder.create()
        dialogAlert.show()
        val window = dialogAlert.window
        if (window != null) {
            // Keeps the keyboard up so the name can be typed at once.
            window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            )
        }
    }
    fun showNewTimeAlert() {
        createTimeDialog("Practice Length")
    }
    /**
     * The new practice is saved, then the list is reloaded, sorted and opened.
     */
    fun addPractice(name: String) {
        val practice = PracticeItem(name)
        practiceList.add(practice)
        AppPreferences.practice = practiceList
        updateList()
        selectNewItem(practice.name)

    }
    /**
     * Opens the practice only when exactly one has this name. With a duplicate name the view stays
     * on the practice list.
     */
    fun selectNewItem(name: String) {
        val list = practiceList.filter { it.name == name }
        if (list.size == 1) practiceItemClick(list.first())
    }

    /**
     * A null position appends a new time, and a number replaces the time at that index. A rest
     * above 99000 is stored as 99000, while work is stored unchanged.
     */
    fun addPracticeTime(work: Long, rest: Long, position: Int?) {
        val practiceTime = PracticeTime(
                work,
                if (rest > 99000L) 99000L else rest
        )
        if (position == null) {
            selectedPractice.times.add(practiceTime)
        } else {
            selectedPractice.times.set(position, practiceTime)
        }
        // selectedPractice is one of practiceList's entries, so saving the whole list also saves
        // its changed times.
        AppPreferences.practice = practiceList
        updatePracticeList()
    }

    fun updateList() {
        practiceList.clear()
        practiceList.addAll(AppPreferences.practice)
        // Case-insensitive by name, then "Quick Practice" moves to the front. For example, beta,
        // Alpha and Quick Practice become Quick Practice, Alpha, beta.
        practiceList.sortWith { p1, p2 -> p1.name.compareTo(p2.name, true) }
        //move quick practice to top
        val quickPracticeIndex = practiceList.indexOfFirst { it.name == "Quick Practice" }
        if (quickPracticeIndex != -1) {
            val quickPractice = practiceList[quickPracticeIndex]
            practiceList.removeAt(quickPracticeIndex)
            practiceList.add(0, quickPractice)
        }
        (recyclerView.adapter as MyPracticeRecyclerViewAdapter).refresh()
        checkNumberOfPractices()

    }

    /**
     * Needs the time adapter to be attached. An empty practice immediately prompts for its first
     * time.
     */
    fun updatePracticeList() {
        practiceTimeList.clear()
        practiceTimeList.addAll(selectedPractice.times)
        (recyclerView.adapter as MyPracticeTimeRecyclerViewAdapter).refresh()

        if (practiceTimeList.size <= 0) {
            showNewTimeAlert()
        }
    }
    fun removePracticeTime(position: Int) {
        // The time is removed from the stored practice rather than from the displayed copy. The
        // copy is rebuilt afterwards, and the dialog reopens if no times are left.
        selectedPractice.times.removeAt(position)
        AppPreferences.practice = practiceList
        updatePracticeList()
    }

    fun swapPracticeTime(source: Int, target: Int) {
        // Both lists are swapped so the display and the stored practice keep the same order, and
        // the new order is saved right away.
        Collections.swap(practiceTimeList, source, target)
        Collections.swap(selectedPractice.times, source, target)
        AppPreferences.practice = practiceList
    }
    fun practiceItemClick(item: PracticeItem) {
        // Acts only in list mode, so a tap arriving while times are showing is ignored.
        if (toolbar.visibility == View.GONE) {
            toolbar.visibility = View.VISIBLE
            startPractice.visibility = View.VISIBLE
            toolbar.title = item.name
            selectedPractice = item
            showPracticeTimeList()
            // Times cannot be added to "Quick Practice" because its add button is hidden.
            if (selectedPractice.name == "Quick Practice") {
                addButtonContainer.visibility = View.GONE
            } else {
                addButtonContainer.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Takes the index the time adapter marked as selected and loads that session's work time onto
     * the scoreboard clock.
     */
    fun practiceTimeItemClick() {
        selectedSession = (recyclerView.adapter as MyPracticeTimeRecyclerViewAdapter).selectedPosition
        scoreboardModel.setTime(practiceTimeList[selectedSession].work)
    }

    /**
     * The time adapter asks this before allowing a new selection, so sessions cannot be changed
     * while the timer runs.
     */
    fun allowTimeSelect(): Boolean {
        return !scoreboardModel.isMatchRunning()
    }

    /**
     * Setting the hotspot and toggling the pressed state on and off plays the button's press
     * feedback once. The runnable runs immediately on the calling thread.
     */
    fun flickerTimer() {
        val runnable = Runnable {
            startPractice.background.setHotspot(0F,0F)
            startPractice.isPressed = true
            startPractice.isPressed = false
        }
        runnable.run()
    }
    /**
     * A null position adds a new time with both fields at 00:00. An index pre-fills that time's
     * values and adds a Delete button.
     */
    fun createTimeDialog(title: String, position: Int? = null) {
        var userStr = ""

        val libraryLayout =
                LayoutInflater.from(requireActivity())
                        .inflate(R.layout.dialog_input_practice, null, false)

        val builder = AlertDialog.Builder(ContextThemeWrapper(requireActivity(), R.style.AlertDialogCustom))
        builder.setView(libraryLayout)
        builder.setCancelable(true)


        val workTimeInput = libraryLayout.findViewById<EditText>(R.id.workTimeInput)
        val restTimeInput = libraryLayout.findViewById<EditText>(R.id.restTimeInput)
        workTimeInput.filters = arrayOf(InputFilter.LengthFilter(5))
        restTimeInput.filters = arrayOf(InputFilter.LengthFilter(5))

        workTimeInput.setText("00:00")
        restTimeInput.setText("00:00")

        if (position != null) {
            workTimeInput.setText(practiceTimeList[position].work.toTimeFormat(false))
            restTimeInput.setText(practiceTimeList[position].rest.toTimeFormat(false))
        }
        // The focused field is drawn at 60 and the other at 30, so the field being edited stands
        // out.
        workTimeInput.setOnFocusChangeListener { view, b ->
            if (b) {
                workTimeInput.textSize = 60f
                restTimeInput.textSize = 30f
            } else {
                workTimeInput.textSize = 30f
            }
        }
        restTimeInput.setOnFocusChangeListener { view, b ->
            if (b) {
                workTimeInput.textSize = 30f
                restTimeInput.textSize = 60f
            } else {
                restTimeInput.textSize = 30f
            }
        }
        // Digits shift in from the right as "mm:ss"; any other key shifts the last digit out
        workTimeInput.setOnKeyListener { view, i, keyEvent ->
            userStr = workTimeInput.text.toString()
            if (keyEvent.action == KeyEvent.ACTION_UP) {
                if (i == KeyEvent.KEYCODE_DPAD_CENTER || i == KeyEvent.KEYCODE_ENTER) {
                    restTimeInput.requestFocus()
                    return@setOnKeyListener true
                }
                if (Character.isDigit(keyEvent.number)) {
                    // Drops the first character and appends the digit, so the digits shift one
                    // place left. For instance, "00:05" plus 3 gives "0:053".
                    userStr = userStr.substring(1)
                    userStr += keyEvent.number
                } else {
                    userStr = userStr.substring(0, userStr.length - 1)
                    userStr = "0" + userStr
                }
                // Four zeros act as a four-digit window. Each digit pushes in from the right, so
                // only the last four digits survive.
                var str = ""
                for (n in 0..3) {
                    str += "0"
                }
                val digits = userStr.replace(":", "").replace(".", "")
                for (digit in digits) {
                    str = str.substring(1)
                    str += digit
                }
                val minutes = str.substring(0, 2)
                val seconds = str.substring(2)
                userStr = "$minutes:$seconds"
                workTimeInput.setText(userStr)
            }
            // Every key, on both down and up, is consumed, so the field changes only through this
            // listener.
            return@setOnKeyListener true
        }
        restTimeInput.setOnKeyListener { view, i, keyEvent ->
            userStr = restTimeInput.text.toString()
            if (keyEvent.action == KeyEvent.ACTION_UP) {
                if (i == KeyEvent.KEYCODE_DPAD_CENTER || i == KeyEvent.KEYCODE_ENTER) {
                    // Enter in the rest field saves the same way as OK, using the current
                    // position.
                    addPracticeTime(
                            workTimeInput.text.toString().toMillis(),
                            restTimeInput.text.toString().toMillis(),
                            position
                    )
                    dialogAlert.dismiss()
                    return@setOnKeyListener true
                }
                if (Character.isDigit(keyEvent.number)) {
                    userStr = userStr.substring(1)
                    userStr += keyEvent.number
                } else {
                    userStr = userStr.substring(0, userStr.length - 1)
                    userStr = "0" + userStr
                }
                var str = ""
                for (n in 0..3) {
                    str += "0"
                }
                val digits = userStr.replace(":", "").replace(".", "")
                for (digit in digits) {
                    str = str.substring(1)
                    str += digit
                }
                val minutes = str.substring(0, 2)
                val seconds = str.substring(2)
                userStr = "$minutes:$seconds"
                restTimeInput.setText(userStr)
            }
            return@setOnKeyListener true
        }

        // Both fields are converted from "mm:ss" text with toMillis before saving.
        builder.setPositiveButton(android.R.string.ok) { dialog, which ->
            addPracticeTime(
                    workTimeInput.text.toString().toMillis(),
                    restTimeInput.text.toString().toMillis(),
                    position
            )
            dialogAlert.dismiss()
        }
        if (position != null) {
            // Only shown when editing an existing time, and it removes that index from the
            // practice.
            builder.setNeutralButton("Delete Time") { dialog, which ->
                removePracticeTime(position)
            }
        }
        builder.setNegativeButton(android.R.string.cancel) { dialog, which ->
            dialogAlert.dismiss()
        }
        dialogAlert = builder.create()
        dialogAlert.show()
        val window = dialogAlert.window
        if (window != null) {
            window.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The practice is saved only once one has been opened. The session index is always saved
        // and is read back in onCreateView when the time list is restored.
        if (this::selectedPractice.isInitialized) {
            outState.putParcelable("selected_practice", selectedPractice)
        }
        outState.putInt("selected_session", selectedSession)
    }
}
