package app.ui;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's typefaces by weight, from the system sans-serif families (the app's own font files are
 * not part of the sources). {@code app.ui.TypefaceUtils} is a type alias of this class.
 */
public final class FontUtils {

    private FontUtils() {
    }

    private static Typeface family(String name, int style) {
        return Typeface.create(name, style);
    }

    /** The regular typeface, used for body text. */
    public static Typeface getTypeface(Context context) {
        return getRegularTypeface(context);
    }

    public static Typeface getRegularTypeface(Context context) {
        return family("sans-serif", Typeface.NORMAL);
    }

    public static Typeface getRegular(Context context) {
        return getRegularTypeface(context);
    }

    public static Typeface regular(Context context) {
        return getRegularTypeface(context);
    }

    public static Typeface getBoldTypeface(Context context) {
        return family("sans-serif", Typeface.BOLD);
    }

    public static Typeface bold(Context context) {
        return getBoldTypeface(context);
    }

    public static Typeface getTypefaceCircularBold(Context context) {
        return getBoldTypeface(context);
    }

    /** Bold, for titles. */
    public static Typeface getTitleTypeface(Context context) {
        return getBoldTypeface(context);
    }

    /** Medium, for highlighted rows (e.g. the "today" header). */
    public static Typeface getHighlightTypeface(Context context) {
        return getMediumTypeface(context);
    }

    public static Typeface getLightTypeface(Context context) {
        return family("sans-serif-light", Typeface.NORMAL);
    }

    public static Typeface getLight(Context context) {
        return getLightTypeface(context);
    }

    public static Typeface getMediumTypeface(Context context) {
        return family("sans-serif-medium", Typeface.NORMAL);
    }

    public static Typeface getBlackTypeface(Context context) {
        return family("sans-serif-black", Typeface.NORMAL);
    }

    public static Typeface getThinTypeface(Context context) {
        return family("sans-serif-thin", Typeface.NORMAL);
    }
}
