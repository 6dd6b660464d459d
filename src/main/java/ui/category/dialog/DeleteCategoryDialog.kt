/*
 * Asks the user to confirm deleting a category, naming categoryFor in the message. On acceptance
 * it calls the presenter's deleteCategory with the category and categoryFor's remoteId. The dialog
 * attaches itself to the presenter during construction and detaches in onStop. Loading fades a
 * progress overlay in and out. setRefreshing hides the overlay at once and shows the error toast,
 * while showError runs the listener and closes the dialog.
 */
package ui.category.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.ixreren.android.R
import com.ixreren.android.models.Category
import app.category.CategoriesPresenter
import app.category.CategoryView

class DeleteCategoryDialog(
    context: Context,
    private val category: Category,
    private val categoryFor: Category,
    private val listener: () -> Unit
) : Dialog(context, R.style.Widget_Ixreren_Dialog_Alert), CategoryView {

    private val presenter by lazy { CategoriesPresenter() }

    init {
        val view = View.inflate(context, R.layout.delete_category_confirm_dialog, null)
        setContentView(view)
        window!!.setBackgroundDrawableResource(R.drawable.background_daynight_corner_16dp)
        // Attached at construction rather than in onStart, so the presenter already has its view
        // when onCreate wires the accept button.
        presenter.attachView(this)
    }


    override fun showLoading() {
        findViewById<LinearLayout>(R.id.layoutProgress).visibility = View.VISIBLE
        // setListener(null) drops the listener that hideLoading installs to set the overlay GONE,
        // so this fade-in does not hide the overlay when it ends.
        findViewById<LinearLayout>(R.id.layoutProgress).animate().alpha(1.0f).setListener(null).start()
    }

    override fun hideLoading() {
        // The fade-out waits 300 ms before it starts, and it takes the overlay out of the layout
        // only when the alpha animation ends.
        findViewById<LinearLayout>(R.id.layoutProgress).postDelayed( {
            findViewById<LinearLayout>(R.id.layoutProgress).animate().alpha(0.0f).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<LinearLayout>(R.id.layoutProgress).visibility = View.GONE
                }
            }).start()
        }, 300)

    }

    override fun showCategories(categories: List<Category>) {

    }

    override fun showCategory(parent: Category) {
    }

    override val categoryKind: Int get() {
        return category.kind
    }

    override fun showEmptyState() {
    }

    override fun hideEmptyState() {

    }

    override fun setRefreshing(refreshing: Boolean) {
        // The flag is ignored: the overlay is hidden at once, with no fade, and then the error
        // toast is shown.
        findViewById<LinearLayout>(R.id.layoutProgress).visibility = View.GONE
        val mToast = Toast.makeText(
            context.applicationContext, context.resources.getString(R.string.invoice_error), Toast.LENGTH_SHORT
        )
        mToast.show()
    }

    override fun showError() {
        listener.invoke()
        dismiss()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<TextView>(R.id.category_cancel_value).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.delete_accept_value).setOnClickListener {
            // Along with the category, this sends categoryFor's remoteId; the message set below
            // names categoryFor next to the deleted category.
            presenter.deleteCategory(category, categoryFor.remoteId)
        }

        val titleDialog = context.getString(R.string.categories_delete_confirm_dialog_title, category.getName(context))
        
        // The "/" marks where the highlighted category name starts; the marker itself is removed
        val indexOf = titleDialog.indexOf("/")
        // replaceRange removes only the first "/", which is at indexOf.
        val typefaceSpan = SpannableString(titleDialog.replaceRange(indexOf, indexOf + 1, ""))

        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.categories_delete_confirme))
        // The span ends at the first space of titleDialog, the title as it was before the marker
        // was removed, not at a space in the stripped text.
        typefaceSpan.setSpan(colorSpan, indexOf, titleDialog.indexOf(" "), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.title).text = typefaceSpan
        // The format arguments are categoryFor's name first, then the deleted category's name.
        findViewById<TextView>(R.id.message).text = context.getString(R.string.categories_delete_confirm_dialog_text, categoryFor.getName(context), category.getName(context))
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

}
