/*
 * Vertical bar view whose background is a layer drawable. The layer at index 1 shows a predicted
 * amount and the layer at index 2 shows actual progress, both as fractions of totalValue. Callers
 * set the value fields and then call updateLevels, because assigning the fields alone redraws
 * nothing.
 */
package com.ixreren.android.utils

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import com.ixreren.android.R

class VerticalProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val layers by lazy {
        val drawable =
            ContextCompat.getDrawable(context, R.drawable.vertical_progress_drawable)

        drawable as LayerDrawable
    }

    var totalValue = 0L
    var progressValue = 0L
    var predictedValue = 0L
    var totalLevel = 10000


    private val rightColor: Int
        get() {
            // Integer division happens before the float conversion, so 199 of 200 gives 99 and
            // picks yellow, not red. Night mode skips the percent test entirely.
            val percent = (progressValue * 100 / totalValue).toFloat()

            return ContextCompat.getColor(
                context,
                when {
                    AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES -> R.color.new_budgets_progress_bar
                    percent < 80f -> R.color.ixreren_green
                    percent >= 100f -> R.color.new_budgets_red
                    else -> R.color.new_budgets_yellow
                }
            )
        }

    init {
        this.background = layers
    }


    fun updateLevels() {
        val predictedDrawable = layers.getDrawable(1)
        val progressDrawable = layers.getDrawable(2)

        // Levels scale to totalLevel. With totalValue 200, progressValue 50 and totalLevel 10000,
        // the progress level is 2500.
        predictedDrawable.level = (predictedValue * totalLevel / totalValue).toInt()
        progressDrawable.level = (progressValue * totalLevel / totalValue).toInt()

        progressDrawable.setColorFilter(rightColor, PorterDuff.Mode.SRC_IN)

        layers.invalidateSelf()
    }


}
