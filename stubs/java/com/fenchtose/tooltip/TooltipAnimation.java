// Stand-in for the Tooltip library (com.fenchtose.tooltip, not served by any registry here): the members
// this app calls. A content view placed in the given parent next to its anchor, dismissed on a tap.
package com.fenchtose.tooltip;

public class TooltipAnimation {
    public static final int NONE = 0;
    public static final int FADE = 1;
    public static final int REVEAL = 2;
    public static final int SCALE = 3;
    public static final int SCALE_AND_FADE = 4;

    private final int type;
    private final int duration;

    public TooltipAnimation(int type, int duration) {
        this.type = type;
        this.duration = duration;
    }

    public int getType() { return type; }

    public int getDuration() { return duration; }
}
