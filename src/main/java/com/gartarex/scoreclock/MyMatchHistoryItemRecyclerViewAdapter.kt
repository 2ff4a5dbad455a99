/*
 * Binds a list of TournamentMatch records to history rows showing both team names. For winner 1 or
 * 2, that side's trophy and reason text are shown and the other side's are hidden. The reason is
 * prefixed with the winning points when they exist.
 */
package com.gartarex.scoreclock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class MyMatchHistoryItemRecyclerViewAdapter(
    private val mValues: List<TournamentMatch>,
    private val tournamentHistoryFragment: TournamentMatchHistoryViewFragment
) : RecyclerView.Adapter<MyMatchHistoryItemRecyclerViewAdapter.ViewHolder>() {

    /**
     * Tagged rows hand their TournamentMatch to this listener.
     */
    private val mOnClickListener: View.OnClickListener = View.OnClickListener { v ->
        val item = v.tag as TournamentMatch
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_matchhistoryitem, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        var winning_points = ""
        holder.mHomeName.text = item.home_name
        holder.mGuestName.text = item.guest_name
        if (item.win_points != null) {
            // Whole values lose the decimal: 3.0 gives "3 pts - ", while 2.5 stays "2.5 pts - ".
            winning_points = "${if(item.win_points!!.isWhole()) "${item.win_points!!.toInt()}" else {item.win_points}} pts - "
        }
        // With null win_points the text is just win_reason.
        val winning_reason = "$winning_points${item.win_reason}"
        // Each branch sets all four views because rows are recycled; any winner other than 1 or 2
        // hides them all.
        if(item.winner == 1){
            holder.mHomeTrophy.visibility = View.VISIBLE
            holder.mGuestTrophy.visibility = View.GONE
            holder.mHomeReason.visibility = View.VISIBLE
            holder.mGuestReason.visibility = View.GONE
            holder.mHomeReason.text = winning_reason
        }else if (item.winner == 2){
            holder.mHomeTrophy.visibility = View.GONE
            holder.mGuestTrophy.visibility = View.VISIBLE
            holder.mHomeReason.visibility = View.GONE
            holder.mGuestReason.visibility = View.VISIBLE
            holder.mGuestReason.text = winning_reason
        }else{
            holder.mHomeTrophy.visibility = View.GONE
            holder.mGuestTrophy.visibility = View.GONE
            holder.mHomeReason.visibility = View.GONE
            holder.mGuestReason.visibility = View.GONE
        }
        with(holder.mView) {
            tag = item
            setOnClickListener(mOnClickListener)
        }
    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mHomeName: TextView = mView.findViewById(R.id.homeName)
        val mGuestName: TextView = mView.findViewById(R.id.guestName)
        val mHomeTrophy: TextView = mView.findViewById(R.id.homeTrophy)
        val mGuestTrophy: TextView = mView.findViewById(R.id.guestTrophy)
        val mHomeReason : TextView = mView.findViewById(R.id.homeReason)
        val mGuestReason : TextView = mView.findViewById(R.id.guestReason)
    }

    /**
     * Rebinds every row from mValues.
     */
    fun refresh() {
        notifyDataSetChanged()
    }
    /**
     * Subtracts the truncated value: 2.5 − 2 = 0.5, so not whole. Values beyond the Int range
     * clamp in toInt, leave a nonzero difference and keep their decimal form.
     */
    fun Double.isWhole() = this - toInt() == 0.0

}
