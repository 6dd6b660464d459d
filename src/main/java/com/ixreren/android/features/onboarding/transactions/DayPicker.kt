/*
 * Horizontal day slider built on a RecyclerView with SliderLayoutManager and DayAdapter. When the
 * layout manager reports a selection, the adapter highlights that index and itemListener gets the
 * index plus one. Tapping an adapter item smoothly scrolls to it, and setSelectedItem maps a
 * one-based day back to its index.
 */
package com.ixreren.android.features.onboarding.transactions

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R
import com.ixreren.android.R.id as ViewIds
import com.ixreren.android.utils.DisplayUtils

class DayPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var itemListener: ((Int) -> Unit)? = null

    init {
        View.inflate(context, R.layout.day_picker_layout, this)

        findViewById<RecyclerView>(ViewIds.recyclerView).run {
            val layoutManager = SliderLayoutManager(context)
            layoutManager.onItemSelectedListener = object : SliderLayoutManager.OnItemSelectedListener {
                override fun onItemSelected(position: Int) {
                    (findViewById<RecyclerView>(ViewIds.recyclerView).adapter as DayAdapter).setSelectedPosition(position)
                    // Callers get one-based values, so adapter index 0 is reported as 1.
                    itemListener?.invoke(position.plus(1))
                }
            }
            setLayoutManager(layoutManager)

            adapter = DayAdapter(context) { position ->
                findViewById<RecyclerView>(ViewIds.recyclerView).smoothScrollToPosition(position)
            }
        }

        // Side padding is half the screen width minus 34dp, so edge items can scroll toward the
        // center; if dpToPx(34) gives 102 on a 1080px screen, each side gets 540 - 102 = 438px.
        val padding = (DisplayUtils.getScreenWidth(context) / 2) - DisplayUtils.dpToPx(context, 34f)
        findViewById<RecyclerView>(ViewIds.recyclerView).setPadding(padding, 0, padding, 0)
    }

    fun setSelectedItem(position: Int) {
        // This undoes the listener's offset, so day 1 maps to index 0.
        val newPosition = position.minus(1)
        (findViewById<RecyclerView>(ViewIds.recyclerView).adapter as DayAdapter).setSelectedPosition(newPosition)
        findViewById<RecyclerView>(ViewIds.recyclerView).scrollToPosition(newPosition)
    }

}
