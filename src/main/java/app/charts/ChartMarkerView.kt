/*
 * Shows the label of a highlighted chart point in a text view and draws it centred above that
 * point at the top of the chart. Views inside the marker are looked up once and then kept in a
 * map.
 */
package app.charts

import android.content.Context
import android.view.View
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Utils
import com.ixreren.android.R

class ChartMarkerView(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {
    /**
     * Created on the first lookup, not at construction.
     */
    private var viewCache: HashMap<Int, View>? = null

    override fun refreshContent(e: Entry, highlight: Highlight) {
        (findCachedView(R.id.tvContent) as TextView).apply {
            // Entries that carry data show its first two characters. Entries without data show
            // their x value plus one, so the point at x 0 reads "1".
            text = if (e.data != null) {
                (e.data as String).substring(0, 2)
            } else {
                Utils.formatNumber(e.x + 1, 0, true)
            }
        }

        super.refreshContent(e, highlight)
    }

    override fun getOffsetForDrawingAtPoint(xpos: Float, ypos: Float): MPPointF {
        // Subtracting half the width centres the marker on the point. Subtracting ypos moves it to
        // the chart's top edge, so a point at ypos 120 gets a marker drawn at y 0.
        return MPPointF(-(width.toFloat() / 2), -ypos)
    }

    fun findCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        // Any id after the first call is answered from the map without searching the layout again.
        return cache.getOrPut(id) { findViewById(id) }
    }

}
