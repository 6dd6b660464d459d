/*
 * A bottom sheet that deletes a category once the user has picked another category to replace it.
 * onCreate reads the category from the "category" argument, and onViewCreated draws it and wires
 * the buttons. The picker row opens CategoriesBottomSheet, whose onCategorySelected callback
 * stores the replacement and is the only place that enables the delete button. Delete hands both
 * categories to DeleteCategoryDialog, whose callback tells the DeleteListener and closes the
 * sheet. The presenter is attached at the end of onViewCreated and detached in onDestroy, and it
 * drives the loading overlay through showLoading and hideLoading.
 */
package app.categorydelete

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.bottomsheet.CategoriesBottomSheet
import app.category.CategoriesPresenter
import app.category.CategoryView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreren.android.R
import com.ixreren.android.models.Category
import kotlinx.android.synthetic.main.category_delete_bottom_sheet_dialog.*
import ui.category.dialog.DeleteCategoryDialog

class CategoryDeleteSheet : BottomSheetDialogFragment(),
    CategoriesBottomSheet.CategorySelectListener,
    CategoryView {

    /**
     * Set in onCreateView; expandBottomSheet reads its parent, so it must be non-null by onResume.
     */
    private var rootView: View? = null
    var category: Category? = null
        private set
    /**
     * Stays null until the picker reports a choice; the delete click handler does nothing while it
     * is null.
     */
    private var replacementCategory: Category? = null
    var listener: DeleteListener? = null

    private val presenter by lazy { CategoriesPresenter() }
    /**
     * Throws if no category came in the arguments; the picker click sends this value as its "kind"
     * argument.
     */
    override val categoryKind: Int
        get() = category!!.kind

    private fun expandBottomSheet() {
        // BottomSheetBehavior.from throws IllegalArgumentException unless this parent view carries
        // a BottomSheetBehavior in its layout params.
        val parent = rootView!!.parent as View
        val behaviour = BottomSheetBehavior.from<View>(parent)
        // Hideable is set so the sheet can still be dragged away after it is forced to the
        // expanded state.
        behaviour.isHideable = true
        behaviour.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * A child category (parentId > 0) is drawn as a white tile with a tinted sub-color mark, with
     * the group icon hidden; a top-level category gets a tile tinted with its own color plus its
     * group icon.
     */
    override fun onCategorySelected(category: Category) {
        replacementCategory = category

        if (category != null) {
            if (category.parentId > 0) {
                categoryForIcon.visibility = View.GONE
                // mutate() gives this view its own drawable state, so the white tint does not
                // spread to other views that share the same drawable.
                val mdrawable = categoryForColor.drawable.mutate()
                mdrawable.setTint(ContextCompat.getColor(context!!, R.color.white))
                // The stored color is hex without the "#", e.g. "FF5722" becomes "#FF5722"; any
                // other format makes parseColor throw.
                categoryForSubColor.setColorFilter(Color.parseColor("#" + category.color))
                categoryForSubColor.visibility = View.VISIBLE
            } else {
                categoryForSubColor.visibility = View.GONE
                categoryForColor.drawable.mutate().setTint(Color.parseColor("#" + category.color))
                categoryForIcon.setImageResource(
                    category.getIconIdByGroup(
                        context
                    )
                )
                categoryForIcon.visibility = View.VISIBLE
            }

            categoryForName.text = replacementCategory?.getName(context)
            // Only a picked replacement unlocks deletion, since onViewCreated starts the button
            // disabled.
            buttonDelete.isEnabled = true
        }
    }

    override fun onNewCategoryRequested(nameCategory: String) {

    }

    override fun showLoading() {
        layoutProgress.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        layoutProgress.visibility = View.GONE
    }

    override fun showCategory(parent: Category) {
    }

    override fun setRefreshing(isRefreshing: Boolean) {
    }

    override fun showEmptyState() {
    }

    override fun hideEmptyState() {
    }

    override fun showError() {
    }

    override fun showCategories(categories: List<Category>) {
    }

    interface DeleteListener {
        fun onDeleted()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val dialog = dialog as? BottomSheetDialog
        dialog?.window?.setWindowAnimations(R.style.Animation_WindowSlideUpDown)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val arguments = arguments
        // Without arguments the sheet closes at once, and category stays null.
        if (arguments != null) {
            // The safe cast yields null when the key is missing or holds another type, and the
            // drawing in onViewCreated is then skipped.
            category = arguments.getSerializable("category") as? Category
        } else {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.category_delete_bottom_sheet_dialog, container, false)
        rootView = view.findViewById(R.id.bottomRootView)
        rootView!!.height
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the sheet opens fully expanded again when it comes back into
        // view.
        expandBottomSheet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (category != null) {
            // Uses the same child and top-level split as onCategorySelected, but applies it to the
            // views for the category being deleted.
            if (category!!.parentId > 0) {
                val imageBackground = categoryOfColor.drawable.mutate()
                imageBackground.setTint(ContextCompat.getColor(context!!, R.color.white))
                categorySubColor.setColorFilter(Color.parseColor("#" + category!!.color))
                categoryOfIcon.visibility = View.GONE
                categorySubColor.visibility = View.VISIBLE
            } else {
                categorySubColor.visibility = View.GONE
                categoryOfColor.setColorFilter(Color.parseColor("#" + category!!.color))
                categoryOfIcon.setImageResource(category!!.getIconIdByGroup(context))
                categoryOfIcon.visibility = View.VISIBLE
            }

            categoryOfName.text = category!!.getName(context)
        }

        lCategorySelect.setOnClickListener {
            // The picker gets the kind and the remote id of the category being deleted, and it
            // reports back through this fragment as its listener.
            val categoriesSelectBottomSheetDialog = CategoriesBottomSheet()
            val args = Bundle()
            args.putInt("kind", categoryKind)
            args.putLong("categoryID", category!!.remoteId)
            categoriesSelectBottomSheetDialog.arguments = args
            categoriesSelectBottomSheetDialog.listener = this
            // Showing it on childFragmentManager ties the picker's lifecycle to this sheet.
            categoriesSelectBottomSheetDialog.show(childFragmentManager, "categoryPicker")
        }

        // The button starts disabled and is enabled only by onCategorySelected.
        buttonDelete.isEnabled = false
        buttonDelete.setOnClickListener {
            if (replacementCategory != null && category != null) {

                // The callback runs after the dialog finishes, so the listener is told first and
                // only then is this sheet dismissed.
                DeleteCategoryDialog(context!!, category!!, replacementCategory!!, {
                    listener?.onDeleted()
                    this@CategoryDeleteSheet.dismiss()
                }).show()
            }
        }

        tvCancel.setOnClickListener {
            this@CategoryDeleteSheet.dismiss()
        }

        presenter.attachView(this)
    }
}
