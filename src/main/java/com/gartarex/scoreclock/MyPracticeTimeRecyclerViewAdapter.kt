/*
 * Shows each PracticeTime as a row numbered from 1 with its work and rest lengths, highlights the
 * chosen row and passes taps on to the PracticeViewFragment. A tap on a row first asks the
 * fragment whether choosing is allowed, then moves the selection and tells the fragment. The edit
 * button asks the fragment for a time dialog for that row. Both setSelected and refresh rebind
 * every row, so changes made to mValues appear only after one of them runs.
 */
package com.gartarex.scoreclock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class MyPracticeTimeRecyclerViewAdapter(
    private val mValues: ArrayList<PracticeTime>,
    private val practiceFragment: PracticeViewFragment
) : RecyclerView.Adapter<MyPracticeTimeRecyclerViewAdapter.ViewHolder>() {

    /**
     * The session the practice starts from, NO_POSITION until one is chosen.
     */
    var selectedPosition = RecyclerView.NO_POSITION
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_practice_time, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        // Sessions are numbered from 1.
        holder.mRowView.text = "${position + 1}"
        holder.mTimeView.text = "Work ${item.work.toTimeFormat(false)}  Rest ${item.rest.toTimeFormat(false)}"
        // Only the row whose position equals selectedPosition is activated; NO_POSITION (-1)
        // matches no row, so nothing is highlighted before a choice.
        holder.mView.isActivated = position == selectedPosition

        // A session can be chosen only while no clock runs.
        holder.mView.setOnClickListener {
            if (practiceFragment.allowTimeSelect()) {
                // adapterPosition is read when the tap happens, not captured at bind time, so a
                // row that has moved since it was bound still reports its current index.
                setSelected(holder.adapterPosition)
                practiceFragment.practiceTimeItemClick()
            }
        }
        holder.mEditButton.setOnClickListener {
            practiceFragment.createTimeDialog("Practice Length", holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mRowView: TextView = mView.findViewById(R.id.session_row)
        val mTimeView: TextView = mView.findViewById(R.id.session_time)
        val mEditButton: Button = mView.findViewById(R.id.editTimeButton)
    }

    /**
     * Rebinding every row is what clears the highlight on the old row as well as setting it on the
     * new one.
     */
    fun setSelected(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun refresh() {
        notifyDataSetChanged()
    }
}
