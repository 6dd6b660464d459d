/*
 * Builds Android property animators for a view with a given duration, covering alpha fades, X or Y
 * scaling around a pivot, and a circular reveal. Each method only configures and returns the
 * animator, leaving the caller to start it or combine it, for example in an AnimatorSet.
 */
package app.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

public class AnimatorUtils {

    public static Animator createFadeAnimator(final View view, final float fromAlpha, final float toAlpha, final int duration) {
        final Animator animator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha);
        animator.setDuration(duration);
        return animator;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static  Animator createCircularRevealAnimator(final View view, final int centerX, final int centerY, final int from, final int end, final int duration) {
        final Animator animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, from, end);
        animator.setDuration(duration);
        return animator;
    }

    public static Animator createScaleXAnimator(final View view, final int pivotX, final int pivotY, final float fromX, final float toX, final int duration) {
        // The pivot is set on the view when the animator is created, not when it starts, and it
        // stays set afterwards, so it also affects any later scaling of the view.
        view.setPivotX(pivotX);
        view.setPivotY(pivotY);
        final Animator animator = ObjectAnimator.ofFloat(view, "scaleX", fromX, toX);
        animator.setDuration(duration);
        return animator;
    }

    public static Animator createScaleYAnimator(final View view, final int pivotX, final int pivotY, final float fromY, final float toY, final int duration) {
        view.setPivotX(pivotX);
        view.setPivotY(pivotY);
        final Animator animator = ObjectAnimator.ofFloat(view, "scaleY", fromY, toY);
        animator.setDuration(duration);
        return animator;
    }
}
