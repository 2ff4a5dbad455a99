/*
 * Shows DummyContent.ITEMS in a RecyclerView, laid out as a list or a grid by the column count
 * passed in arguments. newInstance stores that count in the Bundle, onCreate reads it back, and
 * onCreateView picks the layout manager. The host activity is taken as the item listener in
 * onAttach and released in onDetach.
 */
package com.gartarex.scoreclock

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gartarex.scoreclock.dummy.DummyContent

/**
 * A fragment representing a list of Items.
 * Activities containing this fragment MUST implement the
 * [testFragment.OnListFragmentInteractionListener] interface.
 */
class testFragment : Fragment() {

    /**
     * Stays 1 when the fragment has no arguments.
     */
    private var columnCount = 1

    private var listener: OnListFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt gives 0 if the key is absent, and 0 still selects the single-column layout.
            columnCount = it.getInt(ARG_COLUMN_COUNT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_test_list, container, false)

        // Set the layout manager and adapter
        if (view is RecyclerView) {
            // Only runs when the layout root is itself a RecyclerView; any other root is returned
            // unconfigured.
            with(view) {
                layoutManager = when {
                    // Example: columnCount 3 gives a three-column grid; 1 or less gives a vertical
                    // list.
                    columnCount <= 1 -> LinearLayoutManager(context)
                    else -> GridLayoutManager(context, columnCount)
                }
                // onAttach runs before onCreateView, so the listener is already set here.
                adapter = MytestRecyclerViewAdapter(DummyContent.ITEMS, listener)
            }
        }
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnListFragmentInteractionListener) {
            listener = context
        } else {
            // Attaching to a host without the interface fails at once rather than later.
            throw RuntimeException("$context must implement OnListFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped so the fragment holds no reference to a detached activity.
        listener = null
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(item: DummyContent.DummyItem?)
    }

    companion object {

        const val ARG_COLUMN_COUNT = "column-count"

        @JvmStatic
        fun newInstance(columnCount: Int) =
            testFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_COLUMN_COUNT, columnCount)
                }
            }
    }
}
