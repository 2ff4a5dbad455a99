/*
 * Builds 25 fixed items, with ids "1" to "25" and contents "Item 1" to "Item 25".
 */
package com.gartarex.scoreclock.dummy

/**
 * Sample content for testFragment's list.
 */
object DummyContent {

    private const val COUNT = 25

    val ITEMS: List<DummyItem> = (1..COUNT).map { DummyItem(it.toString(), "Item $it") }

    data class DummyItem(val id: String, val content: String)
}
