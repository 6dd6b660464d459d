/*
 * Activity getters for the card editor layout credit_cards_edit_new. Each read calls findViewById
 * again, and the non-null types make a read throw NullPointerException when the id is missing or
 * the content view is not set yet.
 */
package kotlinx.android.synthetic.main.credit_cards_edit_new

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixreren.android.R
import com.ixreren.android.utils.CurrencyEditText

// Views of layout credit_cards_edit_new, looked up by id.
val Activity.btn_save: View get() = findViewById(R.id.btn_save)
val Activity.cardColor: ImageView get() = findViewById(R.id.cardColor)
val Activity.cardIcon: ImageView get() = findViewById(R.id.cardIcon)
/**
 * CurrencyEditText is the app's own field class; the layout must declare that class at cardLimit,
 * or the read throws ClassCastException.
 */
val Activity.cardLimit: CurrencyEditText get() = findViewById(R.id.cardLimit)
val Activity.cardName: EditText get() = findViewById(R.id.cardName)
val Activity.cards_edit_account_placeholder: View get() = findViewById(R.id.cards_edit_account_placeholder)
val Activity.cards_edit_closing_day_frame: View get() = findViewById(R.id.cards_edit_closing_day_frame)
val Activity.cards_edit_due_day_frame: View get() = findViewById(R.id.cards_edit_due_day_frame)
val Activity.changeColor: View get() = findViewById(R.id.changeColor)
val Activity.cycleDay: TextView get() = findViewById(R.id.cycleDay)
val Activity.dueDay: TextView get() = findViewById(R.id.dueDay)
val Activity.imgAccount: ImageView get() = findViewById(R.id.imgAccount)
val Activity.imgAccountColor: ImageView get() = findViewById(R.id.imgAccountColor)
val Activity.imgAccountIcon: ImageView get() = findViewById(R.id.imgAccountIcon)
val Activity.imgDone: ImageView get() = findViewById(R.id.imgDone)
val Activity.institutionIcon: ImageView get() = findViewById(R.id.institutionIcon)
val Activity.institutionName: TextView get() = findViewById(R.id.institutionName)
val Activity.layoutChangeColor: View get() = findViewById(R.id.layoutChangeColor)
val Activity.listColor: RecyclerView get() = findViewById(R.id.listColor)
val Activity.paymentAccount: TextView get() = findViewById(R.id.paymentAccount)
val Activity.paymentAccountRemove: ImageView get() = findViewById(R.id.paymentAccountRemove)
/**
 * progress, imgDone and listColor share names with the categories_edit_activity getters; the
 * import decides which layout's getter a file uses.
 */
val Activity.progress: ProgressBar get() = findViewById(R.id.progress)
