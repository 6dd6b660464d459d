package app.bottomsheet

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.categoryfilter.CategoryFilterFragment
import com.ixreren.android.R.id as ViewIds
import app.ui.CategoryPagerAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Category
import com.ixreren.android.utils.AppUtils
import com.ixreren.android.utils.TransactionType

/*--Dialog to select category in Filter Screen
 * Show different screen according to the user's account setting. It can be per Kind or Otherwise. */
class CategoryFilterDialog :BottomSheetDialogFragment(){

    private lateinit var rootLayout:View
    private var bottomSheetLayout:LinearLayout? = null
    private var listener: FilterListener? = null

    /**
     * Category lists being shown
     */
    private val revenueAdapter:CategoryFilterFragment by lazy{
        // Created lazily so every use below reaches the same fragment instance that was added to
        // the pager. A page that was never added is still created on first access, but it reports
        // isAdded false.
        CategoryFilterFragment().apply {
            setCategoryType(TransactionType.RECEITA)
        }
    }
    private val expenseAdapter:CategoryFilterFragment by lazy{
        CategoryFilterFragment().apply {
            setCategoryType(TransactionType.DESPESA)
        }
    }
    private val othersAdapter:CategoryFilterFragment by lazy{
        CategoryFilterFragment().apply {
            setCategoryType(TransactionType.OTHERS)
        }
    }
    /*----------Variable-------------------------------------------------------------------------*/
    private val selectedCategories = ArrayList<Category>() // Temporary storage of the selected categories


    /**
     * Listener to receive category filter in a List
     */
    interface FilterListener {
        fun onCategoriesSelected(categories: List<Category>)
    }

    /*----------On View Controller---------------------------------------------------------------*/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Called in onCreate so the style is set before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.Widget_Ixreren_BottomSheet)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View{
        rootLayout = inflater.inflate(R.layout.categories_filter_dialog, container, false)
        bottomSheetLayout = rootLayout.findViewById(ViewIds.bottomSheet)


        // Uses the child manager because the pages are nested inside this dialog fragment.
        val adapter = CategoryPagerAdapter(childFragmentManager)
        val account = Ixreren.getCurrentAccount()

        // Based on Setting decide which screen to arrange
        if(!account.isFixedCategories){
            // Without fixed categories there is a single page, so the tabs are hidden.
            rootLayout.findViewById<TabLayout>(ViewIds.tabLayout).visibility = View.GONE
            adapter.addFragment(othersAdapter, TransactionType.OTHERS.description)
        }else {
            // Expense is added first and revenue second, and the tabs follow this order.
            adapter.addFragment(expenseAdapter, getString(R.string.despesa_upper))
            adapter.addFragment(revenueAdapter, getString(R.string.receita_upper))
        }

        val pager = rootLayout.findViewById<ViewPager>(ViewIds.viewPager)
        pager.setAdapter(adapter)

        // Tab titles are taken from the pages of the adapter
        rootLayout.findViewById<TabLayout>(ViewIds.tabLayout).setupWithViewPager(rootLayout.findViewById<ViewPager>(ViewIds.viewPager) )

        // Confirm category selections and return a filterCategory List
        rootLayout.findViewById<TextView>(ViewIds.buttonConfirm).setOnClickListener{
            // Cleared first so that repeated confirms, or a preset from updateCategories, are
            // replaced rather than appended to.
            selectedCategories.clear()
            // The setting is read again on each confirm and picks the same fragments that the
            // pages were built from.
            val currentAccount = Ixreren.getCurrentAccount()
            if(currentAccount.isFixedCategories){
                selectedCategories.addAll(expenseAdapter.selectedCategories) // Merge Expense category to it
                selectedCategories.addAll(revenueAdapter.selectedCategories) // Combine Revenue category to it
            }else{
                selectedCategories.addAll(othersAdapter.selectedCategories)
            }
            // The listener receives this dialog's own list, which the next confirm or
            // updateCategories clears.
            listener?.onCategoriesSelected(selectedCategories)
            dismiss()
        }

        // Show Keyboard and Search Text View
        rootLayout.findViewById<ImageView>(ViewIds.imgSearch).setOnClickListener{
            // The tabs stay hidden while the search field is shown.
            rootLayout.findViewById<TabLayout>(ViewIds.tabLayout).visibility = View.GONE
            rootLayout.findViewById<EditText>(ViewIds.searchText).visibility = View.VISIBLE
            rootLayout.findViewById<EditText>(ViewIds.searchText).requestFocus()
            AppUtils.showKeyboard(rootLayout.findViewById<EditText>(ViewIds.searchText))
        }

        // Listen to search text filter
        rootLayout.findViewById<EditText>(ViewIds.searchText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                val account = Ixreren.getCurrentAccount()
                // The filter only goes to attached pages. When fixed categories are on but expense
                // is not yet added, nothing is filtered, because othersAdapter is never added in
                // that mode.
                if(account.isFixedCategories && expenseAdapter.isAdded){
                    expenseAdapter.filterCategories(charSequence.toString())
                    // Revenue is added together with expense, so it is filtered under the same
                    // check.
                    revenueAdapter.filterCategories(charSequence.toString())
                }else if(othersAdapter.isAdded){
                    othersAdapter.filterCategories(charSequence.toString())
                }
            }
            override fun afterTextChanged(editable: Editable?) {}
        })


        // Runs only when the fragment is restored from saved state.
        if (savedInstanceState != null)
            dismiss()

        return rootLayout
    }
    /*----------Other Controller-----------------------------------------------------------------*/
    // On Expand Bottom Sheets to fit all content
    private fun expandBottomSheet(){
        // Needs onCreateView to have run first, otherwise the !! throws.
        val behavior = BottomSheetBehavior.from(bottomSheetLayout!!.parent as View)
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }
    /*----------On Calling Other Screen Related Func--------------------------------------------*/
    // Splits the given categories by kind into the expense and revenue lists
    fun updateCategories(filterCategory: List<Category>){
        // The kept list holds every given category, including those whose kind is neither 0 nor 1.
        selectedCategories.clear()
        selectedCategories.addAll(filterCategory)
        val account = Ixreren.getCurrentAccount()
        if(account.isFixedCategories){
            // Kind 0 goes to the expense page and kind 1 to the revenue page. Other kinds reach
            // neither page.
            expenseAdapter.setSelectedCategories(filterCategory.filter { it.kind == TransactionType.DESPESA.value })
            revenueAdapter.setSelectedCategories(filterCategory.filter { it.kind == TransactionType.RECEITA.value })
        }else{
            // The single page receives the whole list unfiltered.
            othersAdapter.setSelectedCategories(filterCategory)
        }
    }
    // when Parent fragment create instance of this fragment listener sent to track update
    fun setListener(listener: FilterListener) {
        this.listener = listener
    }
    /*----------On View VisibilityController-----------------------------------------------------*/
    override fun onResume() {
        // The sheet is expanded on every resume, not only on the first show.
        super.onResume()
        // Expand on Show to show complete Dialog on Maximum
        expandBottomSheet()
    }
    /*----------Clearing Controller--------------------------------------------------------------*/
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
