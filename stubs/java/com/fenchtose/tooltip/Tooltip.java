// Stand-in for the Tooltip library (com.fenchtose.tooltip, not served by any registry here): the members
// this app calls. A content view placed in the given parent next to its anchor, dismissed on a tap.
package com.fenchtose.tooltip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Tooltip extends FrameLayout {
    public static final int TOP = 0;
    public static final int BOTTOM = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 3;

    public interface Listener {
        void onDismissed();
    }

    public static class Tip {
        final int width;
        final int height;
        final int color;

        public Tip(int width, int height, int color) {
            this.width = width;
            this.height = height;
            this.color = color;
        }

        public Tip(int width, int height, int color, int radius) {
            this(width, height, color);
        }
    }

    private final Builder builder;
    private boolean shown;

    private Tooltip(Builder builder) {
        super(builder.context);
        this.builder = builder;
        if (builder.content != null) {
            if (builder.content.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.content.getParent()).removeView(builder.content);
            }
            addView(builder.content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            builder.content.setPadding(builder.padding, builder.padding, builder.padding, builder.padding);
        }
        if (builder.cancelable) setOnClickListener(v -> dismiss());
    }

    /** Places the tooltip in its parent on the anchor's side; a second call does nothing. */
    public void show() {
        if (shown || builder.parent == null) return;
        shown = true;
        builder.parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (builder.anchor != null) {
            int[] anchorPos = new int[2];
            int[] parentPos = new int[2];
            builder.anchor.getLocationInWindow(anchorPos);
            builder.parent.getLocationInWindow(parentPos);
            float x = anchorPos[0] - parentPos[0];
            float y = anchorPos[1] - parentPos[1];
            // TOP and LEFT leave the tooltip at the anchor's top-left corner. The library places
            // it above or to the left of the anchor instead.
            if (builder.position == BOTTOM) y += builder.anchor.getHeight();
            else if (builder.position == RIGHT) x += builder.anchor.getWidth();
            setTranslationX(x);
            setTranslationY(y);
        }
    }

    public boolean isShown() { return shown && super.isShown(); }

    public void dismiss() {
        dismiss(false);
    }

    /**
     * The animate flag is ignored here, so removal is immediate rather than animated as in the
     * library.
     */
    public void dismiss(boolean animate) {
        if (!shown) return;
        shown = false;
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        if (builder.listener != null) builder.listener.onDismissed();
    }

    public static class Builder {
        private final Context context;
        private View anchor;
        private int position = TOP;
        private View content;
        private ViewGroup parent;
        private int padding;
        private boolean cancelable = true;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchor(View view, int position) {
            anchor = view;
            this.position = position;
            return this;
        }

        /**
         * animate, autoAdjust, checkForPreDraw and withTip ignore their arguments in this stub. So
         * no show animation, tip arrow or adjustment to fit the screen takes place, unlike in the
         * library.
         */
        public Builder animate(TooltipAnimation animation) {
            return this;
        }

        public Builder autoAdjust(boolean autoAdjust) {
            return this;
        }

        public Builder checkForPreDraw(boolean check) {
            return this;
        }

        public Builder content(View view) {
            content = view;
            return this;
        }

        public Builder withTip(Tip tip) {
            return this;
        }

        public Builder into(ViewGroup viewGroup) {
            parent = viewGroup;
            return this;
        }

        public Builder withPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder withListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Tooltip build() {
            return new Tooltip(this);
        }

        public Tooltip show() {
            Tooltip tooltip = build();
            tooltip.show();
            return tooltip;
        }
    }
}
