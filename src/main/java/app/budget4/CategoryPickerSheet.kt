/*
 * Lets the user pick a category from a full-height bottom sheet and then opens a BudgetDialog for
 * it. setCategories and setListener are meant to be called before the sheet is shown: the
 * categories fill the list in onViewCreated, and the listener is only stored so it can be handed
 * on to the BudgetDialog. Picking a category shows that dialog and dismisses this sheet.
 */
package app.budget4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.category2.CategoryAdapter
import com.ixreren.android.R.id as ViewIds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreren.android.R
import com.ixreren.android.models.Category
import com.ixreren.android.models.NewBudget

class CategoryPickerSheet : BottomSheetDialogFragment() {
    private var categories: List<Category> ?= null
    private lateinit var categoriesAdapter: CategoryAdapter
    private var rootView: View ?= null
    private var listener: BudgetSavedListener ?= null

    /**
     * Callback that this sheet passes on to BudgetDialog; the sheet never calls it itself.
     */
    interface BudgetSavedListener {
        fun onBudgetSaved(budget: NewBudget)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (dialog as? BottomSheetDialog)?.window?.setWindowAnimations(R.style.Animation_WindowSlideUpDown)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs in onCreate, before the dialog is created, so the style applies to it.
        setStyle(STYLE_NORMAL, R.style.Widget_Ixreren_BottomSheet)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.categories_bottom_dialog, container, false)

        // Kept so expandSheet can reach the sheet container through its parent.
        rootView = view.findViewById(R.id.bottomRootView)
        rootView!!.height

        return view
    }

    override fun onResume() {
        super.onResume()
        // Expanding on each resume opens the sheet at full height rather than partly collapsed.
        expandSheet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = context!!

        // A null category list gives an empty picker, and the entry argument of the callback is
        // not used.
        categoriesAdapter = CategoryAdapter(context, categories?.toMutableList() ?: mutableListOf(), false){ category, entry ->
            showBudgetDialog(category)
        }

        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = categoriesAdapter
    }

    // Expand Bottom Sheet Dialog to full Screen
    private fun expandSheet(){
        // The behaviour is looked up on rootView's parent, which must carry a BottomSheetBehavior
        // in its layout params or from throws.
        val parent = rootView!!.parent as View
        val behaviour = BottomSheetBehavior.from(parent)
        behaviour.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setListener(listener: BudgetSavedListener?) {
        this.listener = listener
    }

    fun setCategories(categories: List<Category>?){
        this.categories = categories
    }

    private fun showBudgetDialog(category: Category) {
        val budgetDialog = BudgetDialog()
        budgetDialog.setCategory(category)
        budgetDialog.setListener(listener)

        // The BudgetDialog is shown on this sheet's fragment manager under the tag "budgetDialog"
        // before the sheet dismisses itself.
        val ft = fragmentManager!!
        budgetDialog.show(ft, "budgetDialog")

        this.dismiss()

    }

}
