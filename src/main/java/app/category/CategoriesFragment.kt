/*
 * Shows the current account's categories of one transaction kind in two lists: enabled ones, and
 * disabled ones in an archive section. It passes user actions on them to a CategoriesPresenter.
 * The presenter is attached on every resume, which also starts a load. It then calls back through
 * the CategoryView methods to show or hide progress, deliver the list or report a failure. Edits
 * happen in CategoriesEditActivity or in dialogs, and each finished edit triggers a reload with
 * the refresh flag set. The kind comes from setCategoryType and is read when the view is created
 * and on every load.
 */
package app.category

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.dialog.MessageDialog
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.features.categories.edit.CategoriesEditActivity
import com.ixreren.android.models.Category
import com.ixreren.android.utils.AppUtils
import com.ixreren.android.utils.TransactionType
import java.util.Locale
import categoryicons.CategoryAdapter
import com.ixreren.android.R.id as ViewIds
import ui.category.dialog.CategoryDisableDialog
import ui.category.dialog.SubCategoryCreateDialog

class CategoriesFragment : Fragment(), CategoryView, CategoryAdapter.CategoryActionListener {

    /**
     * Adapter for the enabled categories; it starts empty and is filled by showCategories.
     */
    private lateinit var categoriesAdapter: CategoryAdapter
    /**
     * Configured like categoriesAdapter but fed only the categories whose isAvailable is false.
     */
    private lateinit var categoriesDisableAdapter: CategoryAdapter
    /**
     * Copy of the last full list, with enabled and disabled categories, used to check whether a
     * tapped category has children.
     */
    private lateinit var listCategories: List<Category>
    /**
     * Group id of every loaded category, passed to the new-category screen as "usedGroupId".
     */
    private var listUsedGroupId: ArrayList<String> = ArrayList()
    /**
     * Created on first use and kept for the fragment instance, so it survives view re-creation
     * while its view reference is swapped.
     */
    private val presenter: CategoriesPresenter by lazy { CategoriesPresenter() }

    /**
     * Stays OTHERS until setCategoryType is called.
     */
    private var categoryType = TransactionType.OTHERS

    /**
     * The presenter filters loaded categories against this value, and it is sent as the "kind"
     * extra.
     */
    override val categoryKind: Int
        get() = categoryType.value

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.categories_fixed_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is attached on every resume but detached only when the view is destroyed, so results that arrive
        // while paused still reach this fragment.
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)

        // Every resume reloads without forcing a refresh.
        fetchCategories(false)
    }

    private fun fetchCategories(refresh: Boolean) {
        presenter.loadCategories(Ixreren.getUserAccount().remoteId, refresh)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize recyclerView
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.recyclerView)
        recyclerView?.setHasFixedSize(true)
        recyclerView?.itemAnimator = DefaultItemAnimator()
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        categoriesAdapter = CategoryAdapter(requireContext(), emptyList(), true, this)
        recyclerView?.adapter = categoriesAdapter

        val recyclerViewArchive = requireView().findViewById<RecyclerView>(ViewIds.recyclerViewArchive)
        recyclerViewArchive?.setHasFixedSize(true)
        recyclerViewArchive?.itemAnimator = DefaultItemAnimator()
        recyclerViewArchive?.layoutManager = LinearLayoutManager(activity)
        categoriesDisableAdapter = CategoryAdapter(requireContext(), emptyList(), true, this)
        recyclerViewArchive?.adapter = categoriesDisableAdapter

        // Pull-to-refresh reloads the categories
        val swipeRefresh = requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
        swipeRefresh?.setColorSchemeResources(R.color.ixreren_green)
        // Pull-to-refresh passes false like onResume, while reloads after an edit pass true.
        swipeRefresh?.setOnRefreshListener { fetchCategories(false) }

        val layoutNewCategory = requireView().findViewById<LinearLayout>(ViewIds.layoutNewCategory)
        // The entry is shown only when the account's feature flag is on; the premium check happens
        // later, on click.
        layoutNewCategory?.visibility = if (Ixreren.getUserAccount().isFeatureFlag)
            View.VISIBLE else View.GONE
        layoutNewCategory?.setOnClickListener {
            if (Ixreren.getUserAccount().isPremium) {
                startActivity(
                    Intent(requireContext(), CategoriesEditActivity::class.java)
                        .putExtra("kind", categoryKind)
                        .putExtra(
                            "usedGroupId",
                            listUsedGroupId.toTypedArray()
                        )
                )
            } else {
                AppUtils.openFreeTrialScreen(requireContext())
            }


        }
        val textNewCategoryButton = requireView().findViewById<TextView>(ViewIds.textNewCategoryButton)
        // Any kind other than DESPESA, OTHERS included, gets the lowercased receita text; e.g.
        // DESPESA fills the placeholder with the lowercased despesa string.
        textNewCategoryButton?.text = getString(
            R.string.categories_new_category_button,
            if (categoryKind == TransactionType.DESPESA.value) getString(R.string.despesa_upper).lowercase(Locale.getDefault()) else getString(
                R.string.receita_upper
            ).lowercase(Locale.getDefault())
        )
    }

    override fun setRefreshing(isConnectionIssue: Boolean) {
        // Hides the spinner at once, without the fade used by hideLoading.
        val layoutProgress = requireView().findViewById<LinearLayout>(ViewIds.layoutProgress)
        layoutProgress?.visibility = View.GONE

        Toast.makeText(
                context,
                getString(if (isConnectionIssue) R.string.no_connection else R.string.error_message_default),
                Toast.LENGTH_SHORT
        ).show()
    }

    override fun showLoading() {
        val layoutProgress = requireView().findViewById<LinearLayout>(ViewIds.layoutProgress)
        layoutProgress?.visibility = View.VISIBLE
        // Clearing the listener matters: otherwise the hide listener left by hideLoading would
        // fire when this fade-in ends and set the view back to GONE.
        layoutProgress?.animate()?.alpha(1F)?.setListener(null)?.start()
    }

    override fun hideLoading() {
        // Uses view? so a late call after the view is gone does nothing.
        view?.findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)?.isRefreshing = false
        val layoutProgress = view?.findViewById<LinearLayout>(ViewIds.layoutProgress)
        // Fades out after 300 ms and only then sets GONE.
        layoutProgress?.animate()
                ?.alpha(0F)
                ?.setStartDelay(300L)
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        layoutProgress?.visibility = View.GONE
                    }
                })
                ?.start()
    }

    override fun showCategories(categoryList: List<Category>) {

        // A copy, so later changes to the caller's list do not affect the subcategory check.
        listCategories = categoryList.toList()

        val listDisable = ArrayList<Category>()

        for (category in categoryList) {
            if (!category.isAvailable) {
                listDisable.add(category)
            }
        }

        val listEnable = ArrayList<Category>()

        for (category in categoryList) {
            if (category.isAvailable) {
                listEnable.add(category)
            }
        }

        categoriesAdapter.setItems(listEnable)

        val layoutArchive = requireView().findViewById<LinearLayout>(ViewIds.layoutArchive)

        // With no disabled categories the archive adapter keeps its previous items, but its
        // section is hidden.
        if (listDisable.isNotEmpty()) {
            categoriesDisableAdapter.setItems(listDisable)
            layoutArchive?.visibility = View.VISIBLE
        } else {
            layoutArchive?.visibility = View.GONE
        }

        // Rebuilt on every load; duplicate group ids are kept.
        listUsedGroupId = ArrayList()
        for (category in categoryList) {
            listUsedGroupId.add(category.groupId)
        }
    }

    override fun showCategory(parent: Category) {

    }

    /**
     * setRefreshing(true) also shows the no-connection toast here.
     */
    override fun showEmptyState() {
        hideLoading()
        setRefreshing(true)
    }

    override fun hideEmptyState() {

    }

    /**
     * Reloads with refresh set; the presenter calls this after a successful save, delete or
     * update.
     */
    override fun showError() {
        fetchCategories(true)
    }

    override fun onPremiumRequired() {
        AppUtils.openFreeTrialScreen(requireContext())
    }

    override fun onAddSubCategory(category: Category) {
        // The dialog's callback reloads once the subcategory is created.
        SubCategoryCreateDialog(category) { fetchCategories(true) }.show(childFragmentManager, "SubCategoryDialog")
    }

    override fun onCategorySelected(category: Category) {

        // Items reach the adapters only through showCategories, so listCategories is set by now.
        // For ids 5 and 8, where 8 has parentId 5, tapping 5 sends notExistSubCategory false and
        // tapping 8 sends true.
        startActivityForResult(
            Intent(requireContext(), CategoriesEditActivity::class.java)
                .putExtra("category", category)
                .putExtra("notExistSubCategory", listCategories.none { it.parentId == category.remoteId })
            , 2227)
    }

    override fun onRestoreCategory(category: Category) {
        // A disabled category goes through CategoryDisableDialog and then a reload. An enabled one
        // is sent to the presenter, which answers through showError or showEmptyState.
        if(!category.isAvailable) {
            CategoryDisableDialog(requireContext(), category) {
                fetchCategories(true)
            }.show()
        } else {
            presenter.updateCategory(Ixreren.getUserAccount().remoteId, category)
        }
    }

    override fun onLimitReached() {
        MessageDialog().apply {
            setHeader(this@CategoriesFragment.getString(R.string.categories_warning_disable))
        }.show(childFragmentManager, "MessageAlert")
    }

    fun setCategoryType(categoryType: TransactionType) {
        this.categoryType = categoryType
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2227 matches the request code used in onCategorySelected; other codes and cancelled
        // results are ignored.
        if (requestCode == 2227 && resultCode == Activity.RESULT_OK) {
            showError()
        }
    }
}
