/*
 * ViewPager whose height follows its tallest child instead of the parent's height constraint. The
 * constructor needs an AttributeSet.
 */
package com.ixreren.android.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class WrapContentViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Obtenha todas as crianças do ViewPager
        var maxHeight = 0
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Measuring with unconstrained height lets each child report its natural size. The
            // largest, such as 450 among 300 and 450, then goes to ViewPager as an exact height.
            child.measure(
                widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            if (child.measuredHeight > maxHeight) {
                maxHeight = child.measuredHeight
            }
        }
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY))
    }
}
