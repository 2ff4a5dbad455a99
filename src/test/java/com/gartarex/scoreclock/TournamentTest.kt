/*
 * Tests tournament mode against the database: at launch a six-letter code is reserved, and matches
 * and scoreboard packets are written beneath it. The history screen then reads those matches back.
 * stored(path) reads what is held at a path. listeners counts the database's listeners by
 * reflection, so the test can check that the history screen removes the ones it adds.
 */
package com.gartarex.scoreclock

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TournamentTest {
    private val host = AppHost()

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** How many listeners the database holds. */
    private fun listeners() = (FirebaseDatabase::class.java.getDeclaredField("listeners")
        .apply { isAccessible = true }.get(FirebaseDatabase.getInstance()) as List<*>).size

    @Test
    fun tournamentReservesACodeAndStoresMatchesAndScoreboardPackets() {
        host.launch()
        val code = AppPreferences.tournamentID
        // The code is six capital letters, and a "created" entry exists under it.
        assertTrue(code.matches(Regex("[A-Z]{6}")))
        assertTrue(host.stored("$code/created").exists())
        host.startService()

        // Blank fields of the match dialog, and a weight that is not whole, are stored as none.
        host.click(R.id.modeButton)
        // Item 1 of the mode chooser opens the match dialog.
        host.chooseItem(1)
        host.dialog().findViewById<TextInputEditText>(R.id.homeWeightClassText).setText("125")
        host.dialog().findViewById<TextInputEditText>(R.id.guestWeightClassText).setText("12.5")
        // A guest weight of 12.5 is not whole and a guest name of spaces is blank, so both are
        // stored as null, while the home side keeps 125 and "Lee".
        host.fillMatch("Lee", "  ")
        val key = host.model.tournamentMatch!!.key
        assertEquals(TournamentMatch(key, 125, "Lee", null, null),
            host.stored("$code/matches/$key").getValue(TournamentMatch::class.java))
        // The home label joins the weight and the name as "125 : Lee"; the guest, with no name,
        // shows the tap prompt.
        assertEquals("125 : Lee", text(host.activity.window.decorView, R.id.homeName))
        assertEquals(" - Tap To Change -", text(host.activity.window.decorView, R.id.guestName))

        host.model.setHomeScore(3)
        // Waits up to 8000 ms for the packet to be written after the score change, then requires
        // it to match the listed values.
        host.waitUntil(8000) { host.stored("$code/scoreboard").exists() }
        assertEquals(ScoreboardPacket(1, 15, 0, 3, 0), host.stored("$code/scoreboard").getValue(ScoreboardPacket::class.java))
    }

    @Test
    fun historyListsMatchesNewestFirstWithTeamTotals() {
        host.launch()
        host.startTournament("Lee", "Park")
        // The test expects this win to score "6 pts - Fall" for home, and the later one "3 pts -
        // Decision" for guest.
        host.endMatch(0, "Fall")
        host.fillMatch("Ray", "Cruz")
        host.endMatch(1, "Decision")
        // Cancels the dialog that is open at this point.
        host.clickButton(android.content.DialogInterface.BUTTON_NEGATIVE)

        // The listener count is taken before opening history and compared again after leaving it.
        val listening = listeners()
        host.click(R.id.viewHistory)
        assertTrue(host.mainFragment() is TournamentMatchHistoryViewFragment)
        val root = host.mainFragment()!!.requireView()
        // The team totals are 6.0 for home and 3.0 for guest, summed from the two matches.
        assertEquals("Home - 6.0", text(root, R.id.homeTitle))
        assertEquals("Guest - 3.0", text(root, R.id.guestTitle))
        val list = root.findViewById<RecyclerView>(R.id.list)
        // Position 0 holds the newest match, "Ray" against "Cruz", which the guest won.
        val newest = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Ray", text(newest, R.id.homeName))
        assertEquals(View.VISIBLE, newest.findViewById<View>(R.id.guestTrophy).visibility)
        assertEquals(View.GONE, newest.findViewById<View>(R.id.homeTrophy).visibility)
        assertEquals("3 pts - Decision", text(newest, R.id.guestReason))
        assertEquals(2, list.adapter!!.itemCount)
        // Scrolling and then idling binds row 1 before its view holder is read.
        list.scrollToPosition(1)
        host.idle()
        assertEquals("6 pts - Fall", text(list.findViewHolderForAdapterPosition(1)!!.itemView, R.id.homeReason))

        host.back(root.findViewById(R.id.toolbar))
        assertEquals(listening, listeners())
        assertTrue(host.mainFragment() is NormalViewFragment)
        // Going back shows the scoreboard again, with the tournament section still visible.
        assertEquals(View.VISIBLE, host.activity.findViewById<View>(R.id.tournamentContainer).visibility)
    }
}
