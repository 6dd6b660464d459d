/*
 * Draws a pulsing loader of two green stroked rings on one centre. Each ring grows from one to
 * three times half the view width while fading from 0.8 alpha to transparent over 2000 ms, and the
 * second ring starts 500 ms after the first. Each ring owns an AnimatorSet of a radius animator
 * and an alpha animator; every animator frame invalidates the view, and onDraw reads the current
 * values. Animation begins only through startAnimation; detaching cancels the running sets, and
 * reattaching restarts the ones that were running.
 */
package app.ui

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.ixreren.android.R

class RingLoaderView(ctx: Context, repeat: Boolean = true) : View(ctx),
    ValueAnimator.AnimatorUpdateListener {

    private class RingAnimation(
        startRadius: Float,
        stopRadius: Float,
        startAlpha: Float,
        stopAlpha: Float,
        color: Int,
        startDelay: Long,
        duration: Long,
        stroke: Boolean,
        strokeLineWidth: Float,
        repeat: Boolean,
        updateListener: ValueAnimator.AnimatorUpdateListener
    ) {
        /**
         * Produces the radius multiplier that draw applies to maxRadius.
         */
        private val animator = ValueAnimator.ofFloat(startRadius, stopRadius)
        /**
         * Produces the alpha fraction that draw scales to 0–255.
         */
        private val animator2 = ValueAnimator.ofFloat(startAlpha, stopAlpha)
        private val set = AnimatorSet()
        private val paint = Paint()

        init {
            animator.duration = duration
            animator.addUpdateListener(updateListener)
            animator.interpolator = DecelerateInterpolator()

            animator2.duration = duration
            animator2.addUpdateListener(updateListener)
            animator2.interpolator = DecelerateInterpolator()

            // With repeat set, both animators loop forever, so the set never finishes on its own.
            if (repeat) {
                animator.repeatCount = ValueAnimator.INFINITE
                animator2.repeatCount = ValueAnimator.INFINITE
            }

            set.playTogether(animator, animator2)
            // The delay offsets the second ring so the two pulses alternate.
            set.startDelay = startDelay

            paint.color = color
            paint.alpha = (startAlpha * 255).toInt()
            paint.isAntiAlias = true

            if (stroke) {
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = strokeLineWidth
            } else {
                paint.style = Paint.Style.FILL
            }
        }

        fun draw(c: Canvas, cx: Int, cy: Int, maxRadius: Float) {
            // Reads both animators at draw time, so the ring reflects the latest values whichever
            // animator triggered the redraw.
            paint.alpha = ((animator2.animatedValue as Float) * 255).toInt()
            c.drawCircle(cx.toFloat(), cy.toFloat(), maxRadius * (animator.animatedValue as Float), paint)
        }

        fun start() {
            set.start()
        }

        private var paused = false

        /**
         * Records whether the set had started before cancelling, so resume restarts only a ring
         * that was running.
         */
        fun cancel() {
            paused = set.isStarted
            set.cancel()
        }

        /**
         * Restarting begins again from the start values and re-applies the start delay.
         */
        fun resume() {
            if (paused) {
                paused = false
                set.start()
            }
        }
    }

    private val rings: ArrayList<RingAnimation> = ArrayList()

    init {
        // In the layout editor no rings are created, so the preview draws nothing.
        if (!isInEditMode) {
            rings.add(RingAnimation(
                1.0F, 3.0F, 0.8F, 0.0F,
                ContextCompat.getColor(ctx, R.color.ixreren_green), 0, 2000,
                true, 4F,
                repeat, this
            ))
            rings.add(RingAnimation(
                1.0F, 3.0F, 0.8F, 0.0F,
                ContextCompat.getColor(ctx, R.color.ixreren_green), 500, 2000,
                true, 4F,
                repeat, this
            ))
        }
    }

    fun startAnimation() {
        visibility = View.VISIBLE
        rings.forEach { it.start() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        rings.forEach { it.resume() }
    }

    override fun onDetachedFromWindow() {
        rings.forEach { it.cancel() }
        super.onDetachedFromWindow()
    }

    /**
     * Both animators of every ring call this, so one frame can request several redraws.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2
        val cy = height / 2
        // Radii scale from half the width, so the height only sets the centre.
        val maxRadius = (width / 2).toFloat()
        rings.forEach { it.draw(canvas, cx, cy, maxRadius) }
    }
}
