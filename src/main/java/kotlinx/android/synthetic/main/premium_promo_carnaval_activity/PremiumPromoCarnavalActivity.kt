/*
 * Extension properties give any Activity typed access to the promotional premium screen: close
 * controls, price and period, a progress section and a warning section with its error texts, legal
 * links, the scroll container, and separate day, hour, minute and second texts. Every read calls
 * findViewById again.
 */
package kotlinx.android.synthetic.main.premium_promo_carnaval_activity

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.ixreren.android.R

// Views of layout premium_promo_carnaval_activity, looked up by id.
val Activity.close: ImageView get() = findViewById(R.id.close)
val Activity.closePage: TextView get() = findViewById(R.id.closePage)
val Activity.closePageError: TextView get() = findViewById(R.id.closePageError)
/**
 * Two progress views coexist here: layoutPremiumProgress is a FrameLayout and layoutProgress a
 * LinearLayout. The name layoutProgress is a FrameLayout in the notifications layout, so the
 * imported package fixes which type a caller gets.
 */
val Activity.layoutPremiumProgress: FrameLayout get() = findViewById(R.id.layoutPremiumProgress)
val Activity.layoutProgress: LinearLayout get() = findViewById(R.id.layoutProgress)
val Activity.layoutWarning: LinearLayout get() = findViewById(R.id.layoutWarning)
val Activity.messageDetails: TextView get() = findViewById(R.id.messageDetails)
val Activity.period: TextView get() = findViewById(R.id.period)
val Activity.price: TextView get() = findViewById(R.id.price)
val Activity.privacyPolicy: TextView get() = findViewById(R.id.privacyPolicy)
val Activity.promoKey: LinearLayout get() = findViewById(R.id.promoKey)
val Activity.scrollView: ScrollView get() = findViewById(R.id.scrollView)
val Activity.termsOfUse: TextView get() = findViewById(R.id.termsOfUse)
val Activity.textDay: TextView get() = findViewById(R.id.textDay)
val Activity.textHours: TextView get() = findViewById(R.id.textHours)
val Activity.textMinutes: TextView get() = findViewById(R.id.textMinutes)
val Activity.textSeconds: TextView get() = findViewById(R.id.textSeconds)
val Activity.textSubTextError: TextView get() = findViewById(R.id.textSubTextError)
val Activity.textTitleError: TextView get() = findViewById(R.id.textTitleError)
