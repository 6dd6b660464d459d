/*
 * Shows one legend row per category in a report, with colour, icon, name, absolute total and share
 * of the summed totals. updateCategories replaces the rows and recomputes the total that every
 * bound row divides by, so binding relies on totalAmount matching the current list. Taps are
 * passed to the listener.
 */
package app.report.categories

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R
import com.ixreren.android.models.report.CategoryData
import kotlin.math.abs
import app.ui.Money
import com.ixreren.android.R.id as ViewIds

class CategoryLegendAdapter(private val context: Context,
                            list: List<CategoryData>,
                            val listerner: OnCategoryClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val categories: MutableList<CategoryData> by lazy { arrayListOf<CategoryData>() }
    /**
     * Sum of the signed category totals, reset and rebuilt on each updateCategories call; clear
     * leaves it unchanged.
     */
    private var totalAmount = 0.0f

    init {
        updateCategories(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.categories_legend_item, parent, false)

        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CategoryViewHolder) holder.bind(categories[position])
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    fun updateCategories(list: List<CategoryData>) {
        totalAmount = 0.0f
        categories.clear()
        categories.addAll(list)

        for (data in categories) {
            totalAmount += data.total
        }

        notifyDataSetChanged()
    }

    fun clear() {
        categories.clear()
        notifyDataSetChanged()
    }

    interface OnCategoryClickListener {
        fun onCategoryClick(data: CategoryData)
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(categoryData: CategoryData) = with(itemView) {
            val category = categoryData.category

            // Separator lines sit between rows, so the first row hides its own.
            findViewById<View>(ViewIds.separator).visibility =
                if (adapterPosition == 0) View.GONE else View.VISIBLE

            val colorIcon = findViewById<ImageView>(ViewIds.categoryColor)
            colorIcon.setColorFilter(category.colorInt)

            val categoryIcon = findViewById<ImageView>(ViewIds.categoryIcon)
            categoryIcon.setImageResource(category.getIconIdByGroup(context))

            // Totals are summed with their sign, but each row uses its absolute value, so the
            // outer abs below fixes the sign. With totals -30 and -70, totalAmount is -100 and the
            // first row gives 3000 / -100 = -30, shown as 30%.
            val percent = (abs(categoryData.total) * 100) / totalAmount

            val categoryPercent = findViewById<TextView>(ViewIds.categoryPercent)
            categoryPercent.text = Money.formatFloatOptions(abs(percent), false) + "%"

            val categoryName = findViewById<TextView>(ViewIds.categoryName)
            categoryName.text = category.getName(context)

            val categoryTotal = findViewById<TextView>(ViewIds.categoryAmount)
            categoryTotal.text = Money.formatFloatOptions(abs(categoryData.total), false)

            // The listener receives the row's CategoryData captured at bind time.
            setOnClickListener { listerner.onCategoryClick(categoryData) }
        }
    }

}
