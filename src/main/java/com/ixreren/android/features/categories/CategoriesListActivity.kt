/*
 * Shows the user's categories in a tabbed pager. When launched with a category and an activity
 * type, it also opens a sub-category creation dialog and returns that dialog's result to the
 * caller. onCreate inflates the binding, sets up the toolbar, then fills the pager. Accounts with
 * fixed categories get a DESPESA tab and a RECEITA tab; other accounts get a single OTHERS page
 * with the tab strip hidden. Tab selection drives updateTabColor, which paints the header green
 * for the RECEITA title and red otherwise, except in forced night mode.
 */
package com.ixreren.android.features.categories

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.viewpager.widget.ViewPager

import app.ui.main.MainActivity2
import app.category.CategoriesFragment
import app.binding.CategoriesActivityBinding as CategoriesFixedActivityBinding
import ui.category.dialog.SubCategoryCreateDialog
import app.ui.CategoryPagerAdapter
import support.ColorUtils

import com.google.android.material.tabs.TabLayout
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.features.categories.edit.CategoriesEditActivity
import com.ixreren.android.models.Category
import com.ixreren.android.utils.TransactionType

class CategoriesListActivity: MainActivity2() {
    /** store - view stuff */
    private lateinit var binding: CategoriesFixedActivityBinding
    /** fragments */
    private lateinit var receitaFragment: CategoriesFragment
    private lateinit var despesasFragment: CategoriesFragment
    /**
     * Assigned only when categories are not fixed, while despesasFragment and receitaFragment are
     * assigned only when they are, so reading the wrong one throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var other: CategoriesFragment
    /** activity - data */
    private var activityType: Int = 0
    /**
     * Assigned only when the launch intent carries both an "activity_type" extra and a non-null
     * "category" extra.
     */
    private lateinit var category: Category

    private fun setupToolbar() {
        binding.toolbarCustomTitle.text = getString(R.string.categories)

        binding.toolbarBack.setOnClickListener {
            onBackPressed()
        }

        // Fixed-category accounts cannot edit, so the item is hidden for them; for other accounts,
        // tapping it opens CategoriesEditActivity.
        binding.toolbarItemDelete.visibility = if (Ixreren.getUserAccount().isFixedCategories) View.GONE else View.VISIBLE
        binding.toolbarItemDelete.setOnClickListener {
            startActivity(Intent(this, CategoriesEditActivity::class.java))
        }
    }

    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = CategoryPagerAdapter(supportFragmentManager)

        if (Ixreren.getUserAccount().isFixedCategories) {
            adapter.addFragment(CategoriesFragment().also { despesasFragment = it; it.setCategoryType(TransactionType.DESPESA) }, getString(R.string.despesa_upper))
            adapter.addFragment(CategoriesFragment().also { receitaFragment = it; it.setCategoryType(TransactionType.RECEITA) }, getString(R.string.receita_upper))

            // DESPESA is the first page, so the header starts in its color, red.
            updateTabColor(getString(R.string.despesa_upper))
        } else {
            binding.tabLayout.visibility = View.GONE

            other = CategoriesFragment()
            other.setCategoryType(TransactionType.OTHERS)

            adapter.addFragment(other, TransactionType.OTHERS.description)

            // The RECEITA title is passed so the single OTHERS page starts green, although its own
            // title is the OTHERS description.
            updateTabColor(getString(R.string.receita_upper))
        }
        viewPager.adapter = adapter
    }

    fun updateTabColor(tabText: String) {
        // In forced night mode the layout's own backgrounds are kept, so tab changes do not
        // recolor anything.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) return

        // Matching is by displayed text, so any other text gives red, including "null" when a tab
        // is missing.
        @ColorRes val colorRes = if (tabText == getString(R.string.receita_upper)) R.color.ixreren_green else R.color.red
        binding.layoutMenu.setBackgroundResource(colorRes)
        binding.tabLayout.setBackgroundResource(colorRes)
        binding.contentRoot.setBackgroundResource(colorRes)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /** lay the content out behind the status bar */
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        binding = CategoriesFixedActivityBinding.inflate(layoutInflater)
        window.statusBarColor = ColorUtils.getColor(this, R.color.transparent)
        setContentView(binding.root)

        setupToolbar()

        setupViewPager(binding.viewPager)
        // setupWithViewPager builds the tabs from the adapter titles, so the adapter must already
        // be set by setupViewPager.
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        binding.tabLayout.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabReselected(union: TabLayout.Tab?) {}

            override fun onTabUnselected(union: TabLayout.Tab?) {}

            override fun onTabSelected(union: TabLayout.Tab?) {
                updateTabColor(union?.text.toString())
            }
        })

        if (intent.hasExtra("activity_type")) {
            val categoryExtra = intent!!.extras?.get("category")
            if (categoryExtra != null) {
                category = categoryExtra as Category
                // A missing or non-Int extra falls back to 0.
                activityType = intent?.extras?.get("activity_type") as? Int ?: 0

                if (activityType == TransactionType.RECEITA.value && binding.tabLayout.tabCount > 1) {
                    // With two tabs this passes 2, one past the last index; ViewPager clamps
                    // currentItem to the last page, which is RECEITA at index 1.
                    binding.tabLayout.setScrollPosition(binding.tabLayout.tabCount, 0f, true)
                    binding.viewPager.currentItem = binding.tabLayout.tabCount
                }

                // The callback sends the created category back to the caller as RESULT_OK with a
                // "category" extra, then closes this screen.
                SubCategoryCreateDialog(category) { category ->
                    setResult(Activity.RESULT_OK, Intent().putExtra("category", category))
                    finish()
                }.show(supportFragmentManager, "SubCategoryCreateDialog")
            }
        }
    }
}
