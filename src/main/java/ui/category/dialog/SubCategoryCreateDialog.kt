/*
 * Lets the user name a new subcategory and saves it through CategoriesPresenter. onCreateDialog
 * inflates the layout and keeps the save button's selected state in step with the name field. It
 * also copies the parent's id, group and color into subCategory and shows the parent's name, color
 * and icon. Pressing save checks the name and calls saveCategory; the presenter is attached in
 * onStart and detached in onStop. In the CategoryView callbacks, showError hands subCategory to
 * onUpdate and closes, while setRefreshing and showEmptyState restore the button text and show the
 * error toast.
 */
package ui.category.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Category
import com.ixreren.android.utils.AppUtils
import app.category.CategoriesPresenter
import app.category.CategoryView

/**
 * Creates a child of parentCategory: the new category takes the parent's remoteId as parentId,
 * plus its groupId and color. onUpdate receives the result. The defaults give the no-argument
 * constructor that the system uses to recreate the dialog; such a copy has no parent, so it closes.
 */
class SubCategoryCreateDialog(
    private val parentCategory: Category = Category(),
    private val onUpdate: (Category) -> Unit = {}
) : DialogFragment(), CategoryView {

    // One object per dialog: bindParentCategory fills its parent fields and saveSubCategory its
    // name and availability, before it is saved and passed to onUpdate.
    private var subCategory = Category()
    private val presenter by lazy { CategoriesPresenter() }
    // Assigned in onCreateDialog, and every view lookup goes through it, so the view callbacks
    // below rely on the dialog having been created first.
    private lateinit var layout: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // showsDialog is cleared before dismissing, so no dialog is built for the recreated
            // copy.
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The superclass result is discarded; the AlertDialog built below is returned instead.
        super.onCreateDialog(savedInstanceState)
        val builder = AlertDialog.Builder(requireActivity())

        val inflater = requireActivity().layoutInflater
        layout = inflater.inflate(R.layout.sub_category_create_dialog, null).apply {
            builder.setView(this)
        }
        val dialog = builder.create()

        dialog.window!!.setBackgroundDrawableResource(R.drawable.background_daynight_corner_16dp)

        layout.findViewById<EditText>(R.id.subCategoryName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Selected while the field holds at least one character, spaces included, even
                // though saveSubCategory rejects a blank name.
                layout.findViewById<LinearLayout>(R.id.buttonSave).isSelected = !(charSequence == null || charSequence.isEmpty())
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })

        layout.findViewById<EditText>(R.id.subCategoryName).requestFocus()

        layout.findViewById<LinearLayout>(R.id.buttonSave)
            .setOnClickListener {
                saveSubCategory()
            }

        bindParentCategory(parentCategory)
        return dialog
    }

    private fun saveSubCategory() {
        // Blank covers both empty and whitespace-only names; in that case the error is shown on
        // the field and nothing is sent.
        if (layout.findViewById<EditText>(R.id.subCategoryName).text.isNullOrBlank()) {
            layout.findViewById<EditText>(R.id.subCategoryName).error =
                requireContext().resources.getString(R.string.error_message_field_required)
            layout.findViewById<EditText>(R.id.subCategoryName).requestFocus()
        } else {
            AppUtils.hideKeyboard(layout.findViewById<EditText>(R.id.subCategoryName))
            subCategory.setName(layout.findViewById<EditText>(R.id.subCategoryName).text.toString())
            subCategory.isAvailable = true
            // groupId becomes "none" only when parentId is 0 and groupId is null after
            // bindParentCategory has copied the parent's remoteId and groupId.
            if (subCategory.parentId == 0L && subCategory.groupId == null) {
                subCategory.groupId = "none"
            }
            // The name and isAvailable are set on subCategory itself, so a retry after a failed
            // save sends the same object carrying the latest name.
            presenter.saveCategory(Ixreren.getUserAccount().remoteID, subCategory)
        }
    }

    override fun showLoading() {
        layout.findViewById<TextView>(R.id.textSave).visibility = View.GONE
        layout.findViewById<CircleProgressBar>(R.id.progress).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        layout.findViewById<TextView>(R.id.textSave).visibility = View.VISIBLE
        layout.findViewById<CircleProgressBar>(R.id.progress).visibility = View.GONE
    }

    override fun setRefreshing(refreshing: Boolean) {
        // The flag is unused: every call restores the save text, hides the spinner and shows the
        // error toast.
        hideLoading()
        val mToast = Toast.makeText(
            context, requireContext().resources.getString(R.string.invoice_error), Toast.LENGTH_SHORT
        )
        mToast.show()
    }

    override fun showCategories(categories: List<Category>) {

    }

    override fun showCategory(parent: Category) {
    }

    override val categoryKind: Int get() {
        // This dialog never assigns subCategory.kind, so this returns the value a new Category()
        // starts with.
        return subCategory.kind
    }

    override fun showEmptyState() {
        setRefreshing(false)
    }

    override fun hideEmptyState() {
    }

    override fun showError() {
        // Hands subCategory, now carrying the parent fields and the entered name, to onUpdate,
        // then closes the dialog.
        onUpdate.invoke(subCategory)
        dismiss()
    }

    // Called from onCreateDialog after layout is assigned. The parent's color tints both the check
    // mark and the color preview, and the name field shows the parent's name, not the new one.
    private fun bindParentCategory(category: Category) {
        subCategory.parentId = category.remoteId
        subCategory.groupId = category.groupId
        subCategory.color = category.color

        layout.findViewById<ImageView>(R.id.category_color_selected_check).setColorFilter(category.getColorInt())
        layout.findViewById<EditText>(R.id.category_name_value).setText(category.getName(context))
        layout.findViewById<ImageView>(R.id.category_color_selected).setColorFilter(category.getColorInt())
        layout.findViewById<ImageView>(R.id.category_icon_selected).setImageResource(category.getIconIdByGroup(context))
    }

    override fun onStart() {
        super.onStart()
        // Attached in onStart and detached in onStop, so the two calls come in pairs across each
        // start and stop.
        presenter.attachView(this)

    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
