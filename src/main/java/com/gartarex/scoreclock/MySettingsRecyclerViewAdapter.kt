/*
 * Lists SettingsItem rows by name and value and sends a tapped row's item to
 * settingsFragment.settingItemClick. A single listener serves every row: onBindViewHolder stores
 * the row's item in the view's tag, and the listener reads it back on a tap. refresh rebinds all
 * rows once the items have changed.
 */
package com.gartarex.scoreclock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class MySettingsRecyclerViewAdapter(
    private val mValues: List<SettingsItem>,
    private val settingsFragment: SettingsFragment
) : RecyclerView.Adapter<MySettingsRecyclerViewAdapter.ViewHolder>() {

    /**
     * Passes the SettingsItem that onBindViewHolder stored in the view's tag.
     */
    private val mOnClickListener: View.OnClickListener = View.OnClickListener { v ->
        settingsFragment.settingItemClick(v.tag as SettingsItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_settings, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.mNameView.text = item.displayName
        holder.mValueView.text = item.value

        with(holder.mView) {
            // This is set on every bind because recycled views keep the previous row's tag, which
            // would open the wrong setting.
            tag = item
            setOnClickListener(mOnClickListener)
        }
    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mNameView: TextView = mView.findViewById(R.id.item_name)
        val mValueView: TextView = mView.findViewById(R.id.item_value)
    }

    fun refresh() {
        notifyDataSetChanged()
    }
}
