/*
 * Builds an alert dialog that lists the current user account's categories and reports choices
 * through a CategorySelectionListener. Fragment arguments choose which categories CategoryDAO
 * loads, and the resulting list goes to a CategoryAdapter whose tap mode follows multiSelect. In
 * single-select mode a tap calls onCategorySelected2 and dismisses the dialog. In multi-select
 * mode taps toggle rows, and OK passes the adapter's selection to onCategoriesConfirmed.
 */
package app.category2

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R.id as ViewIds
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Category
import com.ixreren.android.models.dao.CategoryDAO
import java.io.Serializable

class CategoryDialogFragment : DialogFragment() {

    /**
     * Holds the listener given to setListener; while it is null, every callback is skipped.
     */
    private var adapter: CategorySelectionListener? = null
    private var preselected: List<Category> = ArrayList()
    private val categoryDao by lazy { CategoryDAO() }
    /**
     * multiSelect, preselected and showAddSubCategory are read once in onCreateDialog, so changing
     * them later does not affect a dialog that is already built.
     */
    private var multiSelect = false
    private var showAddSubCategory = false
    private var cache: HashMap<*, *>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog.Builder(activity!!)
        builder.setTitle(R.string.categories_dialog_title)
        val inflater = activity!!.layoutInflater
        val view = inflater.inflate(R.layout.categories_dialog, null)

        builder.setView(view)

        // Parents of a given category, categories of a given kind, or all grouped categories
        val categories: MutableList<Category> = when {
            arguments == null ->
                categoryDao.retrieveGroupedList(Ixreren.getUserAccount().remoteID)
            // An id above 0 loads the parents for that id instead of a grouped list.
            arguments != null && arguments!!.getLong("id") > 0 ->
                categoryDao.retrieveParentsByUserAccount(
                    Ixreren.getUserAccount().remoteID,
                    arguments!!.getLong("id")
                )
            // Bundle getters return 0 for a missing key. If the arguments hold neither "id" nor
            // "kind", this branch is taken with kind 0, since 0 >= -1.
            arguments!!.getInt("kind") >= -1 ->
                categoryDao.retrieveGroupedList(
                    Ixreren.getUserAccount().remoteID,
                    arguments!!.getInt("kind"),
                    true,
                    Ixreren.getUserAccount().isFree
                )
            else ->
                categoryDao.retrieveGroupedList(Ixreren.getUserAccount().remoteID)
        }

        // multiSelect becomes showSubCategories, which decides whether a tap toggles the row or
        // reports it at once.
        val categoryAdapter = CategoryAdapter(
            activity!!,
            categories,
            multiSelect
        ) { category, _ ->
            adapter?.onCategorySelected2(category)
            dismiss()
        }

        view.findViewById<RecyclerView>(ViewIds.listCategories).apply {
            this.adapter = categoryAdapter
            setHasFixedSize(true)
            itemAnimator = DefaultItemAnimator()
            layoutManager = LinearLayoutManager(activity)
        }

        // Applied after the adapter is attached; an empty preselected list leaves nothing
        // selected.
        categoryAdapter.selectCategories(preselected)

        // The add row is made visible and clickable only when showAddSubCategory is set. A tap on
        // it reports onAddSubCategory and closes the dialog.
        if (showAddSubCategory) {
            view.findViewById<ConstraintLayout>(ViewIds.layoutAddSubCategory).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    adapter?.onAddSubCategory()
                    dismiss()
                }
            }
        }

        builder.setNegativeButton(R.string.CANCELAR) { _, _ ->
            dismiss()
        }

        // Only multi-select dialogs get an OK button, because single-select reports on tap.
        if (multiSelect) {
            builder.setPositiveButton(R.string.OK) { _, _ ->
                adapter?.onCategoriesConfirmed(categoryAdapter.selectedCategories)
                dismiss()
            }
        }

        return builder.create()
    }



    fun setListener(listener: CategorySelectionListener) {
        adapter = listener
    }

    interface CategorySelectionListener: Serializable {
        fun onCategorySelected2(category: Category)
        fun onAddSubCategory()
        fun onCategoriesConfirmed(categories: List<Category>)
    }

    fun clearCache() {
        cache?.clear()
    }

    /**
     * Empties cache when the view is destroyed; if cache is null, nothing happens.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
