/*
 * Supplies the 31 day cells of a day picker and highlights the one at selectedPosition, both by
 * its selected state and in green.
 */
package com.ixreren.android.features.onboarding.transactions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R

/**
 * The days 1 to 31 of DayPicker; position n shows day n + 1. A tap hands the position to listener.
 */
class DayAdapter(private val context: Context, private val listener: (Int) -> Unit) : RecyclerView.Adapter<DayAdapter.DayHolder>() {

    /**
     * Position, not day number: the default 0 highlights day 1.
     */
    private var selectedPosition = 0

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Rebinds all 31 cells, so the old highlight is cleared along with the new one being
        // drawn.
        notifyDataSetChanged()
    }

    override fun getItemCount() = 31

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DayHolder(LayoutInflater.from(context).inflate(R.layout.day_picker_item, parent, false))

    override fun onBindViewHolder(holder: DayHolder, position: Int) {
        val text = holder.itemView.findViewById<TextView>(R.id.textDay)
        text.text = (position + 1).toString()
        text.isSelected = position == selectedPosition
        text.setTextColor(ContextCompat.getColor(context, if (position == selectedPosition) R.color.ixreren_green else R.color.notification_header))
        // adapterPosition is read when the tap happens, not when the cell is bound, so a recycled
        // holder reports its current day.
        holder.itemView.setOnClickListener { listener(holder.adapterPosition) }
    }

    class DayHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
