// Stand-in for swipe-reveal-layout (not served by any registry here): the members this app calls. The
// first child (the actions) lies behind the second (the row); opening slides the row aside.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {
    public static final int DRAG_EDGE_LEFT = 0x1;
    public static final int DRAG_EDGE_RIGHT = 0x1 << 1;

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    private boolean mOpened;
    private boolean mLockDrag;
    private int mDragEdge = DRAG_EDGE_LEFT;
    private SwipeListener mSwipeListener;
    private float mDownX;
    private boolean mDragging;
    OnStateChangeListener mStateChangeListener;

    interface OnStateChangeListener {
        void onStateChanged(SwipeRevealLayout view, boolean opened);
    }

    public SwipeRevealLayout(Context context) {
        super(context);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private View mainView() { return getChildCount() > 1 ? getChildAt(1) : getChildAt(0); }

    private View secondaryView() { return getChildCount() > 1 ? getChildAt(0) : null; }

    private float openOffset() {
        View secondary = secondaryView();
        int width = secondary == null ? 0 : secondary.getWidth();
        return mDragEdge == DRAG_EDGE_LEFT ? width : -width;
    }

    /**
     * The animation flag is ignored here, so the row jumps straight to its place, whereas the
     * library slides it over when the flag is true.
     */
    public void open(boolean animation) {
        setState(true);
    }

    public void close(boolean animation) {
        setState(false);
    }

    private void setState(boolean opened) {
        View main = mainView();
        if (main != null) main.setTranslationX(opened ? openOffset() : 0f);
        boolean changed = opened != mOpened;
        mOpened = opened;
        if (changed && mSwipeListener != null) {
            mSwipeListener.onSlide(this, opened ? 1f : 0f);
            if (opened) mSwipeListener.onOpened(this);
            else mSwipeListener.onClosed(this);
        }
        if (changed && mStateChangeListener != null) mStateChangeListener.onStateChanged(this, opened);
    }

    public boolean isOpened() { return mOpened; }

    public boolean isClosed() { return !mOpened; }

    public void setLockDrag(boolean lock) { mLockDrag = lock; }

    public boolean isDragLocked() { return mLockDrag; }

    public void setDragEdge(int dragEdge) { mDragEdge = dragEdge; }

    public int getDragEdge() { return mDragEdge; }

    public void setSwipeListener(SwipeListener listener) { mSwipeListener = listener; }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View secondary = secondaryView();
        if (secondary != null) {
            int width = secondary.getMeasuredWidth();
            int l = mDragEdge == DRAG_EDGE_LEFT ? 0 : right - left - width;
            secondary.layout(l, 0, l + width, secondary.getMeasuredHeight());
        }
        View main = mainView();
        if (main != null) main.setTranslationX(mOpened ? openOffset() : 0f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mLockDrag) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mDragging = Math.abs(ev.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                break;
            default:
                break;
        }
        return mDragging;
    }

    /**
     * In this stub the row never follows the finger. It opens or closes only when the finger lifts
     * past the touch slop, and onSlide reports only 0 or 1. The library drags the row along with
     * the finger and reports each offset as it moves.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLockDrag) return super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            float dx = ev.getX() - mDownX;
            boolean towardOpen = mDragEdge == DRAG_EDGE_LEFT ? dx > 0 : dx < 0;
            if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) setState(towardOpen);
            mDragging = false;
            return true;
        }
        return true;
    }
}
