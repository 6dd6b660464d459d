/*
 * Edits a category or a subcategory. The launching intent supplies the category or only its kind,
 * the group ids already in use and a few flags. The screen then shows either a name, color and
 * icon form for a top-level category, or a name field plus a parent picker for a subcategory.
 * Picker callbacks and text watchers all change the shared category field, and the save button
 * checks that field and passes it to CategoriesPresenter. The presenter answers through the
 * CategoryView methods: showError() with no argument returns the category as RESULT_OK and
 * finishes, while the message overload only re-enables the form.
 */
package com.ixreren.android.features.categories.edit

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.main.MainActivity2 as MainActivity
import app.bottomsheet.CategoriesBottomSheet
import app.category.CategoriesPresenter
import app.category.CategoryView
import app.categorydelete.CategoryDeleteSheet
import categoryicons.CategoryIconAdapter
import categoryicons.ColorAdapter
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Category
import com.ixreren.android.utils.AppUtils
import com.ixreren.android.utils.TransactionType
import ui.category.dialog.CategoryDisableDialog
import ui.category.dialog.CategoryWarningDialog
import kotlinx.android.synthetic.main.categories_edit_activity.*

class CategoriesEditActivity : MainActivity(), CategoriesBottomSheet.CategorySelectListener, CategoryView,
    CategoryDeleteSheet.DeleteListener {

    companion object {
        /**
         * Color choices are hex digits without a leading '#'; applyColor adds the '#' for parsing
         * and stores the bare string on the category.
         */
        private fun buildColors(): ArrayList<String> {
            return arrayListOf(
                "AFAFAF",
                "787878",
                "FCA52D",
                "FFA490",
                "F98159",
                "FB6467",
                "FF494D",
                "94CD7A",
                "86BB5D",
                "EC61A1",
                "FF5692",
                "E454ED",
                "82C8F1",
                "5096DE",
                "5161B9",
                "8976BF",
                "7253C8",
                "D9AA6A",
                "855F2A",
                "28DCA9"
            )
        }

        /**
         * Icon names for the picker. Each becomes a group id once prefixed with prefixGroupId, and
         * setupLayout drops any name whose prefixed id is in usedGroupIds.
         */
        private fun buildIcons(): ArrayList<String> {
            return arrayListOf(
                "airplane",
                "apartment",
                "audiotrack",
                "basketball",
                "beach",
                "book",
                "briefcase",
                "countertops",
                "currency",
                "desktop",
                "dice",
                "events",
                "eye",
                "favorite",
                "flag",
                "games",
                "group",
                "gym",
                "insight",
                "landscape",
                "lock",
                "motorcycle",
                "mug",
                "palette",
                "paper",
                "people",
                "privacy",
                "sailing",
                "sale_tag",
                "shipping",
                "smile",
                "snowflake",
                "spa",
                "store",
                "style_options",
                "taxi",
                "toolbox",
                "tram",
                "waterhouse"
            )
        }
    }

    // Properties
    private val presenter by lazy { CategoriesPresenter() }
    // The category being edited. The pickers, the watchers and saveCategory all change this one
    // instance, and its parentId decides which layout and toolbar items appear.
    private var category = Category()
    // Group ids already taken, from the "usedGroupId" extra. They are compared with prefixed icon
    // names such as "exp_gym".
    private var usedGroupIds = mutableListOf<String>()
    // From the "notExistSubCategory" extra; the toolbar handlers use it to choose between the
    // delete sheet or disable dialog and the warning dialog.
    private var subCategoryMissing = false

    // From the "isNewName" extra; when set, it replaces the category's own name in the top-level
    // form.
    private var newName : String? = null

    // Assigned at the start of setupLayout. The icon filter and applyIcon read it, and the adapter
    // that calls applyIcon is created only after the assignment.
    private lateinit var prefixGroupId : String

    // Satisfies CategoryView by reporting the kind of the category being edited.
    override val categoryKind: Int
        get() = category.kind

    // Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val decor = window.decorView
        // Lets the layout draw behind the status bar while keeping the insets stable; the status
        // bar color is then set to match the screen.
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = ContextCompat.getColor(this, R.color.fragment_status_bar)
        intent?.let {
            if (it.hasExtra("usedGroupId")) {
                it.getStringArrayExtra("usedGroupId")?.let { ids ->
                    usedGroupIds.addAll(ids)
                }
            }

            if (it.hasExtra("notExistSubCategory")) {
                subCategoryMissing = it.getBooleanExtra(
                    "notExistSubCategory", false)
            }

            if(it.hasExtra("isNewName")){
                newName =  it.getStringExtra("isNewName")
            }

            // A "kind" extra means a new category: only the kind is set on a fresh Category, and
            // any "category" extra is ignored. Otherwise the serialized category replaces it,
            // falling back to an empty Category if the extra is missing or is not a Category.
            if (it.hasExtra("kind")) {
                category.kind = it.getIntExtra("kind", -1)
            } else if (it.hasExtra("category")) {
                category = it.getSerializableExtra("category") as? Category ?: Category()
            }
        }
        // Must come before setupToolbar and setupLayout, which use synthetic view references from
        // this layout.
        setContentView(R.layout.categories_edit_activity)
        presenter.attachView(this)
        setupToolbar()
        setupLayout()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in onCreate.
        presenter.detachView()
    }

    // Public methods
    /**
     * @param category Selected category
     */
    override fun onCategorySelected(category: Category) {
        // Moves the edited category under the chosen one and takes that category's color. Delete
        // and the filed item are then disabled for the rest of this screen, and the chosen parent
        // is rendered.
        this.category.parentId = category.remoteId
        this.category.color = category.color
        ivCategoryColor.setColorFilter(this.category.colorInt)
        toolbarItemDelete.isEnabled = false
        toolbarItemFiled.isEnabled = false
        showCategory(category)
    }

    // Fills the subcategory header from a parent: its name, color swatch and group icon.
    override fun showCategory(parent: Category) {
        textCategoryNameFather.text = parent.getName(this)
        ivCategoryNewSubColor.setColorFilter(parent.colorInt)
        categoryIcon.setImageResource(parent.getIconIdByGroup(this))
        categoryIcon.visibility = View.VISIBLE
    }

    override fun showLoading() {
        buttonSave.isEnabled = false
        progress.visibility = View.VISIBLE
        imgDone.visibility = View.GONE
    }

    // Reverses showLoading. The message overload of showError also calls it, so a failed save can
    // be tried again.
    override fun hideLoading() {
        buttonSave.isEnabled = true
        progress.visibility = View.GONE
        imgDone.visibility = View.VISIBLE
    }

    // A deletion ends the screen the same way a save does, through showError().
    override fun onDeleted() {
        showError()
    }

    override fun showCategories(categories: List<Category>) {
        /* Unecessary call for this view */
    }

    // Returns the edited category to the caller under "category" with RESULT_OK and closes.
    // onDeleted and the disable dialog's callback both end here.
    override fun showError() {
        val intent = Intent()
        intent.putExtra("category", category)
        setResult(RESULT_OK, intent)
        finish()
    }

    // Re-enables the save button hidden by showLoading before showing the message.
    private fun showError(msg: String) {
        hideLoading()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun showEmptyState() {
        showError(getString(R.string.error_message_default))
    }

    override fun hideEmptyState() {
        /* Unecessary call for this view */
    }

    override fun onNewCategoryRequested(nameCategory: String) {
        /* Unecessary call for this view */
    }

    override fun setRefreshing(connection: Boolean) {
        // For example, connection = true shows R.string.no_connection and false shows the default
        // error message; in both cases the form is re-enabled.
        showError(getString(if (connection) R.string.no_connection else R.string.error_message_default))
    }

    // Private methods
    private fun setupLayout() {
        // A kind equal to TransactionType.DESPESA.value gives "exp_", and any other kind gives
        // "ear_".
        prefixGroupId  = if(categoryKind == TransactionType.DESPESA.value) "exp_" else "ear_"

        // Outside forced night mode, the save button looks pressed when the original name is
        // empty. Clicks stay off until a watcher sees text.
        if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES) {
            val hint = category.originalName
            buttonSave.isPressed = hint.isNullOrEmpty()
        }
        buttonSave.isClickable = false
        buttonSave.isFocusable = false
        // A positive parentId marks a subcategory, so only the name field and the parent picker
        // are shown.
        if (category.parentId > 0) {
            layoutNameCategory.visibility = View.GONE
            layoutCategoryParent.visibility = View.VISIBLE
            layoutContentCategory.visibility = View.GONE
            // Opens the picker for a new parent, passing the kind, this category's id and a
            // parent-mode flag. The choice comes back through onCategorySelected, since this
            // activity is the listener.
            tvSelectFather.setOnClickListener {
                val categorySheet = CategoriesBottomSheet()
                val bundle = Bundle()
                bundle.putInt("kind", category.kind)
                bundle.putLong("categoryID", category.remoteId)
                bundle.putBoolean("isCategoryFather", true)
                categorySheet.arguments = bundle
                categorySheet.listener = this
                categorySheet.show(supportFragmentManager, "categoryPicker")
            }
            layoutContentCategory.visibility = View.GONE
            layoutContentParentCategory.visibility = View.VISIBLE
            ivCategoryColor.setColorFilter(category.colorInt)
            categoryParentName.setText(category.getName(this))
            // Keeps the save button clickable only while the name field has text, and keeps its
            // pressed look in step outside night mode.
            categoryParentName.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(text: Editable?) {}

                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES) {
                        buttonSave.isPressed = text.isNullOrEmpty()
                    }
                    buttonSave.isClickable = !text.isNullOrEmpty()
                }
            })
            categoryParentName.onFocusChangeListener = ParentNameFocusListener
            // Loads the current parent by its id for the header.
            presenter.loadParentCategory(category.parentId)
        } else {
            layoutNameCategory.visibility = View.VISIBLE
            layoutContentCategory.visibility = View.VISIBLE
            layoutCategoryParent.visibility = View.GONE
            categoryName.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(text: Editable?) {}

                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    if (AppCompatDelegate.getDefaultNightMode() != AppCompatDelegate.MODE_NIGHT_YES) {
                        buttonSave.isPressed = text.isNullOrEmpty()
                    }
                    buttonSave.isClickable = !text.isNullOrEmpty()
                }
            })
            categoryName.onFocusChangeListener = NameFocusListener
            // An existing category (positive remoteId) shows its current color and icon at once; a
            // new one keeps the icon hidden until one is picked.
            if (category.remoteId > 0) {
                ivCategoryNewSubColor.setColorFilter(category.colorInt)
                categoryIcon.visibility = View.VISIBLE
                categoryIcon.setImageResource(category.getIconIdByGroup(this))
            }
            // Set after the watcher is attached, so the watcher updates the save button for the
            // prefilled name.
            categoryName.setText(newName ?: category.getName(this))

            // Color picker
            listColor.adapter = ColorAdapter(
                context = this,
                colors = buildColors(),
                onColorSelected = { newColor ->
                    applyColor(newColor)
                })

            // Icons whose group id is already used are left out
            val colors = if (!usedGroupIds.isNullOrEmpty()){
                // Filters by prefixed id. With the prefix "exp_" and usedGroupIds holding
                // "exp_gym", "gym" is left out. The result is named colors but holds icon names.
                val listAux = ArrayList<String>()
                buildIcons().forEach { value ->
                    if (!usedGroupIds.contains("$prefixGroupId$value")){
                        listAux.add(value)
                    }
                }
                listAux.toList()
            }else{
                buildIcons()
            }
            // Icon picker, shown only for accounts with fixed categories
            if (Ixreren.getUserAccount().isFixedCategories) {
                // Three rows that scroll horizontally.
                listIcons.layoutManager = GridLayoutManager(this, 3, RecyclerView.HORIZONTAL, false)
                listIcons.adapter = CategoryIconAdapter(
                    context = this,
                    items = colors,
                    listener = { group_id_icon ->
                        applyIcon(group_id_icon)
                    })

            } else {
                // Without fixed categories no icon is picked here; saveCategory sets the group id
                // to "none" instead.
                textListIcon.visibility = View.GONE
                listIcons.visibility = View.GONE
            }
        }
        buttonSave.setOnClickListener {
            saveCategory()
        }
    }

    /**
     * Applies the picked color to the category and its preview.
     */
    private fun applyColor(colorId: String) {
        // Only the new-category swatch is tinted. The stored color keeps the bare hex form from
        // buildColors.
        ivCategoryNewSubColor.setColorFilter(Color.parseColor("#$colorId"))
        category.color = colorId
    }

    private fun applyIcon(groupIdIcon: String){
        // Turns an icon name into a group id, so "gym" under the "exp_" prefix becomes "exp_gym",
        // then previews the icon for that id.
        category.groupId = "$prefixGroupId$groupIdIcon"
        categoryIcon.setImageResource(category.getIconIdByGroup(this))
        categoryIcon.visibility = View.VISIBLE
    }

    private fun saveCategory(){
        AppUtils.hideKeyboard(categoryName)
        // Accounts without fixed categories never pick an icon, so "none" lets the group id check
        // below pass.
        if (!Ixreren.getUserAccount().isFixedCategories) {
            category.groupId = "none"
        }

        // Reads the name field that matches the layout: parentId 0 uses the top-level field, and
        // any other value uses the subcategory field.
        val name = if (category.parentId == 0L) {
            categoryName.text.toString()
        } else {
            categoryParentName.text.toString()
        }
        // The checks run in the order name, group id, color. The first one that fails shows a
        // toast or a field error, and nothing is sent.
        if (name.isNotEmpty()) {
            if (category.groupId.isNullOrEmpty()) {
                showError(getString(R.string.categories_create_choose_icon))
            } else if (category.color.isNullOrEmpty()) {
                showError(getString(R.string.categories_create_choose_color))
            } else {
                // Marks the category as not fixed and available, and stores the capitalized name
                // before passing it to the presenter with the account's remote id.
                category.isFixed = false
                category.isAvailable = true
                category.setName(AppUtils.capitalize(name))
                presenter.saveCategory(Ixreren.getUserAccount().remoteID, category)
            }
        } else {
            if(category.parentId == 0L){
                categoryName.error = getString(R.string.categories_name_hint)
            }else{
                categoryParentName.error = getString(R.string.categories_name_hint)
            }
        }
    }

    private fun setupToolbar() {
        toolbarCustomTitle.text = if(category.parentId > 0) getString(R.string.categories_edit_sub) else  getString(R.string.edit_category)

        ivMenuCategory.setOnClickListener { onBackPressed() }

        // With subCategoryMissing, the delete sheet gets the category and this activity as its
        // listener. Otherwise an available category only gets a warning dialog, and an unavailable
        // one gets nothing.
        toolbarItemDelete.setOnClickListener {
            if(subCategoryMissing){
                val categorySheet = CategoryDeleteSheet()
                val bundle = Bundle()
                bundle.putSerializable("category", category)
                categorySheet.arguments = bundle
                categorySheet.listener = this
                categorySheet.show(supportFragmentManager, "CategoryDeleteBottomSheet")
            }else{
                if(category.isAvailable){
                    CategoryWarningDialog(this).show()
                }
            }
        }

        // Shown only for top-level categories on accounts with isFeatureFlag set.
        toolbarItemFiled.visibility = if (category.parentId == 0L) {
            if (Ixreren.getUserAccount().isFeatureFlag) View.VISIBLE else View.GONE
        }else {
            View.GONE
        }

        // Acts only on available categories. With subCategoryMissing, the disable dialog opens and
        // its callback returns the category through showError(); otherwise a warning dialog is
        // shown.
        toolbarItemFiled.setOnClickListener {
            if(category.isAvailable){
                if(subCategoryMissing){
                    CategoryDisableDialog(this,category){showError()}.show()
                }else{
                    CategoryWarningDialog(this).show()
                }
            }
        }


    }

    // A single stateless object shared by every instance. It hides the keyboard when the top-level
    // name field loses focus and assumes the view passed in is non-null.
    private object NameFocusListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (!hasFocus) {
                AppUtils.hideKeyboard(v!!)
            }
        }
    }

    // Does the same for the subcategory name field.
    private object ParentNameFocusListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (!hasFocus) {
                AppUtils.hideKeyboard(v!!)
            }
        }
    }
}
