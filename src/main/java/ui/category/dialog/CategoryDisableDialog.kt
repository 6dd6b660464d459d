/*
 * Shows a confirmation dialog that marks a category as unavailable and sends the change through
 * CategoriesPresenter. The constructor builds the title with the category name in color and fills
 * a read-only preview of the category. onCreate wires the disable and cancel buttons, and onStart
 * and onStop attach and detach the dialog as the presenter's CategoryView. A disable tap clears
 * category.isAvailable and calls updateCategory. showError then passes the changed category to
 * onUpdate and closes the dialog, while setRefreshing and showEmptyState show the error toast and
 * enable the button again.
 */
package ui.category.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Category
import app.category.CategoriesPresenter
import app.category.CategoryView
import app.ui.NetworkUtils

class CategoryDisableDialog(
    context: Context,
    private val category: Category,
    private val onUpdate: (Category) -> Unit
) :
    Dialog(context, R.style.Widget_Ixreren_Dialog_Alert), CategoryView {
    /**
     * Created on first use, in onStart, where this dialog is attached to it as its view.
     */
    private val presenter by lazy { CategoriesPresenter() }

    init {
        val contentView = View.inflate(context, R.layout.category_disable_dialog, null)
        setContentView(contentView)
        window!!.setBackgroundDrawableResource(R.drawable.background_daynight_corner_16dp)
        val titleDialog = context.getString(R.string.categories_disable_dialog_title, category.getName(context))

        // The "/" marks where the highlighted category name starts; the marker itself is removed
        val indexOf = titleDialog.indexOf("/")
        // replace drops every "/", so indexOf, taken before the removal, now points at the first
        // character of the name.
        val typefaceSpan = SpannableString(titleDialog.replace("/", ""))

        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.categories_delete_confirme))
        // The span runs from the name's start to the next space, or to the end if there is none;
        // e.g. "Disable /Food now" gives indexOf 8, the text "Disable Food now" and a space at 12,
        // so characters 8 to 12 ("Food") are colored.
        val spanEnd = typefaceSpan.indexOf(" ", indexOf).let { if (it < 0) typefaceSpan.length else it }
        typefaceSpan.setSpan(colorSpan, indexOf, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.title).text = typefaceSpan
        // The disable button starts selected with white text.
        findViewById<FrameLayout>(R.id.buttonDisable).isSelected = true
        findViewById<TextView>(R.id.textDisable).setTextColor(ContextCompat.getColor(context, R.color.white))
        bindCategory()
    }

    private fun disableCategory() {

        if (NetworkUtils.isConnected(context)) {
            // Disabled so that more taps send no further updates while this one runs;
            // setRefreshing enables it again.
            findViewById<FrameLayout>(R.id.buttonDisable).isEnabled = false
            // This changes the instance the caller passed in, so that object reads as unavailable
            // before any reply comes back.
            category.isAvailable = false
            presenter.updateCategory(Ixreren.getUserAccount().remoteID, category)
        } else {
            // When offline no request is made; setRefreshing only shows the error toast and
            // enables the button again.
            setRefreshing(true)
        }
    }

    private fun bindCategory() {
        findViewById<EditText>(R.id.category_name_value).setText(category.getName(context))
        findViewById<ImageView>(R.id.category_color_selected).setColorFilter(category.getColorInt())
        findViewById<ImageView>(R.id.category_icon_selected).setImageResource(category.getIconIdByGroup(context))
    }


    override fun showLoading() {
        findViewById<TextView>(R.id.textDisable).visibility = View.GONE
        findViewById<CircleProgressBar>(R.id.progress).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<TextView>(R.id.textDisable).visibility = View.VISIBLE
        findViewById<CircleProgressBar>(R.id.progress).visibility = View.GONE
    }

    /**
     * The refreshing flag is never read: every call shows the same error toast and enables the
     * disable button again.
     */
    override fun setRefreshing(refreshing: Boolean) {
        val mToast = Toast.makeText(
            context.applicationContext, context.resources.getString(R.string.invoice_error), Toast.LENGTH_SHORT
        )
        mToast.show()
        findViewById<FrameLayout>(R.id.buttonDisable).isEnabled = true
    }

    override fun showCategories(categories: List<Category>) {

    }

    override fun showCategory(parent: Category) {
    }

    override val categoryKind: Int get() {
        return category.kind
    }

    override fun showEmptyState() {
        // Restores the button text, hides the spinner, then shows the error toast.
        hideLoading()
        setRefreshing(false)
    }

    override fun hideEmptyState() {
    }

    override fun showError() {
        // Passes the category, already marked unavailable by disableCategory, to onUpdate, then
        // closes the dialog.
        onUpdate.invoke(category)
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<FrameLayout>(R.id.buttonDisable).setOnClickListener {
            disableCategory()
        }
        findViewById<TextView>(R.id.category_cancel_value).setOnClickListener { dismiss() }

    }

    override fun onStart() {
        super.onStart()
        // The presenter is attached in onStart and detached in onStop, so these calls come in
        // pairs across each start and stop.
        presenter.attachView(this)

    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }
}
