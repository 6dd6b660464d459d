/*
 * Fragment getters for category_delete_bottom_sheet_dialog built on FragmentViews.find. Each read
 * looks the id up in the fragment's current view and gives null when there is none, so code
 * running after onDestroyView must use ?. on the result.
 */
package kotlinx.android.synthetic.main.category_delete_bottom_sheet_dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixreren.android.R
import kotlinx.android.synthetic.main.FragmentViews

// Views of layout category_delete_bottom_sheet_dialog, looked up by id in the fragment's view.
val Fragment.buttonDelete get() = FragmentViews.find<TextView>(this, R.id.buttonDelete)
val Fragment.categoryForColor get() = FragmentViews.find<ImageView>(this, R.id.categoryForColor)
val Fragment.categoryForIcon get() = FragmentViews.find<ImageView>(this, R.id.categoryForIcon)
val Fragment.categoryForName get() = FragmentViews.find<TextView>(this, R.id.categoryForName)
val Fragment.categoryForSubColor get() = FragmentViews.find<ImageView>(this, R.id.categoryForSubColor)
val Fragment.categoryOfColor get() = FragmentViews.find<ImageView>(this, R.id.categoryOfColor)
val Fragment.categoryOfIcon get() = FragmentViews.find<ImageView>(this, R.id.categoryOfIcon)
val Fragment.categoryOfName get() = FragmentViews.find<TextView>(this, R.id.categoryOfName)
val Fragment.categorySubColor get() = FragmentViews.find<ImageView>(this, R.id.categorySubColor)
val Fragment.lCategorySelect get() = FragmentViews.find<View>(this, R.id.lCategorySelect)
val Fragment.layoutProgress get() = FragmentViews.find<View>(this, R.id.layoutProgress)
val Fragment.tvCancel get() = FragmentViews.find<TextView>(this, R.id.tvCancel)
