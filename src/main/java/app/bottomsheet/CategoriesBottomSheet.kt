/*
 * Shows a searchable bottom-sheet picker of categories of one kind. `onCreate` reads the kind, an
 * excluded category id and a top-level-only flag. `onResume` asks the `AccountFormView` presenter
 * for the user's categories. Its answer arrives in `setCategories`, which applies the exclusions,
 * stores the result in `categories` and reapplies the current search. Each edit of the search
 * field reruns `filterCategories`, which builds a list of parents each followed by its matching
 * subcategories. A tap hides the keyboard, then either requests a new category named after the
 * search text or reports the chosen one, and finally dismisses the sheet.
 */
package app.bottomsheet

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Category
import com.ixreren.android.utils.AppUtils
import app.accounts.filter.CategoryAdapter

class CategoriesBottomSheet : BottomSheetDialogFragment(),AccountFormView.AppUtilsHelper {

    interface CategorySelectListener{
        fun onCategorySelected(category: Category)
        /**
         * Receives the current search text when the tapped item has a null `groupId` and
         * `remoteId` 0.
         */
        fun onNewCategoryRequested(name:String)
    }

    var listener:CategorySelectListener? = null

    private var rootView:View? = null
    /**
     * Holds -1 only until `onCreate`. After that, `getInt` yields 0 if the argument is absent.
     */
    private var kind = -1
    /**
     * After `onCreate` this always holds a value, 0 when the argument is absent, so
     * `setCategories` then drops any category with that `remoteId`.
     */
    private var categoryId:Long? = null
    private var isCategoryFather = false
    /**
     * Read only once, when the adapter is lazily built in `onViewCreated`, so it must be set
     * before the view is created.
     */
    var selectionAllowed = false

    private val categoriesAdapter by lazy {
        CategoryAdapter(requireContext(),ArrayList(),Ixreren.getUserAccount().isFree,selectionAllowed) {
            view ->
            AppUtils.hideKeyboard(requireView().findViewById(R.id.searchText))
            // An item with no `groupId` and `remoteId` 0 stands for creating a new category. With
            // "Gym" typed, the listener gets "Gym".
            if(view.groupId == null && view.remoteId == 0L){
                listener?.onNewCategoryRequested(searchText)
            }else{
                listener?.onCategorySelected(view)
            }

            dismiss()
        }
    }

    /**
     * The last query, kept so `setCategories` can reapply it when data arrives after the user
     * typed.
     */
    private var searchText = ""
    /**
     * The full list after exclusions; every filter pass starts from it.
     */
    private val categories = mutableListOf<Category>()

    private val presenter by lazy {
        AccountFormView(this)
    }


    // matching parents plus the parents of matching subcategories, each followed by its matching subcategories
    private fun filterCategories(search:String) {

        searchText = search

        // With no loaded categories or an empty query, the whole stored list is shown unfiltered.
        if (categories.isNotEmpty() && search.isNotEmpty()) {
            val parentsFiltered = categories.filter {
                it.parentId == 0L
            }.filter {
                // A case-insensitive substring match on the name resolved through `context`.
                it.getName(context).contains(search, true)
            }.toMutableList()

            val subCategoriesFiltered = categories.filter { it.parentId > 0 }.filter {
                it.getName(context).contains(search, true)
            }

            // Example: Food (id 1, parent 0) and Fast food (parent 1), query "fast". No parent
            // matches, but Fast food does, so Food is added and the result is Food, Fast food.
            subCategoriesFiltered.forEach { subCategory ->
                val parentFound = parentsFiltered.find {
                    it.remoteId == subCategory.parentId
                }
                // Once added, a parent is found by later subcategories, so it is never added
                // twice.
                if (parentFound == null) {
                    categories.find {
                        it.remoteId == subCategory.parentId
                    }?.let {
                        parentsFiltered.add(it)
                    }
                }
            }

            val fullList = mutableListOf<Category>()
            // Parents are ordered by name with case-sensitive string comparison. Subcategories
            // keep their order from `categories`.
            parentsFiltered.sortedWith { category1, category2 ->
                compareValues(category1.getName(context), category2.getName(context))
            }.toMutableList().forEach {
                fullList.add(it)
                // A matching subcategory whose parent is not in `categories` never appears, since
                // subcategories are only appended under a parent.
                fullList.addAll(subCategoriesFiltered.filter { sub ->
                    sub.parentId == it.remoteId
                })
            }

            categoriesAdapter.replaceCategories(fullList)
        } else {
            categoriesAdapter.replaceCategories(categories)
        }
    }

    private fun configureBehavior(){
        val parent = rootView!!.parent as View
        val behavior = BottomSheetBehavior.from(
            parent
        )
        behavior.setSkipCollapsed(true)
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun setCategories(categories2: List<Category>) {
        val categories = mutableListOf<Category>()
        // `categories` here is a local that shadows the field until it is copied in below.
        if(categoryId != null){
            categories.addAll(categories2.filter { it.remoteId != categoryId })
        }else{
            categories.addAll(categories2)
        }

        // Keeps only top-level categories (`parentId` 0) when the sheet is picking a parent.
        val newList = if(isCategoryFather){
            categories.filter { it.parentId == 0L }.toMutableList()
        }else{
            categories
        }
        this.categories.clear()
        this.categories.addAll(newList)
        // Reapplies the current query, so new data respects what is already typed.
        filterCategories(searchText)
    }

    override fun setAccounts(accounts: List<Any>) {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //set animation style on activity created
        val dialog: BottomSheetDialog? = dialog as? BottomSheetDialog
        val window: Window? = dialog?.window
        window?.setWindowAnimations(R.style.Animation_WindowSlideUpDown)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        kind = requireArguments().getInt("kind")
        categoryId = requireArguments().getLong("categoryID")
        // `requireArguments()` above already throws if there is no `Bundle`; a missing key reads
        // as false.
        isCategoryFather = arguments?.getBoolean("isCategoryFather") ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.categories_bottom_sheet_dialog, container, false)
        rootView = view.findViewById(R.id.bottomRootView)
        val height = rootView!!.height
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.destroy()
    }

    override fun onResume() {
        super.onResume()
        configureBehavior()
        // The load is repeated on every resume; its result comes back through `setCategories`.
        presenter.loadCategories(Ixreren.getUserAccount().remoteID, kind)
        // Hiding the keyboard and moving focus to the list keeps the search field from taking
        // focus when the sheet reappears.
        AppUtils.hideKeyboard(requireView().findViewById(R.id.searchText))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).requestFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val categoriesRV = requireView().findViewById<RecyclerView>(R.id.recyclerView)

        categoriesRV.layoutManager = LinearLayoutManager(context)
        categoriesRV.adapter = categoriesAdapter

        val search = requireView().findViewById<EditText>(R.id.searchText)
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
               // Runs on every keystroke and filters the whole stored list again.
               filterCategories(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

}
