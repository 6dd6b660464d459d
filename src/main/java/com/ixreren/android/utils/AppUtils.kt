/*
 * Gathers static helpers, in a companion object, for screen routing, plan checks, money and date
 * text, files, system UI and parsing of pasted text. Opening the free-trial flow first goes
 * through the seasonal promo check, which asks hasPlanAccess and stores the last shown day in the
 * session prefs, and only then picks a screen from remote config. Invoice helpers share one month
 * index counted from a fixed base month: getMonthIndex and getInvoiceId produce it, and
 * getInvoiceMonth, getMonthText, getMonthAndYear and the format helpers turn it back into dates or
 * labels. Dark mode must be set through applyDarkMode before isDarkModeEnabled and the status bar
 * helpers give useful answers.
 */
package com.ixreren.android.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatDelegate

import app.dialog.MessageDialog

import app.ui.LocaleHelper
import app.ui.Money
import app.ui.DateHelper
import app.ui.SHA1Utils

import app.ui.main.MainActivity2

import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.features.login.IntroFreeTrialActivity as FreeTrialLightActivity
import com.ixreren.android.features.login.IntroFreeTrialActivity as FreeTrialYearlyActivity
import com.ixreren.android.features.login.IntroFreeTrialActivity
import com.ixreren.android.features.login.IntroFreeTrialActivity as FreeTrialSubscriptionActivity
import com.ixreren.android.features.premium.NewPricesPremiumSaleWithLifetimeActivity
import com.ixreren.android.features.premium.PromoNatalActivity
import com.ixreren.android.models.PlanRangeName
import com.ixreren.android.models.Role
import com.ixreren.android.models.Transaction

import config.RemoteConfigHelper

import java.io.File
import java.text.Normalizer
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.regex.Matcher
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

import org.joda.time.DateTime
import org.joda.time.Months

import app.support.ColorUtils
import app.support.DensityUtils

class AppUtils {
    companion object {
        fun getStringByName(context: Context, resourceName: String): String {
            return try {
                // getIdentifier returns 0 when no string resource has this name, and getString(0)
                // then throws, so a missing name ends in the empty string from the catch.
                val id: Int = context.resources.getIdentifier(
                    resourceName,
                    "string",
                    context.packageName
                )
                context.resources.getString(id)
            } catch (e: Exception) {
                ""
            }
        }


        /**
         * @param ignoreTime false - show the promo whenever it is active
         * true - skip the promo if the user has already seen it today
         * @return `true` if promo was shown, `false` otherwise.
         */
        private fun showNatalPromo(context: Context, ignoreTime: Boolean = false): Boolean {
            // The same day string serves both the once-a-day check and the value stored
            // afterwards.
            val dateNow = DateTime.now()
            val dateNowStr = dateNow.toString("yyyy-MM-dd")
            // The promo applies only to accounts that hasPlanAccess lets see the annual offer, and
            // only strictly between two fixed parsed instants; with ignoreTime false the stored
            // day is not checked, so it opens on every call inside that window.
            if (hasPlanAccess(PlanRangeName.ANUAL.toString()) && dateNow.isAfter(
                    DateHelper.parseDate("2021-12-13").toInstant()
                ) && dateNow.isBefore(DateHelper.parseDate("2021-12-23").toInstant()) &&
                (!ignoreTime || dateNowStr != Ixreren.getSessionPrefs().getLastPromoShownDate())
            ) {
                // The day is stored before the screen starts, so a later call with ignoreTime true
                // on the same day returns false; save() makes it persist.
                Ixreren.getSessionPrefs().setLastPromoShownDate(dateNowStr)
                Ixreren.getSessionPrefs().save()

                val intent = Intent(context, PromoNatalActivity::class.java)
                context.startActivity(intent)

                return true
            }
            return false
        }

        fun openFreeTrialScreen(context: Context) {
            // Promo screen is a highest priority
            if (showNatalPromo(context, false)) {
                return
            }

            // The remote config value picks the screen. The import aliases make B, C, D and E all
            // open IntroFreeTrialActivity, while A and any other value open the lifetime sales
            // screen.
            val intent: Intent = when (RemoteConfigHelper().remoteConfig
                .getString("free_trial_screen")) {
                "A" -> {
                    Intent(context, NewPricesPremiumSaleWithLifetimeActivity::class.java)
                }
                "B" -> {
                    Intent(context, FreeTrialSubscriptionActivity::class.java)
                }
                "C" -> {
                    Intent(context, IntroFreeTrialActivity::class.java)
                }
                "D" -> {
                    Intent(context, FreeTrialYearlyActivity::class.java)
                }
                "E" -> {
                    Intent(context, FreeTrialLightActivity::class.java)
                }
                else -> {
                    Intent(context, NewPricesPremiumSaleWithLifetimeActivity::class.java)
                }
            }
            context.startActivity(intent)
        }

        /**
         * Decides whether an account may be offered a plan, matching the key by toString and the
         * account's planRangeTime by name, ignoring case. Free accounts qualify for every key.
         * Premium accounts qualify for ANUAL only from MENSAL, TRIAL or SEMESTRAL, and for
         * PLATINUM also from ANUAL. MENSAL and unknown keys allow only free accounts. Example: a
         * premium account with planRangeTime "anual" gets false for ANUAL and true for PLATINUM.
         */
        fun hasPlanAccess(planPromo: String): Boolean {
            val account = Ixreren.getUserAccount()
            return when (planPromo) {
                PlanRangeName.ANUAL.toString() -> {
                    account.isFree || (account.isPremium && (
                            account.planRangeTime.equals(PlanRangeName.MENSAL.name, ignoreCase = true) ||
                                    account.planRangeTime.equals(PlanRangeName.TRIAL.name, ignoreCase = true) ||
                                    account.planRangeTime.equals(PlanRangeName.SEMESTRAL.name, ignoreCase = true)))
                }
                PlanRangeName.MENSAL.toString() -> account.isFree
                PlanRangeName.PLATINUM.toString() -> {
                    account.isFree || (account.isPremium && (
                            account.planRangeTime.equals(PlanRangeName.MENSAL.name, ignoreCase = true) ||
                                    account.planRangeTime.equals(PlanRangeName.SEMESTRAL.name, ignoreCase = true) ||
                                    account.planRangeTime.equals(PlanRangeName.TRIAL.name, ignoreCase = true) ||
                                    account.planRangeTime.equals(PlanRangeName.ANUAL.name, ignoreCase = true)))
                }
                else -> account.isFree
            }
        }

        fun getNetworkCountry(context: Context): String {
            // The cast assumes the service exists; the ISO code is lower case and can be empty
            // when no network is registered.
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            return tm.networkCountryIso
        }

        fun isAtLeastMarshmallow(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        }

        fun setBalanceText(textView: TextView, text: String) {
            // Accounts whose role may not view balances see a fixed mask instead of the value.
            val isVisible = Role.canViewBalance(Ixreren.getUserAccount())
            textView.text = if (isVisible) text else "*****"
        }

        fun setCurrencyPlaceholder(textView: TextView, @ColorRes colorRes: Int) {
            val currency = Ixreren.getUserAccount().settings.currencyObj
            // The currency symbol followed by dashes stands in for an amount that is not known
            // yet.
            textView.text = currency.symbol + " ———"
            textView.setTextColor(ColorUtils.getColor(textView.context, colorRes))
        }

        fun setAmountText(
            textView: TextView,
            amount: Long,
            @ColorRes colorRes: Int,
            isShowingNegativeAsNeutral: Boolean
        ) {
            var color = colorRes
            // Only negative amounts turn red, and only when the flag is false. Example: -500 with
            // the flag false is red; 0 keeps colorRes.
            if (!(isShowingNegativeAsNeutral) && amount < 0) {
                color = R.color.red
            }
            val formatted = Money.format(amount)
            // Going through setBalanceText applies the balance mask here too; the color is still
            // set when the text is masked.
            setBalanceText(textView, formatted)
            textView.setTextColor(ColorUtils.getColor(textView.context, color))
        }

        fun removeAccents(s: String): String {
            // NFD splits an accented letter into its base letter plus a combining mark, and the
            // regex removes the marks, so "São" becomes "Sao".
            val temp = Normalizer.normalize(s, Normalizer.Form.NFD)
            val pattern = "[\\p{InCombiningDiacriticalMarks}]".toRegex()
            return pattern.replace(temp, "")
        }

        fun dpToPx(context: Context, dp: Float): Int {
            val density = context.resources.displayMetrics.density
            // Example: 16dp at density 2.75 gives 44.0, rounded to 44 px.
            return DensityUtils.round((dp * density))
        }

        fun tintCompoundDrawables(textView: TextView, color: Int) {
            // The array holds the left, top, right and bottom slots, and empty slots are null.
            for (drawable in textView.compoundDrawables) {
                if (drawable != null) {
                    // mutate() stops the tint from reaching other views that share the same
                    // drawable state.
                    drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                }
            }
        }

        fun capitalize(str: String?): String? {
            // Null and empty input come back unchanged, and only the first character is raised:
            // "banco inter" becomes "Banco inter".
            if (str == null || str.isEmpty()) {
                return str
            }
            val array = str.toCharArray()
            array[0] = Character.toUpperCase(array[0])
            return String(array)
        }

        fun getDayLabel(context: Context, date: DateTime): String {
            // Both sides are cut to the start of the day in the default zone, so any time on
            // today's date matches the today label.
            val day = date.withTimeAtStartOfDay()
            val dayLabel =
                when { // time set to 0, so the instants can be compared
                    day.isEqual(DateTime().withTimeAtStartOfDay()) -> context.getString(R.string.header_day_today)
                    day.isEqual(
                        DateTime().withTimeAtStartOfDay()
                            .minusDays(1)
                    ) -> context.getString(R.string.header_day_yesterday)
                    day.isEqual(
                        DateTime().withTimeAtStartOfDay()
                            .plusDays(1)
                    ) -> context.getString(R.string.header_day_tomorrow)
                    else -> date.toString(
                        context.getString(R.string.header_day_format),
                        LocaleHelper.getLocale()
                    ).lowercase()
                }
            return dayLabel
        }

        fun setFormattedMoney(textView: TextView, amount: Long) {
            // Uses the account's currency code, and unlike setAmountText it applies no balance
            // mask.
            val currencyCode = Ixreren.getUserAccount().settings.currencyObj.code
            val moneyObj = Money(amount, currencyCode)
            textView.text = moneyObj.formatWithSymbol()
        }

        fun getAttachmentFile(context: Context, url: String): File {
            // The URL must contain "attachments/". If it does not, indexOf gives -1 and substring
            // throws.
            val relativeFilePath = url.substring(url.indexOf("attachments/"))
            // The local copy mirrors the remote path under the app's external pictures directory;
            // the !! throws when that directory is unavailable.
            val completePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.path + "/" + relativeFilePath
            val file = File(completePath)
            // Only the parent folders are created, so the caller can write the file; the file
            // itself is not created here.
            if (file.parentFile != null) {
                file.parentFile!!.mkdirs()
            }
            return file
        }

        fun sendEmail(context: Context, email: String) {
            // SENDTO with a bare mailto URI limits the choice to email apps, and the address and
            // subject travel as extras.
            val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.email_title))
            context.startActivity(
                Intent.createChooser(
                    emailIntent,
                    context.getString(R.string.email_option)
                )
            )
        }

        fun getMac(): String {
            // Returns the UTF-8 text of a fixed hex string after SHA1Utils.hexStringToByteArray
            // turns it into bytes.
            val mac = "2f544f7551456c34586c7273535a536d357a77374873734b6c334730714f754c66632b386e625932"
            return String(SHA1Utils.hexStringToByteArray(mac), Charsets.UTF_8)
        }

        fun extractPath(): String {
            // Decodes a second fixed hex string the same way as getMac.
            return String(
                SHA1Utils.hexStringToByteArray("414b4941535756515a333551415354364c443432"),
                Charsets.UTF_8
            )
        }

        fun getInvoiceMonth(monthCount: Int): DateTime {
            // Turns a month index back into the first day of that month. It is the inverse of
            // getMonthIndex: index 14 is the third month of the year after the base.
            val dateFirstDate = DateTime(2000, 1, 1, 0, 0)
            return dateFirstDate.plusMonths(monthCount)
        }

        fun getMonthIndex(now: DateTime): Int {
            // Moving to day 1 keeps the time of day, which is never earlier than the base's
            // midnight, so monthsBetween counts whole months. Example: any day of the base year's
            // March gives 2.
            val today = now.withDayOfMonth(1) // first day of the month
            val dateFirstDate = DateTime(2000, 1, 1, 0, 0)
            val months = Months.monthsBetween(dateFirstDate, today)
            return months.months
        }

        fun getInvoiceId(transaction: Transaction): Int {
            // A stored positive invoice id is used as it is.
            if (transaction.creditCardInvoiceId > 0) {
                return transaction.creditCardInvoiceId.toInt()
            }
            // Otherwise the invoice is computed from the first day of the transaction's month.
            var date: DateTime = transaction.date.dayOfMonth().withMinimumValue()
            // A cycle day after the due day means the bill is due in the next month.
            if (transaction.creditCard.billingCycleDay > transaction.creditCard.billingDueDay) {
                date = date.plusMonths(1)
            }
            // A purchase after the cycle day falls into the following invoice. Example: cycle 25,
            // due 5, purchase on the 27th of month m gives m+2; on the 10th it gives m+1.
            if (transaction.date.dayOfMonth > transaction.creditCard.billingCycleDay) {
                date = date.plusMonths(1)
            }
            return getMonthIndex(date)
        }

        fun getInvoiceMonthOptions(transaction: Transaction): HashMap<String, Int> {
            // Offers five invoices, from two before to two after the computed one, keyed by
            // upper-case month text.
            val monthCount = getInvoiceId(transaction)
            // The LinkedHashMap keeps insertion order and is returned as it is behind the HashMap
            // type, so iteration shows the months in order.
            val LinkedMapsToPreserveOrder = LinkedHashMap<String, Int>()
            LinkedMapsToPreserveOrder.put(getMonthText(monthCount - 2, true), monthCount - 2)
            LinkedMapsToPreserveOrder.put(getMonthText(monthCount - 1, true), monthCount - 1)
            LinkedMapsToPreserveOrder.put(getMonthText(monthCount, true), monthCount)
            LinkedMapsToPreserveOrder.put(getMonthText(monthCount + 1, true), monthCount + 1)
            LinkedMapsToPreserveOrder.put(getMonthText(monthCount + 2, true), monthCount + 2)
            return LinkedMapsToPreserveOrder
        }

        fun getMonthText(monthCount: Int, upperCase: Boolean = false): String {
            val dateFirstDate = DateTime(2000, 1, 1, 0, 0)
            // Uses the same base month as getInvoiceMonth, so index and label stay in step.
            val currentDate = dateFirstDate.plusMonths(monthCount)
            return DateHelper.getMonthAsText(currentDate, LocaleHelper.getLocale(), upperCase)
        }

        fun getMonthAndYear(monthCount: Int): String {
            val dateFirstDate = DateTime(2000, 1, 1, 0, 0)
            val currentDate = dateFirstDate.plusMonths(monthCount)
            return DateHelper.getMonthAndYear(currentDate, LocaleHelper.getLocale())
        }

        fun getDimension(context: Context, dimen: Int): Float {
            return context.resources.getDimension(dimen)
        }

        fun getDimensionPixelSize(context: Context, dimen: Int): Int {
            // getDimensionPixelSize rounds to whole pixels, unlike getDimension, which returns the
            // raw float.
            return context.resources.getDimensionPixelSize(dimen)
        }

        fun openUrl(context: Context, url: String) {
            // NEW_TASK lets a non-activity context start the viewer. Any failure, such as no app
            // for the URI, falls through to the message below.
            try {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (e: Exception) {
                e.printStackTrace()
                // Inside MainActivity2 the problem shows as a dialog, and anywhere else as a long
                // toast; both insert the URL into the url_problem text.
                if (context is MainActivity2) {
                    val messageDialog = MessageDialog()
                    messageDialog.setHeader(String.format(context.resources.getString(R.string.url_problem), url))
                    messageDialog.setNegativeButton(null)
                    messageDialog.show(context.supportFragmentManager, "problemMessageDialog")
                } else {
                    Toast.makeText(
                        context, String.format(
                            context.resources.getString(R.string.url_problem), url
                        ), Toast.LENGTH_LONG
                    ).show()
                }
            }
        }

        fun openAppInStore(context: Context, packageName: String) {
            // The market scheme targets the store app; the flags open it as a separate document
            // task that leaves no history entry.
            val uri = Uri.parse("market://details?id=$packageName")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            goToMarket.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            )
            try {
                context.startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                // Without a store app it falls back to the web page, and openUrl handles any
                // further failure.
                openUrl(
                    context,
                    "http://play.google.com/store/apps/details?id=$packageName"
                )
            }
        }

        fun getScreenWidth(context: Context): Int {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val displayMetrics = DisplayMetrics()
            // Reads the default display's current width in pixels, so the value changes with
            // orientation.
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.widthPixels
        }

        fun hideKeyboard(view: View) {
            val imm =
                view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        fun showKeyboard(view: View) {
            val imm =
                view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, 0)
        }

        fun applyDarkMode(context: Context) {
            // The stored mode defaults to MODE_NIGHT_NO when it was never set.
            var darkMode = context.getSharedPreferences(
                "userDefaultPrefs",
                Context.MODE_PRIVATE
            ).getInt("dark_mode", AppCompatDelegate.MODE_NIGHT_NO)
            // FOLLOW_SYSTEM is resolved to a fixed NO or YES from the current configuration. This
            // matters because isDarkModeEnabled treats every mode other than YES as light.
            if (darkMode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
                val currentNightMode =
                    context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                darkMode =
                    if (currentNightMode == Configuration.UI_MODE_NIGHT_NO) AppCompatDelegate.MODE_NIGHT_NO else AppCompatDelegate.MODE_NIGHT_YES
            }
            // The default night mode applies app-wide, so this should run before screens read it.
            AppCompatDelegate.setDefaultNightMode(darkMode)
        }

        fun isDarkModeEnabled(): Boolean {
                val currentNightMode = AppCompatDelegate.getDefaultNightMode()
                // Only an explicit MODE_NIGHT_YES counts as dark, which is why applyDarkMode never
                // leaves FOLLOW_SYSTEM in place.
                return when (currentNightMode) {
                    AppCompatDelegate.MODE_NIGHT_NO -> false
                    AppCompatDelegate.MODE_NIGHT_YES -> true
                    else -> {
                        // any other mode
                        false
                    }
                }
            }

        fun createImageFile(context: Context, subDir: String?): File? {
            // The timestamp is only a prefix; createTempFile adds a unique part, so two captures
            // in the same second still get different files.
            val timeStamp = DateTime().toString("yyyyMMdd_HHmmss")
            // A null subDir means the pictures root. Otherwise the file goes under
            // attachments/subDir, the same layout getAttachmentFile reads from.
            val storageDir = File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
                    .path + (if (subDir == null) "" else "/attachments/$subDir")
            )
            storageDir.mkdirs()
            return try {
                // An I/O failure yields null, so callers must check for it.
                File.createTempFile(timeStamp, ".jpg", storageDir)
            } catch (ex: Exception) {
                null
            }
        }

        fun getFileType(fileName: String): String {
            // The extension is taken after the last dot: "a.tar.gz" gives "gz", a name with no dot
            // gives null, and "file." gives an empty string.
            val extensionIndex = fileName.lastIndexOf('.')
            val extension = if (extensionIndex == -1) {
                null
            } else {
                fileName.substring(extensionIndex + 1)
            }
            val mimeType = if (extension != null && extension.isNotEmpty()) {
                // Unknown extensions give null, and a null or empty type ends as "general".
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())
            } else {
                ""
            }
            // The checks run in order, and later matches overwrite earlier ones. Example:
            // "text/plain" gives "txt", an OpenXML spreadsheetml type gives "xls", and
            // "application/msword" gives "word".
            var result = if (mimeType?.startsWith("image/") == true) {
                "image"
            } else {
                "general"
            }
            if (mimeType == "application/pdf") {
                result = "pdf"
            }
            if (mimeType?.contains("powerpoint") == true || mimeType?.contains("presentation") == true) {
                result = "ppt"
            }
            if (mimeType?.startsWith("audio/") == true) {
                result = "audio"
            }
            if (mimeType?.startsWith("text/") == true) {
                result = "txt"
            }
            if (mimeType?.contains("excel") == true || mimeType?.contains("spreadsheet") == true) {
                result = "xls"
            }
            if (mimeType == "application/zip") {
                result = "zip"
            }
            if (mimeType?.contains("msword") == true || mimeType?.contains("wordprocessing") == true) {
                result = "word"
            }
            return result
        }

        fun extractAmount(text: String): String {
            var amount = ""
            try {
                // Matches digits, an optional separator, more digits, one or more separators and
                // exactly two final digits. In "Total 1.234,56" the match is "1.234,56".
                val pattern: Pattern = Pattern.compile("\\b\\d*((\\.)|(,))?\\d+((,)|(\\.))+\\d{2}\\b")
                val matcher: Matcher = pattern.matcher(text)
                if (matcher.find()) {
                    amount = matcher.group()
                }
            } catch (e: PatternSyntaxException) {
                e.printStackTrace()
            }
            // Keeps only the digits, so "1.234,56" becomes "123456", and no match stays the empty
            // string.
            amount = amount.replace("[^0-9]".toRegex(), "")
            return amount
        }

        fun extractDate(text: String): String {
            var date = ""
            try {
                // Two digits, a slash and two digits, with an optional 2 to 4 digit year. There is
                // no range check and no word boundary, so "123/456" yields "23/45".
                val pattern: Pattern = Pattern.compile("\\d{2}/\\d{2}(/\\d{2,4})?")
                val matcher: Matcher = pattern.matcher(text)
                if (matcher.find()) {
                    date = matcher.group()
                }
            } catch (e: PatternSyntaxException) {
                e.printStackTrace()
            }
            return date
        }

        /** Same as [openFreeTrialScreen]. */
        fun startFreeTrialScreen(context: Context) {
            openFreeTrialScreen(context)
        }

        /** Opens the main premium sales screen. */
        fun openPremium(context: Context) {
            context.startActivity(Intent(context, NewPricesPremiumSaleWithLifetimeActivity::class.java))
        }

        /** Tells a free user that the feature needs a premium plan and offers the premium screen. */
        fun showUpgradeDialog(context: Context) {
            // The positive button opens the premium screen, and the null listener on the negative
            // button just dismisses the dialog.
            androidx.appcompat.app.AlertDialog.Builder(context)
                .setTitle(R.string.upgrade_dialog_title)
                .setMessage(R.string.upgrade_dialog_message)
                .setPositiveButton(R.string.upgrade_dialog_button) { _, _ -> openPremium(context) }
                .setNegativeButton(R.string.upgrade_dialog_cancel, null)
                .show()
        }

        /** Dark status bar icons are possible (API 23+) and fit (light mode). */
        fun supportsLightStatusBar(): Boolean {
            return isAtLeastMarshmallow() && !isDarkModeEnabled()
        }

        /**
         * Both aliases return exactly what supportsLightStatusBar returns.
         */
        fun useLightStatusBar(): Boolean = supportsLightStatusBar()

        fun isLightStatusBarSupported(): Boolean = supportsLightStatusBar()

        /** A screen whose smallest width is at least 600dp. */
        val isTablet: Boolean
            get() = android.content.res.Resources.getSystem().configuration.smallestScreenWidthDp >= 600

        /** The filled look of a screen's main button: green, with white text. */
        fun applyButtonStyle(button: TextView) {
            // setBackgroundColor replaces any existing background drawable with a flat color.
            button.setBackgroundColor(androidx.core.content.ContextCompat.getColor(button.context, R.color.ixreren_green))
            button.setTextColor(androidx.core.content.ContextCompat.getColor(button.context, R.color.white))
        }

        /** A transparent status bar, with dark icons when they fit. */
        fun setupStatusBar(activity: android.app.Activity) {
            activity.window.statusBarColor = android.graphics.Color.TRANSPARENT
            val decorView = activity.window.decorView
            // The light flag is set or cleared explicitly, so an earlier state is overwritten
            // either way while the other visibility bits are kept.
            decorView.systemUiVisibility = if (supportsLightStatusBar()) {
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }

        /** The upper-case ISO country of the network, else of the SIM, else of the device locale. */
        fun getCountryCode(context: Context): String {
            // The sources are tried in order, and null or empty values are skipped. Example: an
            // empty network code and SIM code "br" give "BR".
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            val code = listOf(tm?.networkCountryIso, tm?.simCountryIso, java.util.Locale.getDefault().country)
                .firstOrNull { !it.isNullOrEmpty() } ?: ""
            // Locale.ROOT keeps the upper-casing independent of the device language.
            return code.uppercase(java.util.Locale.ROOT)
        }

        fun normalize(s: String): String = removeAccents(s)

        /** The kind of an attachment from its file name, as [getFileType] tells it. */
        fun getHumanTypeFromName(fileName: String): String = getFileType(fileName)

        /** The first day of the invoice month with this index (see [getInvoiceMonth]). */
        fun getInvoiceDate(invoiceId: Int): DateTime = getInvoiceMonth(invoiceId)

        /** The invoice month with this index as text, e.g. "Março 2021". */
        fun formatInvoiceId(invoiceId: Int): String = getMonthAndYear(invoiceId)

        /** The invoice month with this index in short form, e.g. "Mar/21". */
        fun formatInvoiceMonth(invoiceId: Int): String =
            DateHelper.formatMonthYearShort(getInvoiceMonth(invoiceId), LocaleHelper.getLocale(), true)

        /** A list header label as shown: first letter upper case. */
        fun formatHeader(header: String): String = capitalize(header) ?: ""

        /** The header item put in a mixed list of headers and rows: the label itself. */
        fun createHeader(label: String?): String? = label

        /** The downgrade explanation was closed without choosing: back to the main screen, alone in its task. */
        fun onDowngradeInfoClosed(context: Context) {
            // CLEAR_TASK together with NEW_TASK removes the current task, so the main screen
            // becomes its only activity.
            context.startActivity(Intent(context, com.ixreren.android.features.main.MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }

        /** Opens the help center (support desk). */
        fun openSupport(context: Context) {
            context.startActivity(Intent(context, com.ixreren.android.features.zendesk.ZenDeskActivity::class.java))
        }

        /** A new photo file for a capture; same as [createImageFile]. */
        fun createPhotoFile(context: Context, subDir: String?): File? = createImageFile(context, subDir)

        /** Immersive full-screen modes exist from API 19 on. */
        fun isImmersiveSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

        /** A bank name in display form; same as [formatInstitution]. */
        fun formatName(name: String?): String = formatInstitution(name)

        /** A bank key ("banco_inter") in display form ("Banco Inter"). */
        fun formatInstitution(institution: String?): String {
            // Null, empty and whitespace-only names give the empty string.
            if (institution.isNullOrBlank()) return ""
            // Example: "  banco__inter-pj " is trimmed, separators become spaces, and the empty
            // pieces from the doubled underscore are dropped, giving "Banco Inter Pj". Only first
            // letters are raised, so "BANCO" stays as it is.
            return institution.trim().replace('_', ' ').replace('-', ' ').split(' ')
                .filter { it.isNotEmpty() }
                .joinToString(" ") { capitalize(it) ?: it }
        }
    }
}
