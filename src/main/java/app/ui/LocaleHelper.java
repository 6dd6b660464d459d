package app.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's language. {@link #setLocale} applies the language kept in the session preferences
 * (e.g. "pt", "en", "pt-BR") to the process and to the context's resources; the other members
 * return the locale in force for formatting dates and texts.
 */
public final class LocaleHelper {

    private static Locale current;

    private LocaleHelper() {
    }

    /** The app's locale: the one last set, else the device's. */
    public static Locale getLocale() {
        return current != null ? current : Locale.getDefault();
    }

    public static Locale currentLocale() {
        return getLocale();
    }

    public static Locale current() {
        return getLocale();
    }

    public static Locale locale() {
        return getLocale();
    }

    /** A null or empty language keeps the device language. */
    public static void setLocale(Context context, String language) {
        if (language == null || language.trim().isEmpty()) {
            return;
        }
        Locale locale = Locale.forLanguageTag(language.trim().replace('_', '-'));
        if (locale.getLanguage().isEmpty()) {
            return;
        }
        if (locale.getCountry().isEmpty()) { // a language alone keeps the device's country
            locale = new Locale(locale.getLanguage(), Resources.getSystem().getConfiguration().locale.getCountry());
        }
        current = locale;
        Locale.setDefault(locale);
        if (context != null) {
            Resources resources = context.getResources();
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
