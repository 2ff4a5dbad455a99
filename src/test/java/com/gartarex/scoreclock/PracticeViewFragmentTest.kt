/*
 * Exercises the practice screen: the named practices kept in AppPreferences.practice, each
 * practice's list of work and rest times, and running those times through the model. One AppHost
 * field is shared by the helpers. openPractice must run after launch, because it sets list, and
 * list must be looked up again after any recreation, when the views are rebuilt. Swipes and drags
 * are made by calling the ItemTouchHelper callback directly. What was saved is checked by reading
 * AppPreferences back.
 */
package com.gartarex.scoreclock

import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import android.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PracticeViewFragmentTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own host.
     */
    private val host = AppHost()
    private lateinit var list: RecyclerView

    private fun openPractice() {
        host.click(R.id.modeButton)
        // Item 2 of the mode chooser is the one these tests use to reach the practice list.
        host.chooseItem(2)
        list = host.activity.findViewById(R.id.practice_recycler_view)
    }

    /**
     * Only rows that are laid out have a view holder; for any other row the !! throws.
     */
    private fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!

    private fun shownNames(count: Int) =
        (0 until count).map { row(it).itemView.findViewById<TextView>(R.id.practice_name).text.toString() }

    /**
     * Both fields take mm:ss, and the positive button saves the pair.
     */
    private fun enterTimes(work: String, rest: String) {
        host.dialog().findViewById<EditText>(R.id.workTimeInput).setText(work)
        host.dialog().findViewById<EditText>(R.id.restTimeInput).setText(rest)
        host.clickButton(DialogInterface.BUTTON_POSITIVE)
    }

    /** The swipe or drag handler that is attached to the list now. */
    private fun touchCallback(): ItemTouchHelper.Callback {
        // ItemTouchHelper attaches itself as an item decoration, and this assumes it is the first
        // one. Its callback is private, so it is read through reflection on mCallback.
        val helper = list.getItemDecorationAt(0) as ItemTouchHelper
        return ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get(helper) as ItemTouchHelper.Callback
    }

    /**
     * Throws if no stored practice has that name.
     */
    private fun storedTimes(name: String) = AppPreferences.practice.first { it.name == name }.times

    @Test
    fun practicesAreAddedTimedRunAndDeleted() {
        // A zero horn length lets work turn to rest without waiting on a horn.
        AppPreferences.hornLength = 0L
        AppPreferences.practice = arrayListOf(PracticeItem("Zed"), PracticeItem("Quick Practice"), PracticeItem("alpha"))
        host.launch()
        openPractice()
        // The practices are stored unsorted, but the list is expected to show "Quick Practice"
        // first and the others in case-insensitive order, so "alpha" comes before "Zed".
        assertEquals(listOf("Quick Practice", "alpha", "Zed"), shownNames(3))

        // A new practice opens at once and asks for its first time.
        host.click(R.id.add_practice)
        host.dialog().findViewById<EditText>(R.id.userInput).setText("Drills")
        host.clickButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Drills", host.activity.findViewById<Toolbar>(R.id.toolbar).title)
        // Without a time it does not start.
        host.clickButton(DialogInterface.BUTTON_NEGATIVE)
        host.click(R.id.startPractice)
        assertFalse(host.model.isPracticeRunning())
        host.click(R.id.add_practice)
        // Two sessions are added, 1 s work with 1 s rest and 3 s work with 1 s rest, and both are
        // stored in milliseconds.
        enterTimes("00:01", "00:01")
        host.click(R.id.add_practice)
        enterTimes("00:03", "00:01")
        assertEquals(listOf(PracticeTime(1000, 1000), PracticeTime(3000, 1000)), storedTimes("Drills"))

        // The edit dialog opens filled with row 0's current work time, and the new 2 s replaces
        // that row in place.
        row(0).itemView.findViewById<TextView>(R.id.editTimeButton).performClick()
        host.idle()
        assertEquals("00:01", host.dialog().findViewById<EditText>(R.id.workTimeInput).text.toString())
        enterTimes("00:02", "00:01")
        // Dragging row 0 onto row 1 swaps them, and the stored list follows at once, giving work
        // times 3000 then 2000.
        touchCallback().onMove(list, row(0), row(1))
        assertEquals(listOf(PracticeTime(3000, 1000), PracticeTime(2000, 1000)), storedTimes("Drills"))

        // Tapping a row selects it and loads its work time of 2000 ms onto the clock.
        row(1).itemView.performClick()
        host.idle()
        assertEquals(1, (list.adapter as MyPracticeTimeRecyclerViewAdapter).selectedPosition)
        assertEquals(2000L, host.model.timeValue())

        // The last session works, rests, then loops to the first while the lights sweep.
        host.click(R.id.startPractice)
        assertTrue(host.model.isPracticeRunning())
        // The test reads periodValue as the running session: it is 2 while the selected second
        // session runs, and 1 once the run has looped back to the first.
        host.waitUntil { host.model.periodValue() == 2 }
        host.waitUntil { host.model.isPracticeWork.value == false }
        host.waitUntil { (list.adapter as MyPracticeTimeRecyclerViewAdapter).selectedPosition == 0 }
        host.click(R.id.startPractice)
        assertFalse(host.model.isPracticeRunning())
        assertEquals(1, host.model.periodValue())

        // Back to the practices, where a swipe deletes one.
        host.waitUntil { !host.model.isMatchRunning() }
        host.back(host.activity.findViewById(R.id.toolbar))
        // The sorted position of "Drills" is not fixed here, so it is found by its shown name.
        val drills = (0 until list.adapter!!.itemCount).first {
            row(it).itemView.findViewById<TextView>(R.id.practice_name).text == "Drills"
        }
        // A left swipe removes "Drills" from the stored list, leaving the three original names in
        // their stored order.
        touchCallback().onSwiped(row(drills), ItemTouchHelper.LEFT)
        assertEquals(listOf("Quick Practice", "alpha", "Zed"), AppPreferences.practice.map { it.name })
    }

    @Test
    fun anOpenPracticeSurvivesRecreation() {
        // The practice is given two times, so the restored screen can be checked for both.
        val practice = PracticeItem("Hills")
        practice.times.addAll(listOf(PracticeTime(4000, 2000), PracticeTime(5000, 2000)))
        AppPreferences.practice = arrayListOf(practice, PracticeItem("Bridge"))
        host.launch()
        host.startService()
        openPractice()
        // Recreated first with the list shown, before the new activity has the model.
        host.controller.recreate()
        host.idle()
        // The old list belongs to the destroyed activity, so it is looked up in the new one.
        list = host.activity.findViewById(R.id.practice_recycler_view)
        // In the sorted list "Bridge" comes before "Hills", so row 1 opens "Hills".
        row(1).itemView.performClick()
        host.idle()

        host.controller.recreate()
        host.idle()
        // The fragment manager restores the fragment in mainView after the second recreation, and
        // the test expects the open practice screen.
        val restored = host.activity.supportFragmentManager.findFragmentById(R.id.mainView)
        assertTrue(restored is PracticeViewFragment)
        assertEquals("Hills", restored!!.requireView().findViewById<Toolbar>(R.id.toolbar).title)
        list = restored.requireView().findViewById(R.id.practice_recycler_view)
        // Two rows show that both stored times came back.
        assertEquals(2, list.adapter!!.itemCount)

        // An edit after recreation writes the whole list, the open practice with its change.
        host.click(R.id.add_practice)
        enterTimes("00:06", "00:01")
        // The new 6 s work, 1 s rest time is added after the two restored times.
        assertEquals(listOf(PracticeTime(4000, 2000), PracticeTime(5000, 2000), PracticeTime(6000, 1000)), storedTimes("Hills"))
        // The whole list is written back, with "Bridge" now ahead of "Hills".
        assertEquals(listOf("Bridge", "Hills"), AppPreferences.practice.map { it.name })
        host.back(host.activity.findViewById(R.id.toolbar))
        assertEquals(listOf("Bridge", "Hills"), shownNames(2))
    }
}
