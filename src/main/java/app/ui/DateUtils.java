package app.ui;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.ISODateTimeFormat;

import java.util.Locale;

/**
 * Date parsing and formatting with Joda-Time. The other date helper names of the code
 * ({@code app.ui.DateHelper}, {@code helpers.DateHelper}, {@code helper.DateHelper},
 * {@code com.ixreren.android.utils.DateUtils}) are type aliases of this class.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * Parses the date forms the app meets: {@code yyyy-MM-dd}, ISO date-times (also with a space
     * instead of the {@code T}), {@code dd/MM} (current year), {@code dd/MM/yy} and
     * {@code dd/MM/yyyy}. Returns null for null, blank or unparseable text.
     */
    public static DateTime parseDate(String text) {
        if (text == null) {
            return null;
        }
        String value = text.trim();
        if (value.isEmpty()) {
            return null;
        }
        try {
            if (value.indexOf('/') >= 0) {
                String[] parts = value.split("/");
                int day = Integer.parseInt(parts[0].trim());
                int month = Integer.parseInt(parts[1].trim());
                int year;
                if (parts.length > 2) {
                    year = Integer.parseInt(parts[2].trim());
                    if (parts[2].trim().length() <= 2) {
                        year += 2000;
                    }
                } else {
                    year = DateTime.now().getYear();
                }
                return new DateTime(year, month, day, 0, 0);
            }
            if (value.length() > 10 && value.charAt(10) == ' ') {
                value = value.substring(0, 10) + "T" + value.substring(11).trim();
            }
            return ISODateTimeFormat.dateTimeParser().parseDateTime(value);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static DateTime parse(String text) {
        return parseDate(text);
    }

    public static DateTime parseDateTime(String text) {
        return parseDate(text);
    }

    public static DateTime toDateTime(String text) {
        return parseDate(text);
    }

    /** Same as {@link #parseDate(String)}; the caller passes period bounds as text. */
    public static DateTime formatDate(String text) {
        return parseDate(text);
    }

    /** The first day (start of day) of the month of the given date. */
    public static DateTime toMonth(String text) {
        DateTime date = parseDate(text);
        return date == null ? null : date.dayOfMonth().withMinimumValue().withTimeAtStartOfDay();
    }

    /** The first day of the current month as yyyy-MM-dd: the date budgets are stored under. */
    public static String currentDate() {
        return DateTime.now().dayOfMonth().withMinimumValue().toString("yyyy-MM-dd");
    }

    /** The date in the locale's medium form, e.g. "10 de mar. de 2024". */
    public static String formatDate(DateTime date, Locale locale) {
        if (date == null) {
            return "";
        }
        return DateTimeFormat.mediumDate().withLocale(locale).print(date);
    }

    /** "março 2024". */
    public static String formatMonthYear(DateTime date, Locale locale) {
        return pattern(date, "MMMM yyyy", locale, false);
    }

    /** "Mar" (capitalized) or "mar". */
    public static String formatMonthShort(DateTime date, Locale locale, boolean capitalize) {
        return pattern(date, "MMM", locale, capitalize);
    }

    /** "Mar 2024". */
    public static String formatMonthWithYear(DateTime date, Locale locale, boolean capitalize) {
        return pattern(date, "MMM yyyy", locale, capitalize);
    }

    /** "Mar/24". */
    public static String formatMonthYearShort(DateTime date, Locale locale, boolean capitalize) {
        return pattern(date, "MMM/yy", locale, capitalize);
    }

    /** The month name, short ("mar") or full ("março"), capitalized. */
    public static String formatMonth(DateTime date, Locale locale, boolean shortName) {
        return pattern(date, shortName ? "MMM" : "MMMM", locale, true);
    }

    /** The short month name ("mar"), capitalized on request. */
    public static String format(DateTime date, Locale locale, boolean capitalize) {
        return pattern(date, "MMM", locale, capitalize);
    }

    /** The full month name, all upper case on request ("MARÇO"). */
    public static String getMonthAsText(DateTime date, Locale locale, boolean upperCase) {
        String text = pattern(date, "MMMM", locale, false);
        return upperCase ? text.toUpperCase(locale) : text;
    }

    /** "Março 2024". */
    public static String getMonthAndYear(DateTime date, Locale locale) {
        return pattern(date, "MMMM yyyy", locale, true);
    }

    private static String pattern(DateTime date, String pattern, Locale locale, boolean capitalize) {
        if (date == null) {
            return "";
        }
        Locale loc = locale != null ? locale : Locale.getDefault();
        String text = DateTimeFormat.forPattern(pattern).withLocale(loc).print(date);
        if (capitalize && !text.isEmpty()) {
            text = text.substring(0, 1).toUpperCase(loc) + text.substring(1);
        }
        return text;
    }
}
