/*
 * Shows a fixed warning from the category_warning_dialog layout on a rounded background; its only
 * action is the cancel text, which closes the dialog once onCreate has wired it.
 */
package ui.category.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ixreren.android.R

class CategoryWarningDialog(context: Context) : Dialog(context, R.style.Widget_Ixreren_Dialog_Alert) {

    init {
        val contentView = View.inflate(context, R.layout.category_warning_dialog, null)
        setContentView(contentView)
        window!!.setBackgroundDrawableResource(R.drawable.background_daynight_corner_16dp)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.category_cancel_value).setOnClickListener { dismiss() }
    }

}
