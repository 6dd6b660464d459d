/*
 * Holds a start and end scale, both initialised to 1, and exposes each through its own getter.
 */
package animation;

import android.animation.ValueAnimator;

public class ScaleAnimator {
    protected float scaleStart = 1f;
    protected float scaleEnd = 1f;

    public ScaleAnimator(ValueAnimator.AnimatorUpdateListener updateListener) {
    }

    public float getScaleEnd() {
        return scaleEnd;
    }

    public float getScaleStart() {
        return scaleStart;
    }
}
