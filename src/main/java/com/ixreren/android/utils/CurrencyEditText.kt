package com.ixreren.android.utils

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import app.ui.Money
import java.util.Currency

/**
 * Amount field: the digits typed are cents and the text is kept formatted as money while typing,
 * e.g. typing 1, 2, 5, 0 shows "R$ 12,50" ("12,50" with formatting of the symbol turned off).
 * A "-" anywhere in the text makes the amount negative. Callers read the amount by keeping the
 * digits of the text.
 */
class CurrencyEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var currencyCode: String? = null
    private var formatEnabled = true
    private var allowNegative = true
    private var formatting = false

    /** The amount as text without the currency symbol, with a leading "-" when negative. */
    var currencyText: String = ""
        private set

    init {
        applyInputType()
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!formatting) reformat(s?.toString() ?: "")
            }
        })
    }

    /** The ISO code of the currency shown (BRL when null or unknown). */
    fun setCurrency(code: String?) {
        currencyCode = code
        reformat(text?.toString() ?: "")
    }

    /** Whether the currency symbol is shown before the amount. */
    fun setFormatEnabled(enabled: Boolean) {
        formatEnabled = enabled
        reformat(text?.toString() ?: "")
    }

    /** Same as [setFormatEnabled]: whether the currency symbol is shown in the text. */
    fun setShowSymbol(show: Boolean) {
        setFormatEnabled(show)
    }

    /** Whether the keyboard offers a minus sign. A "-" set in the text still counts. */
    fun setAllowNegative(allow: Boolean) {
        allowNegative = allow
        applyInputType()
    }

    /** The amount in cents (negative when the text holds a "-"). */
    fun getCents(): Long {
        val digits = (text?.toString() ?: "").replace("[^0-9]".toRegex(), "")
        val cents = if (digits.isEmpty()) 0L else digits.takeLast(MAX_DIGITS).toLong()
        return if ((text?.toString() ?: "").contains("-")) -cents else cents
    }

    private fun applyInputType() {
        inputType = if (allowNegative) {
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
        } else {
            InputType.TYPE_CLASS_NUMBER
        }
    }

    private fun reformat(raw: String) {
        val negative = raw.contains("-")
        val digits = raw.replace("[^0-9]".toRegex(), "").trimStart('0').take(MAX_DIGITS)
        val cents = if (digits.isEmpty()) 0L else digits.toLong()
        val code = currencyCode?.takeIf { it.isNotBlank() }
        val money = runCatching { Money(cents, code) }.getOrElse { Money(cents, null) }
        val symbol = runCatching { Currency.getInstance(code ?: "BRL").symbol }.getOrDefault("R$")
        val sign = if (negative) "-" else ""
        currencyText = sign + money.formatAmount()
        val formatted = if (formatEnabled) "$sign$symbol ${money.formatAmount()}" else currencyText
        if (formatted != raw) {
            formatting = true
            setText(formatted)
            setSelection(formatted.length)
            formatting = false
        }
    }

    companion object {
        /** At most 15 digits, as the callers accept. */
        private const val MAX_DIGITS = 15
    }
}
