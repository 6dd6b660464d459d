/*
 * Extension properties give any Activity typed access to the swipe-to-connect screen. This covers
 * the slider icon, target, background and container, the arrows and hint, the connecting and
 * continue texts, the pulse container with two circles, the error text and a close button. Each
 * read repeats findViewById.
 */
package kotlinx.android.synthetic.main.swipe_to_connect_activity

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ixreren.android.R

// Views of layout swipe_to_connect_activity, looked up by id.
val Activity.iconSlider: ImageView get() = findViewById(R.id.iconSlider)
val Activity.targetSlider: View get() = findViewById(R.id.targetSlider)
val Activity.sliderBackground: View get() = findViewById(R.id.sliderBackground)
val Activity.sliderContainer: FrameLayout get() = findViewById(R.id.sliderContainer)
val Activity.arrows: View get() = findViewById(R.id.arrows)
val Activity.slideHint: TextView get() = findViewById(R.id.slideHint)
val Activity.connecting: TextView get() = findViewById(R.id.connecting)
val Activity.continueButton: TextView get() = findViewById(R.id.continueButton)
val Activity.pulseContainer: FrameLayout get() = findViewById(R.id.pulseContainer)
val Activity.circle1: View get() = findViewById(R.id.circle1)
val Activity.circle2: View get() = findViewById(R.id.circle2)
val Activity.errorMessage: TextView get() = findViewById(R.id.errorMessage)
/**
 * This is a TextView here while the notifications layout's closeButton is an ImageView; importing
 * both packages makes the name ambiguous.
 */
val Activity.closeButton: TextView get() = findViewById(R.id.closeButton)
