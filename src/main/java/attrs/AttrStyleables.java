package attrs;

import com.ixreren.android.R;

/** Styleable attribute arrays of the app's custom views, from {@code R.styleable}. */
public final class AttrStyleables {

    private AttrStyleables() {
    }

    /** 0 unselected colour, 1 unselected drawable, 2 spacing, 3 selected colour, 4 selected drawable. */
    public static final int[] ViewPagerIndicator = R.styleable.ViewPagerIndicator;
}
