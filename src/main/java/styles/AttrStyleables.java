package styles;

import com.ixreren.android.R;

/** Styleable attribute arrays of DefaultButton / DefaultTextView, from {@code R.styleable}. */
public final class AttrStyleables {

    private AttrStyleables() {
    }

    /** Index 0: typeface (0 regular, 1 light, 2 bold, 3 black, 4 medium, 5 thin). */
    public static final int[] DEFAULT_BUTTON = R.styleable.DefaultButton;

    /** Index 0: typeface (0 regular, 1 light, 2 bold, 3 black, 4 medium, 5 thin). */
    public static final int[] DEFAULT_TEXT_VIEW = R.styleable.DefaultTextView;
}
