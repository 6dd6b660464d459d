/*
 * Activity getters for the views of categories_edit_activity. Every read repeats findViewById, and
 * the non-null return types make a read throw NullPointerException before setContentView or when
 * the id is missing from the layout.
 */
package kotlinx.android.synthetic.main.categories_edit_activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R

// Views of layout categories_edit_activity, looked up by id.
val Activity.buttonSave: View get() = findViewById(R.id.buttonSave)
val Activity.categoryIcon: ImageView get() = findViewById(R.id.categoryIcon)
/**
 * categoryName and categoryParentName are both EditText, so their text comes back as Editable and
 * needs toString() for a String.
 */
val Activity.categoryName: EditText get() = findViewById(R.id.categoryName)
val Activity.categoryParentName: EditText get() = findViewById(R.id.categoryParentName)
val Activity.imgDone: ImageView get() = findViewById(R.id.imgDone)
val Activity.ivCategoryColor: ImageView get() = findViewById(R.id.ivCategoryColor)
val Activity.ivCategoryNewSubColor: ImageView get() = findViewById(R.id.ivCategoryNewSubColor)
val Activity.ivMenuCategory: ImageView get() = findViewById(R.id.ivMenuCategory)
val Activity.layoutCategoryParent: View get() = findViewById(R.id.layoutCategoryParent)
val Activity.layoutContentCategory: View get() = findViewById(R.id.layoutContentCategory)
val Activity.layoutContentParentCategory: View get() = findViewById(R.id.layoutContentParentCategory)
val Activity.layoutNameCategory: View get() = findViewById(R.id.layoutNameCategory)
val Activity.listColor: RecyclerView get() = findViewById(R.id.listColor)
val Activity.listIcons: RecyclerView get() = findViewById(R.id.listIcons)
val Activity.progress: ProgressBar get() = findViewById(R.id.progress)
val Activity.textCategoryNameFather: TextView get() = findViewById(R.id.textCategoryNameFather)
val Activity.textListIcon: TextView get() = findViewById(R.id.textListIcon)
/**
 * Same name as the getter in block_code_activity; which one a file uses depends only on its
 * import.
 */
val Activity.toolbarCustomTitle: TextView get() = findViewById(R.id.toolbarCustomTitle)
val Activity.toolbarItemDelete: ImageView get() = findViewById(R.id.toolbarItemDelete)
val Activity.toolbarItemFiled: ImageView get() = findViewById(R.id.toolbarItemFiled)
val Activity.tvSelectFather: TextView get() = findViewById(R.id.tvSelectFather)
