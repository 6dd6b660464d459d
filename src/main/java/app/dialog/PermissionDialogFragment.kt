/*
 * Shows a permission prompt that the user cannot cancel. Its icon, title and message depend on an
 * integer type, and it reports the user's choice to a PermissionListener. The caller must set the
 * listener and type before the dialog is built, because onCreateDialog reads both only once. Each
 * button passes the stored type to the listener and then dismisses the dialog.
 */
package app.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.ixreren.android.R
import com.ixreren.android.R.id as ViewIds

class PermissionDialogFragment : DialogFragment() {

    private var type: Int = 0
    /**
     * Nullable, so clicks still dismiss the dialog when no listener was set; the safe calls below
     * then do nothing.
     */
    private var listener: PermissionListener? = null

    fun setListener(listerner: PermissionListener) {
        this.listener = listerner
    }

    fun setType(type: Int) {
        this.type = type
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context!!)

        @SuppressLint("InflateParams")
        val view = LayoutInflater.from(activity).inflate(R.layout.permission_acess_dialog, null)
        builder.setView(view)

        // The positive click always passes 0 as the request code, so the listener can tell prompts
        // apart only by type.
        view.findViewById<TextView>(ViewIds.positiveButton).setOnClickListener {
            listener?.onPositiveClick(type, 0)
            dismiss()
        }

        view.findViewById<TextView>(ViewIds.button).setOnClickListener {
            listener?.onNegativeClick(type)
            dismiss()
        }

        // Only 7777 and 8888 fill in content; any other type leaves the image and texts as the
        // layout defines them.
        when (type) {
            // location permission
            7777 -> {
                view.findViewById<ImageView>(ViewIds.image).setImageDrawable(
                    ContextCompat.getDrawable(context!!, R.drawable.location))
                view.findViewById<TextView>(ViewIds.title).text =
                    getString(R.string.permission_location_title)
                view.findViewById<TextView>(ViewIds.message).text =
                    getString(R.string.permission_location_message)
            }
            // file access permission
            8888 -> {
                view.findViewById<ImageView>(ViewIds.image).setImageDrawable(
                    ContextCompat.getDrawable(context!!, R.drawable.archive))
                view.findViewById<TextView>(ViewIds.title).text =
                    getString(R.string.permission_files_title)
                view.findViewById<TextView>(ViewIds.message).text =
                    getString(R.string.permission_files_message)
            }
        }

        val dialog = builder.create()
        // Back-press cancel and outside touches are both off, so the user can leave only through
        // the two buttons, and each reports to the listener before dismissing.
        isCancelable = false
        dialog.setCanceledOnTouchOutside(false)

        // Replaces the window's default background with the rounded drawable, so the dialog takes
        // on its corners.
        dialog.window?.setBackgroundDrawableResource(R.drawable.button_white_round_corner_8dp)

        return dialog
    }

}
