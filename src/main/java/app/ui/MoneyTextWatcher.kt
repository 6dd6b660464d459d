package app.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Formats a money field as the user types: the digits are read as cents and shown with the
 * currency symbol, e.g. "12345" becomes "R$ 123,45". The field it formats is set by attachTo;
 * before that, text changes pass through untouched.
 */
class MoneyTextWatcher(private val symbol: String) : TextWatcher {

    private var editText: EditText? = null
    private var formatting = false

    fun attachTo(editText: EditText) {
        this.editText = editText
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        val field = editText ?: return
        if (formatting) return
        // At most 18 digits, so the cents always fit in a Long.
        val digits = s.toString().replace("[^0-9]".toRegex(), "").trimStart('0').take(18)
        val text = if (digits.isEmpty()) "" else "$symbol " + Money.formatCentsOptions(digits.toLong(), false)
        formatting = true
        field.setText(text)
        field.setSelection(text.length)
        formatting = false
    }
}
