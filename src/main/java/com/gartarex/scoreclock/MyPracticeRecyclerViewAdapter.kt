/*
 * Shows PracticeItem names as a list, with the "Quick Practice" entry in bold. Tapping a row
 * passes its item to PracticeViewFragment.practiceItemClick. Removing a row (removeItem) updates
 * the backing list and the view, then writes the list back to AppPreferences.practice.
 */
package com.gartarex.scoreclock

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class MyPracticeRecyclerViewAdapter(
    private val mValues: ArrayList<PracticeItem>,
    private val practiceFragment: PracticeViewFragment
) : RecyclerView.Adapter<MyPracticeRecyclerViewAdapter.ViewHolder>() {


    /**
     * Each bound row carries its PracticeItem as the view tag, which this listener reads back.
     */
    private val mOnClickListener: View.OnClickListener = View.OnClickListener { v ->
        practiceFragment.practiceItemClick(v.tag as PracticeItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_practice, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.mIdView.text = item.name
        // Normal style is set again for other rows, since a recycled row may still be bold.
        if(item.name == "Quick Practice"){
            holder.mIdView.setTypeface(null, Typeface.BOLD)
        } else {
            holder.mIdView.setTypeface(null, Typeface.NORMAL)
        }

        with(holder.mView) {
            tag = item
            setOnClickListener(mOnClickListener)
        }
    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mIdView: TextView = mView.findViewById(R.id.practice_name)
    }

    fun refresh() {
        notifyDataSetChanged()
    }
    /**
     * Deletes the item from mValues, tells the RecyclerView to animate that row away, then stores
     * the shortened list in AppPreferences.practice.
     */
    fun removeItem(viewHolder: RecyclerView.ViewHolder) {
        mValues.removeAt(viewHolder.adapterPosition)
        notifyItemRemoved(viewHolder.adapterPosition)
        AppPreferences.practice = mValues
    }
}
