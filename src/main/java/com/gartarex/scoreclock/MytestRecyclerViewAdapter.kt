/*
 * Lists DummyItem rows by id and content and hands a tapped row's item to mListener. A single
 * listener serves every row, reading the item that onBindViewHolder stored in the view's tag. With
 * a null mListener, taps do nothing.
 */
package com.gartarex.scoreclock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartarex.scoreclock.dummy.DummyContent.DummyItem
import com.gartarex.scoreclock.testFragment.OnListFragmentInteractionListener

class MytestRecyclerViewAdapter(
    private val mValues: List<DummyItem>,
    private val mListener: OnListFragmentInteractionListener?
) : RecyclerView.Adapter<MytestRecyclerViewAdapter.ViewHolder>() {

    /**
     * Hands the DummyItem that onBindViewHolder stored in the view's tag to the listener.
     */
    private val mOnClickListener: View.OnClickListener = View.OnClickListener { v ->
        mListener?.onListFragmentInteraction(v.tag as DummyItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_test, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.mIdView.text = item.id
        holder.mContentView.text = item.content

        with(holder.mView) {
            // This is reset on each bind so a recycled view never reports the item it showed
            // before.
            tag = item
            setOnClickListener(mOnClickListener)
        }
    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mIdView: TextView = mView.findViewById(R.id.item_number)
        val mContentView: TextView = mView.findViewById(R.id.content)
    }
}
