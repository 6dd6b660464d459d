/*
 * Runs a swipe-to-connect screen for one institution: the user drags an icon down onto a target,
 * the slider then collapses, a connecting state with a ring loader appears, and the WalletLinkSync
 * presenter is asked to create a link from the stored connection attributes. The presenter answers
 * through the LinkListener callbacks, which fade in either a success panel with a pulse animation
 * or an error panel. Institution, connection attributes and account type are read in onCreate and
 * written back in onSaveInstanceState so they survive recreation. The drag bounds come from
 * positions captured after the first layout pass.
 */
package com.ixreren.android.features.accounts

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.app.AppCompatActivity
import app.ui.RingLoaderView
import app.wallet.sync.ConnectionAttrs
import app.wallet.sync.LinkListener
import app.wallet.sync.WalletLinkSync
import com.ixreren.android.R
import com.ixreren.android.features.creditcards.CardsListActivity
import com.ixreren.android.models.AccountType
import com.ixreren.android.models.Institution
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.swipe_to_connect_activity.*
import java.util.LinkedHashMap

class SwipeToConnectActivity : AppCompatActivity(), View.OnTouchListener, LinkListener {

	private lateinit var institution: Institution
	private lateinit var connectionAttrs: ConnectionAttrs
	private lateinit var accountType: AccountType
	/**
	 * Both bounds stay 0 until the first global layout fills them in, so the drag range is only
	 * correct after layout.
	 */
	private var iconStartY = 0f
	private var targetY = 0f
	/**
	 * Difference between the icon's top and the finger's raw Y at press time, so the icon keeps
	 * its grip point instead of jumping to the finger.
	 */
	private var dragOffset = 0f
	private val presenter by lazy { WalletLinkSync(this) }
	/**
	 * Cleared once the slide completes; after that touches on the icon are still consumed but no
	 * longer move it.
	 */
	private var swipeEnabled = true

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.swipe_to_connect_activity)
		// Each value prefers the saved bundle, then the intent extra, then a default, so a
		// restored screen keeps what it had before recreation.
		institution = if (savedInstanceState != null) savedInstanceState.get(INSTITUTION_KEY) as Institution
		else if (intent.hasExtra(INSTITUTION_KEY)) intent.getSerializableExtra(INSTITUTION_KEY) as Institution
		else Institution()

		connectionAttrs = if (savedInstanceState != null) savedInstanceState.get(CONNECTION_ATTRS_KEY) as ConnectionAttrs
		else if (intent.hasExtra(CONNECTION_ATTRS_KEY)) intent.getSerializableExtra(CONNECTION_ATTRS_KEY) as ConnectionAttrs
		else ConnectionAttrs(LinkedHashMap())
		accountType = if (savedInstanceState != null) savedInstanceState.get(ADD_ACCOUNT_ACCOUNT_TYPE_KEY) as AccountType
		else if (intent.hasExtra(ADD_ACCOUNT_ACCOUNT_TYPE_KEY)) intent.getSerializableExtra(ADD_ACCOUNT_ACCOUNT_TYPE_KEY) as AccountType
		else AccountType.CREDIT_CARD

		Picasso.get()
			.load(institution.rightLogoPath)
			.placeholder(R.drawable.default_account)
			.into(iconSlider)
		iconSlider.setOnTouchListener(this)
		// The listener removes itself after the first call so later layout passes, such as the
		// panels appearing, do not overwrite the recorded start and target positions.
		iconSlider.viewTreeObserver
			.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
				override fun onGlobalLayout() {
					iconStartY = iconSlider.y
					targetY = targetSlider.y
					iconSlider.viewTreeObserver.removeOnGlobalLayoutListener(this)
				}
			})
	}

	override fun onDestroy() {
		// Because the presenter is lazy, this also creates it if no link was ever requested.
		presenter.detach()
		super.onDestroy()
	}

	override fun onSaveInstanceState(outState: Bundle) {
		outState.putSerializable(INSTITUTION_KEY, institution)
		outState.putSerializable(CONNECTION_ATTRS_KEY, connectionAttrs)
		outState.putSerializable(ADD_ACCOUNT_ACCOUNT_TYPE_KEY, accountType)
		super.onSaveInstanceState(outState)
	}

	/**
	 * Returns false only for a null event or an unhandled action on the active icon; every other
	 * case, including other views, reports the event as consumed.
	 */
	override fun onTouch(view: View?, event: MotionEvent?): Boolean {
		if (view != null && view.id == R.id.iconSlider && swipeEnabled) {
			if (event == null) {
				return false
			}
			when (event.action) {
				// Example: icon at y=100 pressed at rawY=160 gives an offset of -60; moving to
				// rawY=300 places it at 240 before clamping.
				MotionEvent.ACTION_DOWN -> dragOffset = view.y - event.rawY
				MotionEvent.ACTION_MOVE -> {
					var y = event.rawY + dragOffset
					// Clamping keeps the icon between its start and the target, which also makes
					// an exact match with targetY possible on release.
					if (y < iconStartY) y = iconStartY
					else if (y > targetY) y = targetY
					view.y = y
				}
				MotionEvent.ACTION_UP -> {
					// Released short of the target it springs back; released on it, the slide
					// finishes.
					if (view.y < targetY) view.animate().y(iconStartY).start()
					else if (view.y == targetY) finishSlide()
				}
				else -> return false
			}
		}
		return true
	}

	override fun onLoading() {
		// do nothing
	}

	/**
	 * The continue button is wired only here, so it does nothing before a successful link.
	 */
	override fun onSuccess() {
		val successLayout = findViewById<View>(R.id.successLayout)
		successLayout.alpha = 0f
		successLayout.visibility = View.VISIBLE
		continueButton.setOnClickListener {
			val intent: Intent = when (accountType) {
				AccountType.CREDIT_CARD -> Intent(this@SwipeToConnectActivity, CardsListActivity::class.java)
				else -> Intent(this@SwipeToConnectActivity, AccountsListActivity::class.java)
			}
			// Clears activities above the chosen list screen if it is already in the back stack.
			intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
			startActivity(intent)
		}
		successLayout.translationY = 100f
		successLayout.animate()
			.alpha(1f)
			.translationY(0f)
			.setDuration(200)
			.start()
		// After a 300 ms pause the container pulses 1 to 1.2 to 1 over 700 ms, and only when that
		// ends do both circles grow from 0.1 to full size.
		successLayout.postDelayed({
			val set = AnimatorSet()
			val scaleX = ObjectAnimator.ofFloat(pulseContainer, "scaleX", 1f, 1.2f, 1f)
			val scaleY = ObjectAnimator.ofFloat(pulseContainer, "scaleY", 1f, 1.2f, 1f)
			set.playTogether(scaleX, scaleY)
			set.duration = 700
			set.addListener(object : AnimatorListenerAdapter() {
				override fun onAnimationEnd(animation: Animator) {
					circle1.scaleX = 0.1f
					circle1.scaleY = 0.1f
					circle2.scaleX = 0.1f
					circle2.scaleY = 0.1f
					circle1.visibility = View.VISIBLE
					circle2.visibility = View.VISIBLE
					circle1.animate().scaleX(1f).scaleY(1f).setDuration(200).start()
					circle2.animate().scaleX(1f).scaleY(1f).setDuration(200).start()
				}
			})
			set.start()
		}, 300)
	}

	override fun onError(e: String?) {
		val errorLayout = findViewById<View>(R.id.errorLayout)
		errorLayout.alpha = 0f
		errorLayout.visibility = View.VISIBLE
		// A null message falls back to the default error string.
		errorMessage.text = e ?: getString(R.string.error_message_default)
		closeButton.setOnClickListener { finish() }
		errorLayout.animate()
			.alpha(1f)
			.start()
	}

	private fun finishSlide() {
		swipeEnabled = false
		arrows.animate().alpha(0f).setDuration(300).start()
		animateSliderAway(300)
	}

	/**
	 * Two animators with the same duration and interpolator shrink the background's height and
	 * move its Y to the target's; only the position animator's end listener hides the slider parts
	 * and moves on.
	 */
	private fun animateSliderAway(duration: Long) {
		ValueAnimator.ofInt(sliderBackground.height, targetSlider.height)
			.apply {
				interpolator = DecelerateInterpolator()
				this.duration = duration
				addUpdateListener { animation ->
					sliderBackground.layoutParams.height = animation.animatedValue as Int
					sliderBackground.requestLayout()
				}
			}
			.start()
		ValueAnimator.ofFloat(sliderBackground.y, targetSlider.y)
			.apply {
				interpolator = DecelerateInterpolator()
				this.duration = duration
				addUpdateListener { animation ->
					sliderBackground.y = animation.animatedValue as Float
					sliderBackground.requestLayout()
				}
				addListener(object : AnimatorListenerAdapter() {
					override fun onAnimationEnd(animation: Animator) {
						sliderBackground.visibility = View.GONE
						targetSlider.visibility = View.GONE
						arrows.visibility = View.GONE
						showConnecting()
					}
				})
			}
			.start()
	}

	private fun showConnecting() {
		slideHint.animate().alpha(0f).start()
		connecting.apply {
			alpha = 0f
			visibility = View.VISIBLE
		}
		connecting.animate().alpha(1f).start()
		// The link request waits for the icon to reach the container, so the loader and the
		// presenter call start after this 200 ms move.
		iconSlider.animate()
			.y(sliderContainer.y)
			.setDuration(200)
			.setInterpolator(DecelerateInterpolator())
			.setListener(object : AnimatorListenerAdapter() {
				override fun onAnimationEnd(animation: Animator) {
					moveIconToContainer()
					presenter.createLink(connectionAttrs)
				}
			})
			.start()
	}

	/**
	 * Adds a [RingLoaderView] at the position of the icon and keeps the icon in front of it.
	 */
	private fun moveIconToContainer() {
		// The loader copies the icon's size and position so it rings the icon, and bringToFront
		// keeps the icon drawn above it.
		val ringLoader = RingLoaderView(this)
		ringLoader.layoutParams = ViewGroup.LayoutParams(
			iconSlider.width,
			iconSlider.height
		)
		ringLoader.x = iconSlider.x
		ringLoader.y = iconSlider.y
		sliderContainer.addView(ringLoader)
		iconSlider.bringToFront()
		ringLoader.startAnimation()
	}

	companion object {

		/**
		 * These keys are shared by the intent extras and the saved-state bundle.
		 */
		const val ADD_ACCOUNT_ACCOUNT_TYPE_KEY = "account_type"
		const val INSTITUTION_KEY = "institution"
		const val CONNECTION_ATTRS_KEY = "connectionAttrs"
	}
}
