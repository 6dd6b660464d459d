/*
 * Finishes a fade-out by setting the held adapter on the RecyclerView, then fades the list back in
 * over 200 ms. The listener is cleared first, so the end of the fade-in doesn't repeat the swap.
 * The other callbacks do nothing.
 */
package app.invoice

import android.animation.Animator
import androidx.recyclerview.widget.RecyclerView

internal class FadeSwapListener(private val view: RecyclerView,
                                private val adapter: RecyclerView.Adapter<*>?) : Animator.AnimatorListener {

  override fun onAnimationEnd(animation: Animator) {
    view.adapter = adapter
    view.animate().alpha(1f).setListener(null).setDuration(200).start()
  }

  override fun onAnimationCancel(animation: Animator) {}

  override fun onAnimationRepeat(animation: Animator) {}

  override fun onAnimationStart(animation: Animator) {}
}
