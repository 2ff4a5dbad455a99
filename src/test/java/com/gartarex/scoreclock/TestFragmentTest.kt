/*
 * Hosts testFragment in a bare FragmentActivity that implements the fragment's listener interface,
 * so the item behind a clicked row can be captured. show builds the activity and adds the fragment
 * with a given column count. It commits synchronously and idles the main looper so the rows are
 * laid out before they are read.
 */
package com.gartarex.scoreclock

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartarex.scoreclock.dummy.DummyContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TestFragmentTest {

    /**
     * The fragment hands row clicks to its activity through this interface; picked keeps the last
     * item handed over.
     */
    class ListHost : FragmentActivity(), testFragment.OnListFragmentInteractionListener {
        var picked: DummyContent.DummyItem? = null

        override fun onListFragmentInteraction(item: DummyContent.DummyItem?) {
            picked = item
        }
    }

    private fun show(columns: Int): Pair<ListHost, RecyclerView> {
        val activity = Robolectric.buildActivity(ListHost::class.java).setup().get()
        val fragment = testFragment.newInstance(columns)
        // commitNow lets requireView below succeed at once.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return Pair(activity, fragment.requireView() as RecyclerView)
    }

    @Test
    fun listsTheItemsInAColumnOrAGridAndHandsOnAClickedOne() {
        val (activity, grid) = show(2)
        // Two columns give a GridLayoutManager with two spans; one column gives a
        // LinearLayoutManager.
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals(DummyContent.ITEMS.size, grid.adapter!!.itemCount)
        val row = grid.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("1", row.findViewById<TextView>(R.id.item_number).text.toString())
        assertEquals("Item 1", row.findViewById<TextView>(R.id.content).text.toString())
        row.performClick()
        // assertSame requires the very item object from ITEMS.
        assertSame(DummyContent.ITEMS[0], activity.picked)

        assertTrue(show(1).second.layoutManager is LinearLayoutManager)
    }
}
