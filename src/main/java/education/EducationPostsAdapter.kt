/*
 * Shows a list of education items as rows inflated from education_post_item. Each row has a
 * Picasso thumbnail, a title rendered from HTML, the item's URL and an action label. The adapter
 * stores the items as List<Any>, but onBindViewHolder casts each element to EducationItem, so any
 * other element type throws ClassCastException while binding. Every row uses the same view type
 * and PostViewHolder. A tap on a row opens the URL text that the row currently shows.
 */
package education

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R
import com.ixreren.android.models.education.BlogPost
import com.ixreren.android.models.education.EducationItem
import com.ixreren.android.utils.AppUtils
import com.squareup.picasso.Picasso
import com.ixreren.android.R.id as ViewIds

class EducationPostsAdapter(private var items: List<Any>, private val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast is unchecked against the declared List<Any>, so the caller must fill the list
        // with EducationItem instances only.
        val itemData: EducationItem = items[position] as EducationItem
        val holder: PostViewHolder = viewHolder as PostViewHolder
        holder.bind(itemData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val view: View = inflater.inflate(R.layout.education_post_item, parent, false)
        return PostViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class PostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * A null item returns without touching the views, so the row keeps whatever it showed
         * before.
         */
        fun bind(item: EducationItem?) {
            if(item != null) {
                // Opens the URL shown in the item's url field
                itemView.setOnClickListener {
                    val context: Context = itemView.context
                    // The URL is read from the TextView when the tap happens, not captured from
                    // item, so it is whatever the last bind wrote into the url field.
                    val postUrl: String = (itemView.findViewById(ViewIds.url) as TextView).text
                            .toString()
                    AppUtils.openUrl(context, postUrl)
                }
                // fit() scales the image to the ImageView's measured bounds.
                Picasso.get().load(item.getThumbnail())
                        .fit()
                        .into(itemView.findViewById(ViewIds.thumbnail) as ImageView)
                (itemView.findViewById(ViewIds.title) as TextView).text = Html
                        .fromHtml(item.getTitle())
                (itemView.findViewById(ViewIds.url) as TextView).text = item.getUrl()
                val buttonText: String
                // Only BlogPost items get the "see post" label, and every other EducationItem gets
                // the ebook label.
                buttonText = if (item is BlogPost) {
                    itemView.context.getString(R.string.education_see_post)
                } else {
                    itemView.context.getString(R.string.education_see_ebook)
                }
                (itemView.findViewById(ViewIds.action) as TextView).text = buttonText
            }
        }
    }
}
