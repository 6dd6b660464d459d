/*
 * Shows a list of attachments in a RecyclerView. The list mixes files picked on the device
 * (AttachmentItem), which are uploaded through S3Uploader the first time they are bound, with
 * already-stored Attachment records and a trailing row that acts as the add button. New picks are
 * prepended so the add row stays at the end. Remove, click and add taps on each row go to the
 * AttachmentListener. UploadCallback reports upload results to the same listener and drops the row
 * again when an upload fails.
 */
package app.accounts.filter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R
import com.ixreren.android.models.Attachment
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File
import app.s3upload.S3Uploader
import com.ixreren.android.R.id as ViewIds

/**
 * The adapter changes items in place, so the list the caller passed and the rows shown are the
 * same object. Rows are either AttachmentItem or Attachment; any other type only gets its text
 * color set when bound.
 */
class AttachmentAdapter(
    private val context: Context,
    private var items: MutableList<Any>,
    private val listener: AttachmentListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Appends an AttachmentItem with an empty filePath, which bind shows as the add button.
     * Because it is added here, it starts as the last row.
     */
    init {
        items.add(AttachmentItem())
    }

    /**
     * Inserting at index 0 keeps the add row last. With one picked file, items is [file, add], and
     * a new pick makes it [new, file, add].
     */
    fun prependItem(newItem: Any) {
        items.add(0, newItem)
        notifyItemInserted(0)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The cast holds because onCreateViewHolder only creates AttachmentViewHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AttachmentViewHolder).bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.attachment_item_adapter, parent, false)
        return AttachmentViewHolder(view)
    }

    inner class AttachmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Any) {
            // The color is reset first because holders are recycled and the add-row branch changes
            // this color.
            itemView.findViewById<TextView>(ViewIds.imageName).setTextColor(ContextCompat.getColor(itemView.context, R.color.lifetime_text))

            if (item is AttachmentItem) {
                if (item.filePath.isNotEmpty()) {
                    // uploadAttachment sets file before starting the upload, so later rebinds of
                    // the same item see a non-null file and do not upload again.
                    if (item.file == null) uploadAttachment(item)
                    // Only the row at position 0 hides its separator.
                    itemView.findViewById<View>(ViewIds.listSeparator).visibility = when (adapterPosition) {
                        0 -> View.GONE
                        else -> View.VISIBLE
                    }
                    Picasso.get().load(item.uri).fit().centerCrop()
                        .into(itemView.findViewById<CircleImageView>(ViewIds.imageThumbnail))
                    itemView.findViewById<TextView>(ViewIds.imageName).text = item.file?.name
                    itemView.findViewById<ImageView>(ViewIds.imageRemove).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(ViewIds.imgAdd).visibility = View.GONE
                    itemView.findViewById<ImageView>(ViewIds.imageRemove).setOnClickListener {
                        // file is set by uploadAttachment on the first bind, so rows with a
                        // non-empty filePath always have it.
                        item.file?.let { file ->
                            items.remove(item)
                            listener?.onAttachmentRemoved(file.name)
                            notifyItemRemoved(adapterPosition)
                        }
                    }
                    itemView.setOnClickListener {
                        listener?.onAttachmentClicked(item.file!!.name)
                    }
                } else {
                    // Show this row as the button for adding a new attachment
                    itemView.findViewById<View>(ViewIds.listSeparator).visibility = when (adapterPosition) {
                        0 -> View.GONE
                        else -> View.VISIBLE
                    }

                    itemView.findViewById<ImageView>(ViewIds.imageRemove).visibility = View.GONE
                    itemView.findViewById<ImageView>(ViewIds.imgAdd).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(ViewIds.imageName).text = itemView.context.getString(R.string.edit_transactions_attachments_add)
                    itemView.findViewById<TextView>(ViewIds.imageName).setTextColor(ContextCompat.getColor(itemView.context, R.color.text_bory2))
                    itemView.setOnClickListener {
                        listener?.onAddAttachment()
                    }
                }
            } else if (item is Attachment) {
                // Remote attachments load from their stored URL and show the pdf_model drawable
                // while the image is loading.
                Picasso.get()
                    .load(item.fileUrl)
                    .placeholder(R.drawable.pdf_model).fit().centerCrop()
                    .into(itemView.findViewById<CircleImageView>(ViewIds.imageThumbnail))
                itemView.findViewById<TextView>(ViewIds.imageName).text = item.fileName
                itemView.findViewById<ImageView>(ViewIds.imageRemove).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(ViewIds.imgAdd).visibility = View.GONE
                itemView.findViewById<ImageView>(ViewIds.imageRemove).setOnClickListener {
                    listener?.onAttachmentRemoved(item.fileName)
                    // The listener is told before the row leaves items. adapterPosition still
                    // gives the old index here, because the view has not yet been notified.
                    items.remove(item)
                    notifyItemRemoved(adapterPosition)
                }
                itemView.setOnClickListener {
                    listener?.onAttachmentClicked(item.fileName)
                }
            }
        }
    }

    private fun uploadAttachment(item: AttachmentItem) {
        item.file = File(item.filePath)
        item.file?.let { file ->
            val filePath = "attachments/${item.photoUUID}/${file.name}"
            S3Uploader(
                null,
                Attachment.BUCKET,
                filePath,
                file,
                UploadCallback(file, item)
            ).uploadAsync()
        }
    }

    /**
     * Every call to this interface goes through a nullable listener, so with no listener, taps and
     * upload results are ignored.
     */
    interface AttachmentListener {
        fun onUploadError()
        fun onUploadSuccess(file: File)
        fun onAttachmentRemoved(fileName: String)
        fun onAddAttachment()
        fun onAttachmentClicked(fileName: String)
    }

    inner class UploadCallback(
        private val file: File,
        private val item: AttachmentItem
    ) : S3Uploader.UploadListener {

        /**
         * Upload progress is not passed on.
         */
        override fun onProgress(progress: Int) {
        }

        override fun onSuccess() {
            listener?.onUploadSuccess(file)
        }

        override fun onFailure() {
            // The work is posted to the main thread because it changes items and notifies the
            // RecyclerView.
            ContextCompat.getMainExecutor(context).execute {
                // The item is matched by identity rather than data-class equality, so only this
                // exact instance is removed. An index of -1 means the row is already gone; then
                // nothing is removed or notified, but the error is still reported.
                val index = items.indexOfFirst { it === item }
                if (index >= 0) {
                    items.removeAt(index)
                    notifyItemRemoved(index)
                }
                listener?.onUploadError()
            }
        }
    }

    /**
     * A file picked on the device. The default instance, with an empty filePath, is the add-button
     * row, and file stays null until uploadAttachment sets it.
     */
    data class AttachmentItem(
        val uri: Uri? = null,
        val filePath: String = "",
        val photoUUID: String = "",
        var file: File? = null
    )
}
