package dates

import app.ui.DateUtils
import org.joda.time.DateTime

/** Parses an app date text (yyyy-MM-dd or ISO date-time) with the app's date parser. */
fun String.convertToDateTime(): DateTime = DateUtils.parseDate(this)
