/*
 * Opens the settings list and, row by row, changes each tested setting through its dialog. Each
 * change is checked in AppPreferences and, where it is shown, in the row's value text. Rows are
 * addressed by adapter position, so the helpers depend on the order of the nine rows. open scrolls
 * first because only rows that are laid out have a view holder to click.
 */
package com.gartarex.scoreclock

import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    private val host = AppHost()
    private lateinit var list: RecyclerView

    private fun open(row: Int) {
        // Scrolling and then idling lets the row bind before its view holder is looked up.
        list.scrollToPosition(row)
        host.idle()
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        host.idle()
    }

    private fun value(row: Int) =
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(R.id.item_value).text.toString()

    private fun choose(row: Int, item: Int) {
        open(row)
        (host.dialog() as AlertDialog).listView.setItemChecked(item, true)
        host.clickButton(DialogInterface.BUTTON_POSITIVE)
    }

    private fun enterTime(row: Int, time: String) {
        open(row)
        host.dialog().findViewById<EditText>(R.id.userTimeInput).setText(time)
        host.clickButton(DialogInterface.BUTTON_POSITIVE)
    }

    @Test
    fun eachRowsDialogChangesAndKeepsItsSetting() {
        host.launch()
        host.click(R.id.settingsButton)
        assertTrue(host.mainFragment() is SettingsFragment)
        list = host.activity.findViewById(R.id.list)
        assertEquals(9, list.adapter!!.itemCount)

        // Choice 0 of row 0 turns mode off, shown as counting up.
        choose(0, 0)
        assertFalse(AppPreferences.mode)
        assertEquals("Count Up (Elapsed Time)", value(0))
        // "03:00" stores 180000 ms.
        enterTime(1, "03:00")
        assertEquals(180000L, AppPreferences.interval)
        assertEquals("03:00", value(1))
        // The on-screen keyboard's delete leaves a short field, whose missing seconds count as 0.
        enterTime(1, "03:")
        assertEquals(180000L, AppPreferences.interval)
        choose(2, 2)
        assertEquals("Rapid", AppPreferences.hornStyle)
        // Choice 1 of row 3 sets a 1000 ms horn, shown as "1s".
        choose(3, 1)
        assertEquals(1000L, AppPreferences.hornLength)
        assertEquals("1s", value(3))
        enterTime(4, "02:00")
        assertEquals(120000L, AppPreferences.injuryTime)
        // Rows 5 and 6 are left alone; choice 1 turns showAdvantage on at row 7 and turns
        // loopPractice off at row 8.
        choose(7, 1)
        assertTrue(AppPreferences.showAdvantage)
        choose(8, 1)
        assertFalse(AppPreferences.loopPractice)
        assertEquals("No-Loop Practice Sessions", value(8))
    }
}
