package adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.ixreren.android.models.Attachment
import com.squareup.picasso.Picasso

/**
 * One page per attachment of a transaction (ImageActivity), in list order so that the position
 * given by the caller points at the same attachment. Each page shows the image at the
 * attachment's fileUrl (a remote URL, or "file:" for a local copy).
 */
class ImagePagerAdapter(private val context: Context, private val attachments: List<Attachment>) : PagerAdapter() {

    override fun getCount(): Int = attachments.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.contentDescription = attachments[position].fileName
        val url = attachments[position].fileUrl
        if (!url.isNullOrEmpty()) {
            Picasso.get().load(url).into(imageView)
        }
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
