package com.ixreren.android.utils

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.ixreren.android.R

/**
 * Class to hold a ViewPagerIndicator. Basically, is a layout with some indicators that represents the items of a ViewPager.<br />
 * Programmatically, use [.setPager] to initialize the indicators, passing an [ViewPager2] as argument.<br />
 * XML usage: see the attributes in the attrs.xml of the project.<br />
 */
class ViewPagerIndicator2    /**
 * Basic constructor.
 */
constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    /**
     * Attached pager.
     */
    private var pager: ViewPager2? = null
    private lateinit var indicatorContext: Context
    private var unselectedColor: Int
    private var selectedColor: Int
    private var selectedResId: Int
    private var unselectedResId: Int
    private var indicatorSpacing: Int
    private var adapterObserver: RecyclerView.AdapterDataObserver
    private val pageChangeListener: ViewPagerChangeListener

    init {
        // Set defaults
        indicatorSpacing = 5
        // -1 marks "not set" for the resource ids and colours.
        selectedResId = -1
        unselectedResId = -1
        unselectedColor = -1
        selectedColor = -1
        adapterObserver = AdapterDataSetObserver()
        pageChangeListener = ViewPagerChangeListener()

        // Read the attributes
        readAttributes(context, attrs)
    }

    /**
     * Resolve a theme attribute and return its raw data value.
     */
    private fun resolveThemeAttr(context: Context, attrRes: Int): Int {
        val outValue = TypedValue()
        val theme = context.theme
        // If the theme lacks the attribute, resolveAttribute returns false and data stays 0.
        theme.resolveAttribute(attrRes, outValue, true)
        return outValue.data
    }

    /**
     * Build the indicators with the given number of indicators.
     *
     * @param count The number of indicators.
     */
    private fun buildIndicators(count: Int) {
        removeAllViewsInLayout()
        for (i in 0 until count) {
            val indicator = ImageView(indicatorContext)
            val lp =
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // Each side gets half the spacing, so neighbours sit about one spacing apart. With 5,
            // integer division gives 2 per side, so the gap is 4.
            lp.setMargins(indicatorSpacing / 2, 0, indicatorSpacing / 2, 0)
            lp.gravity = Gravity.CENTER
            addView(indicator, lp)
        }
        // New ImageViews are blank until this assigns their images. This requires a pager to be
        // set first.
        setSelectedIndicator(pager!!.currentItem)
    }

    /**
     * Read and retrieve all the attributes from the layout.
     *
     * @param context The context.
     * @param attrs   The attribute set.
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        this.indicatorContext = context
        if (attrs != null) {
            // The literal indices are positions in the ViewPagerIndicator styleable, so reordering
            // its attributes changes which value each read gets.
            val arr = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator)
            selectedColor = arr.getColor(
                3,
                resolveThemeAttr(context, R.attr.colorAccent)
            )
            unselectedColor = arr.getColor(0, -0x333334)
            selectedResId = arr.getResourceId(4, -1)
            unselectedResId = arr.getResourceId(1, -1)
            // getDimension returns pixels, so this default is 5 raw pixels, not dp.
            indicatorSpacing = arr.getDimension(
                2,
                5.0f
            ).toInt()
            arr.recycle()
        }
    }

    /**
     * Update the selected page indicator.
     *
     * @param i The index of the given page.
     */
    private fun setSelectedIndicator(i: Int) {
        val sz = childCount
        for (x in 0 until sz) {
            val imageView = getChildAt(x) as ImageView
            imageView.clearColorFilter()
            // An unselected drawable is used untinted. Without one, the selected drawable or the
            // default circle is multiplied by the unselected colour.
            if (unselectedResId != -1) {
                imageView.setImageResource(unselectedResId)
            } else if (selectedResId != -1) {
                imageView.setImageResource(selectedResId)
                val background = imageView.drawable
                background.setColorFilter(unselectedColor, PorterDuff.Mode.MULTIPLY)
            } else {
                imageView.setImageResource(R.drawable.circle_pager_indicator)
                val background = imageView.drawable
                background.setColorFilter(unselectedColor, PorterDuff.Mode.MULTIPLY)
            }
        }
        val layoutView = getChildAt(i)
        // No indicator exists for an empty pager
        val selected = layoutView as ImageView? ?: return
        // With a selected drawable, the tint set in the loop above is cleared so that drawable
        // shows its own colours. Otherwise the drawable the loop already set is re-tinted with the
        // selected colour.
        if (selectedResId != -1) {
            selected.clearColorFilter()
            selected.setImageResource(selectedResId)
        } else {
            val background = selected.drawable
            background?.setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY)
        }
    }

    /**
     * Attach the indicator to a new [ViewPager2].
     *
     * @param pager The attached [ViewPager2].
     */
    fun setPager(pager: ViewPager2) {
        // The observer and callback must leave the previous pager before the new one is attached,
        // or its events would keep rebuilding these indicators.
        val oldPager = this.pager
        if (oldPager != null) {
            if (oldPager.adapter != null) {
                oldPager.adapter?.unregisterAdapterDataObserver(adapterObserver)
                oldPager.unregisterOnPageChangeCallback(pageChangeListener)
            }
            this.pager = null
        }
        this.pager = pager
        var count = 0
        val adapter = pager.adapter
        if (adapter != null) {
            count = adapter.itemCount
        }
        buildIndicators(count)
        this.pager?.adapter?.registerAdapterDataObserver(adapterObserver)
        this.pager?.registerOnPageChangeCallback(pageChangeListener)
    }

    /**
     * Listen for data changes in adapter data.
     */
    private inner class AdapterDataSetObserver : RecyclerView.AdapterDataObserver() {
        /**
         * Every adapter change rebuilds all indicators from itemCount, whatever range was
         * reported.
         */
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
            pager?.adapter?.let {
                buildIndicators(it.itemCount)
            }
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            pager?.adapter?.let {
                buildIndicators(it.itemCount)
            }
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            pager?.adapter?.let {
                buildIndicators(it.itemCount)
            }
        }

        override fun onChanged() {
            super.onChanged()
            pager?.adapter?.let {
                buildIndicators(it.itemCount)
            }
        }
    }

    /**
     * Listen page changes in adapter data.
     */
    private inner class ViewPagerChangeListener : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            setSelectedIndicator(position)
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }
}
