/*
 * LinearLayout that shows one ImageView dot per page of an attached ViewPager and highlights the
 * dot for the current page. setPager registers this view as page-change and adapter-change
 * listener and adds a DataSetObserver to the adapter. Adapter swaps and data changes rebuild the
 * dots through createIndicators, while page selection only restyles them through
 * setSelectedIndicator. Styling is read once from XML attributes in the constructor: either
 * separate drawables for each state, or one drawable tinted with the selected and unselected
 * colours.
 */
package com.ixreren.android.utils;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixreren.android.R;

import attrs.AttrStyleables;

/**
 * Row of dot indicators showing the current page of a ViewPager.
 */
public class ViewPagerIndicator extends LinearLayout
                                implements ViewPager.OnAdapterChangeListener, ViewPager.OnPageChangeListener {
    private ViewPager pager;
    /**
     * Set by readAttributes during construction and used to create each dot ImageView.
     */
    private Context context = null;

    /**
     * When no attributes are supplied these stay -1, which as an ARGB colour int is opaque white.
     */
    private int selectedColor = -1;
    private int unselectedColor = -1;

    /**
     * -1 means no drawable was supplied; setSelectedIndicator uses this sentinel to pick a styling
     * branch.
     */
    private int selectedResId = -1;
    private int unselectedResId = -1;

    /**
     * Pixel gap between neighbouring dots, split evenly into each dot's left and right margins.
     */
    private int indicatorSpacing = 5;

    @Override
    public void onPageScrolled(int i, float v, int i1) { }

    @Override
    public void onPageSelected(int i) {
        this.setSelectedIndicator(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) { }

    @Override
    public void onAdapterChanged(@NonNull ViewPager viewPager,
                  @Nullable PagerAdapter oldAdapter,
                  @Nullable PagerAdapter newAdapter) {
        // Detaches the observer from the old adapter so that its data changes no longer rebuild
        // these dots.
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(this.adapterObserver);
        }

        if (newAdapter != null) {
            this.createIndicators(newAdapter.getCount());
            newAdapter.registerDataSetObserver(this.adapterObserver);
        }
    }

    /**
     * Rebuilds all dots whenever the adapter's data set changes, reading the count through pager,
     * so it relies on setPager having run first.
     */
    private DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            createIndicators(pager.getAdapter().getCount());
        }
    };

    public void setPager(ViewPager p_pager) {
        // Unhooks every listener from a previously attached pager so that it stops driving this
        // view.
        if (this.pager != null) {
            // Remove listeners
            this.pager.removeOnPageChangeListener(this);
            this.pager.removeOnAdapterChangeListener(this);

            if (this.pager.getAdapter() != null) {
                this.pager.getAdapter().unregisterDataSetObserver(this.adapterObserver);
            }

            this.pager = null;
        }

        this.pager = p_pager;
        // p_pager must be non-null and already hold an adapter, because both are dereferenced
        // here.
        this.createIndicators(this.pager.getAdapter().getCount());

        this.pager.addOnPageChangeListener(this);
        this.pager.addOnAdapterChangeListener(this);

        this.pager.getAdapter().registerDataSetObserver(this.adapterObserver);
    }

    private int resolveThemeAttr(Context context, int attrId) {
        TypedValue typedValue = new TypedValue();
        Theme theme = context.getTheme();

        // The final true follows references, so an attribute that points to a colour resource
        // resolves to the colour value itself.
        theme.resolveAttribute(attrId, typedValue, true);

        return typedValue.data;
    }

    private void createIndicators(int itemCount) {
        // Removes views without requesting a layout pass; the addView calls below request one.
        this.removeAllViewsInLayout();

        for (int i = 0; i < itemCount; i++) {
            ImageView indicator = new ImageView(this.context);

            LinearLayout.LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Integer division halves the spacing: a spacing of 10 gives 5 px on each side, so 10
            // px between dots, while 5 gives 2 px each side, so 4 px between dots.
            params.setMargins(this.indicatorSpacing / 2, 0, this.indicatorSpacing / 2, 0);
            params.gravity = Gravity.CENTER;

            this.addView(indicator, params);
        }

        // New dots have no image until this call assigns drawables and marks the pager's current
        // page.
        this.setSelectedIndicator(this.pager.getCurrentItem());
    }

    public ViewPagerIndicator(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        this.readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        this.context = context;

        if (attrs != null) {
            // The numeric indices select entries of this styleable array; each read below supplies
            // a fallback value for a missing attribute.
            TypedArray a = context.obtainStyledAttributes(
                    attrs, AttrStyleables.ViewPagerIndicator);

            // Default: Android's colorAccent
            this.selectedColor = a.getColor(
                    3,
                    resolveThemeAttr(context, R.attr.colorAccent)
            );

            this.unselectedColor = a.getColor(
                    0,
                    0xFFCCCCCC // Default: lightGray
            );

            this.selectedResId = a.getResourceId(
                    4,
                    -1
            );

            this.unselectedResId = a.getResourceId(
                    1,
                    -1
            );

            // getDimension returns pixels as a float, and the cast truncates, so 4.7 becomes 4.
            this.indicatorSpacing = (int) a.getDimension(
                    2,
                    5f);

            // Must come after all reads, because a recycled TypedArray cannot be used again.
            a.recycle();
        }
    }

    private void setSelectedIndicator(int position) {
        int count = this.getChildCount();

        // Step 1: Unselect all indicators
        for (int i = 0; i < count; i++) {
            ImageView indicatorView = (ImageView) this.getChildAt(i);
            indicatorView.clearColorFilter();

            if (this.unselectedResId != -1) {
                indicatorView.setImageResource(this.unselectedResId);
            }
            else if (this.selectedResId != -1) {
                indicatorView.setImageResource(this.selectedResId);
                indicatorView.getDrawable().setColorFilter(
                        this.unselectedColor, PorterDuff.Mode.MULTIPLY);
            }
            else {
                // Default visual
                indicatorView.setImageResource(R.drawable.circle_pager_indicator);
                indicatorView.getDrawable().setColorFilter(
                        this.unselectedColor, PorterDuff.Mode.MULTIPLY);
            }
        }

        // Step 2: Select current
        ImageView selectedIndicator = (ImageView) this.getChildAt(position);

        // With a selected drawable, the image is simply swapped. Otherwise the drawable set in
        // step 1 is re-tinted with selectedColor. If only unselectedResId is set, the current dot
        // therefore shows the unselected drawable tinted selectedColor.
        if (selectedIndicator != null && selectedResId != -1) {
            selectedIndicator.clearColorFilter();
            selectedIndicator.setImageResource(this.selectedResId);
        }
        else if (selectedIndicator != null) {
            selectedIndicator.getDrawable().setColorFilter(
                    this.selectedColor, PorterDuff.Mode.MULTIPLY);
        }
    }
}
