/*
 * Holds an amount in minor units with its currency's code, symbol and fraction digits, and keeps a
 * BigDecimal in major units and a locale-based NumberFormat in step with it. Each constructor sets
 * the currency fields before configureFormatter and then derives amount, and each mutator
 * recomputes amount after changing cents. The formatting methods format the absolute amount, keep
 * only digits, commas and periods, and then add the stored symbol and the minus sign themselves.
 * The companion formats raw values in the currency of the current account.
 */
package app.ui

import com.ixreren.android.Ixreren
import java.io.Serializable
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlin.math.abs

class Money : Serializable {

    var cents = 0L
        private set
    /** The amount in major units, e.g. 123.45 for 12345 cents with 2 digits. */
    var amount: BigDecimal = BigDecimal.ZERO
        private set
    private var formatter: NumberFormat? = null
    private var fractionDigits = 0
    private var currencyCode: String? = null
    private var currencySymbol: String = ""

    /**
     * A null code falls back to BRL with symbol R$ and 2 fraction digits; any other code goes
     * through Currency.getInstance, which throws IllegalArgumentException for an unknown code.
     */
    @JvmOverloads
    constructor(cents: Long, currencyCode: String? = null) {

        this.cents = cents
        val currency = if (currencyCode != null) Currency.getInstance(currencyCode) else null

        this.currencyCode = currency?.currencyCode ?: "BRL"
        this.currencySymbol = currency?.symbol ?: "R$"
        this.fractionDigits = currency?.defaultFractionDigits ?: 2
        configureFormatter()
        this.amount = BigDecimal(cents).movePointLeft(this.fractionDigits)
    }

    /**
     * Copies the fields as given without a Currency lookup, so copies keep the source's symbol and
     * fraction digits.
     */
    private constructor(cents: Long, currencyCode: String?, currencySymbol: String, fractionDigits: Int) {

        this.cents = cents
        this.currencyCode = currencyCode
        this.currencySymbol = currencySymbol
        this.fractionDigits = fractionDigits
        configureFormatter()
        this.amount = BigDecimal(cents).movePointLeft(this.fractionDigits)
    }

    private val locale: Locale
        get() {
            // A null code is set to BRL here. Only BRL and EUR get their own locales; any other
            // code is formatted with US separators.
            if (currencyCode == null) currencyCode = "BRL"
            when (currencyCode) {
                "BRL" -> return Locale("pt", "BR")
                "EUR" -> return Locale.ITALY
            }
            return Locale.US
        }

    private fun configureFormatter() {

        formatter = NumberFormat.getCurrencyInstance(locale)
        formatter?.maximumFractionDigits = fractionDigits
        formatter?.minimumFractionDigits = fractionDigits

        // Turns grouping off only for currencies without fraction digits, so 12345 in such a
        // currency formats as 12345 rather than 12,345.
        if (fractionDigits == 0) {
            formatter?.isGroupingUsed = false
        }
    }

    fun makePositive() {
        cents = abs(cents)
        amount = BigDecimal(cents).movePointLeft(fractionDigits)
    }

    /**
     * Changes only the copy; the receiver keeps its sign.
     */
    fun positiveCopy(): Money {
        val copy = Money(cents, currencyCode, currencySymbol, fractionDigits)
        copy.makePositive()
        return copy
    }

    val absoluteCents: Long
        get() = abs(cents)

    fun formatWithSymbol(): String {
        val formattedAmount = formatter!!.format(amount.abs())
        // Strips the locale's own symbol and spacing, e.g. pt-BR leaves 123,45 for 12345 cents, so
        // the stored symbol can be put in front instead.
        val digitsWithDecimal = formattedAmount.replace("[^\\d,.]".toRegex(), "")
        var formatted = "$currencySymbol $digitsWithDecimal"
        // Places the minus after the symbol, e.g. -12345 cents in BRL gives R$ -123,45.
        if (isNegative) formatted = formatted.replace(" ", " -")
        return formatted
    }

    fun toFloat(): Float {
        return amount.toFloat()
    }

    fun negatedCopy(): Money {
        val copy = Money(cents, currencyCode, currencySymbol, fractionDigits)
        copy.makeNegative()
        return copy
    }

    fun formatAmount(): String {
        val formattedAmount = formatter!!.format(amount.abs())
        val digitsWithDecimal = formattedAmount.replace("[^\\d,.]".toRegex(), "")
        return if (isNegative) "-$digitsWithDecimal" else digitsWithDecimal
    }

    val isNegative: Boolean
        get() = cents < 0

    /** Same as [formatWithSymbol]. */
    fun format(): String = formatWithSymbol()

    /** The amount in minor units, same as [cents]. */
    fun value(): Long = cents

    fun makeNegative() {
        cents = -abs(cents)
        amount = BigDecimal(cents).movePointLeft(fractionDigits)
    }

    companion object {

        fun formatFloat(amount: Float): String {
            return formatFloatOptions(amount, true)
        }

        /**
         * Going through the float's decimal string avoids binary noise. It is rounded half-even to
         * the currency's fraction digits, e.g. 1.005f with 2 digits gives 1.00, which is 100 cents.
         */
        fun formatFloatOptions(amount: Float, includeSymbol: Boolean): String {
            val currency = Ixreren.getCurrentAccount().settings.getCurrencyObj()
            // A zero Money is built only to read the digit count of the account's currency.
            val digits = Money(0L, currency.code).fractionDigits
            val cents = BigDecimal(amount.toString())
                .setScale(digits, BigDecimal.ROUND_HALF_EVEN)
                .movePointRight(digits)
                .toLong()
            val money = Money(cents, currency.code)
            return if (includeSymbol) money.formatWithSymbol() else money.formatAmount()
        }

        /** Same as [formatCents]. */
        @JvmStatic
        fun format(cents: Long): String = formatCents(cents)

        /** Same as [formatCentsOptions]. */
        @JvmStatic
        fun format(cents: Long, includeSymbol: Boolean): String = formatCentsOptions(cents, includeSymbol)

        fun formatCents(cents: Long): String {
            return formatCentsOptions(cents, true)
        }

        fun formatCentsOptions(cents: Long, includeSymbol: Boolean): String {
            // Reads the account currency on each call, so the output follows the current account's
            // setting.
            val currency = Ixreren.getCurrentAccount().settings.getCurrencyObj()
            val money = Money(cents, currency.code)
            return if (includeSymbol) money.formatWithSymbol() else money.formatAmount()
        }
    }
}
