/*
 * Lists budget groups, where each group is a list of Budget objects and the first Budget decides
 * where the group goes and whether it is kept. setItems takes the caller's list itself, then
 * clears and refills it in display order, so that list is reordered in place. Each row hosts a
 * nested, non-scrolling RecyclerView with a BudgetCategoryAdapter for that group. The predicted
 * flag is passed down at bind time, and changing it rebinds every row.
 */
package com.ixreren.android.features.budgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R
import com.ixreren.android.models.Budget
import app.budget.BudgetCategoryAdapter
import java.util.Collections

class BudgetsAdapter(
    private val context: Context,
    budgetGroups: MutableList<Any>,
    private val listener: BudgetCategoryAdapter.OnBudgetClickListener,
    private var predicted: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var budgetGroups: MutableList<Any> = ArrayList()

    init {
        setItems(budgetGroups)
    }

    /**
     * Sorts by the category name of each group's first Budget and appends the result, so the call
     * order decides which part comes first. String compareTo is case-sensitive, so "Zoo" sorts
     * before "apple".
     */
    private fun sortGroups(list: MutableList<Any>) {
        Collections.sort(list) { object1, object2 ->
            val budget1 = (object1 as List<*>)[0] as Budget
            val budget2 = (object2 as List<*>)[0] as Budget
            budget1.category.getName(context)
                .compareTo(budget2.category.getName(context))
        }
        budgetGroups.addAll(list)
    }

    // Groups with a positive amount come first, each part sorted by category name
    private fun partitionAndSort() {
        // For example, [Food 50, Rent 0, Bus 20] becomes [Bus, Food, Rent].
        val lists = ArrayList<Any>()
        val budgetItems = ArrayList<Any>()
        for (item in budgetGroups) {
            val budget = (item as List<*>)[0] as Budget
            // A group whose first Budget has no category is dropped.
            if (budget.category != null) {
                if (budget.amount > 0) {
                    budgetItems.add(item)
                } else {
                    lists.add(item)
                }
            }
        }
        budgetGroups.clear()
        sortGroups(budgetItems)
        sortGroups(lists)
    }

    fun setItems(items: MutableList<Any>) {
        budgetGroups = items
        // An empty list skips the partitioning and is shown as it is.
        if (items.size > 0) partitionAndSort()
        notifyDataSetChanged()
    }

    fun setPredicted(predicted: Boolean) {
        this.predicted = predicted
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = budgetGroups.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val groupHolder = holder as BudgetGroupHolder
        // The cast always holds, because onCreateViewHolder creates only BudgetGroupHolder.
        groupHolder.bind(budgetGroups[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(
            R.layout.budget_group_item, parent, false
        )
        return BudgetGroupHolder(context, itemView)
    }

    inner class BudgetGroupHolder(private val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(obj: Any) {
            val categoriesRecycler = itemView.findViewById<RecyclerView>(R.id.listBudgetCategories).apply {
                setHasFixedSize(true)
                itemAnimator = DefaultItemAnimator()
                // The inner list does not scroll on its own, so the outer list does all the
                // scrolling.
                layoutManager = object : LinearLayoutManager(context) {
                    override fun canScrollVertically(): Boolean = false
                }
            }
            // Every bind builds a new inner adapter with the current predicted value.
            categoriesRecycler.adapter = BudgetCategoryAdapter(context, obj as List<Budget>, listener, predicted)
        }
    }
}
