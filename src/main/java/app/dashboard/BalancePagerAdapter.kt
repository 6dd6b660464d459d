/*
 * Pages through a list of prebuilt views. instantiateItem attaches the view at a position and
 * returns that view as the page key, which isViewFromObject then matches. getItemPosition reports
 * POSITION_NONE for views no longer in the list, so the pager drops them on the next
 * notifyDataSetChanged.
 */
package app.dashboard

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class BalancePagerAdapter(context: Context) : PagerAdapter() {
    val views: MutableList<View> = ArrayList()

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
        // The page is also dropped from views, so getCount shrinks whenever the pager destroys a
        // page.
        views.remove(item)
    }

    override fun getCount(): Int = views.size

    override fun getItemPosition(`object`: Any): Int {
        val index = views.indexOf(`object`)
        return if (index == -1) POSITION_NONE else index
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    fun insertView(position: Int, view: View) {
        // Neither insertView nor addView notifies the pager, so the caller must call
        // notifyDataSetChanged afterwards.
        views.add(position, view)
    }

    fun addView(view: View) = views.add(view)

    override fun getPageTitle(position: Int): String = views[position].tag.toString()

    /**
     * If the object is not in views, indexOf returns -1 and removeAt throws
     * IndexOutOfBoundsException.
     */
    fun removeView(`object`: Any) {
        val index = views.indexOf(`object`)
        views.removeAt(index)
        notifyDataSetChanged()
    }
}
