/*
 * Collects a money amount for a transaction from one of two on-screen keypads and then passes the
 * transaction on. The intent action picks the earning, expense or transfer styling, and a
 * serialized "transaction" extra switches to editing that transaction. One shared click listener
 * routes every key. On the amount keypad, digits build a cents string that is reformatted after
 * each press. On the calculator keypad, typed characters build the current number, committed
 * numbers and operators form an expression, and "=" evaluates it left to right. On OK, the digits
 * of the visible text become the amount in cents, which is returned to the caller when editing or
 * forwarded to EditTransactionActivity otherwise.
 */
package com.ixreren.android.features.keyboard

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.R.id as ViewIds
import com.ixreren.android.core.BaseActivity
import com.ixreren.android.features.transactions.EditTransactionActivity
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.CurrencyEditText
import com.ixreren.android.utils.CurrencyFormatter
import com.ixreren.android.utils.DisplayUtils
import com.ixreren.android.utils.TransactionType

import java.text.DecimalFormat

/**
 * State lives both in the fields below and in the displayed views, and calculateResult and
 * saveTransaction read the display text back, so view contents and token lists must be kept in
 * step.
 */
class KeyboardActivity : BaseActivity() {
    /**
     * Decides where the shared listener sends digit keys: to calculator tokens when true, to
     * amount digits when false. showCalculator sets it and onBackPressed clears it.
     */
    private var calculatorMode = false
    /**
     * Set by deleteLastToken when committed tokens remain, so the next digit or point continues
     * the last committed number instead of starting a new one. appendOperator and calculateResult
     * clear it, and so do the appendNumberToken branches that consume it.
     */
    private var operatorPending = false
    /**
     * True only when the intent carried a transaction; saveTransaction then returns it with
     * setResult instead of opening the edit screen.
     */
    private var editingExisting = false

    /**
     * Created empty in onCreate and replaced in handleIntent when a transaction extra exists, so
     * it is initialized before any click can reach it.
     */
    private lateinit var transaction: Transaction
    /**
     * Amount keypad digits in cents, with no separators and no leading zero, and at most 11 typed
     * digits; "1250" shows as "12,50".
     */
    private var amountDigits = ""

    /**
     * Committed calculator tokens: numbers as typed strings with "." as the decimal point, or a
     * result's toString, interleaved with single operator symbols and possibly led by a lone "-".
     */
    private val expressionTokens = ArrayList<String>()
    /**
     * Characters of the number still being typed; appendOperator, deleteLastToken and
     * calculateResult join them into one entry of expressionTokens.
     */
    private val currentTokens = ArrayList<String>()
    /**
     * Last value produced by "="; NaN means no result is pending. While a result is set, the next
     * digit starts over and the next operator continues from it.
     */
    private var resultOperation = Double.NaN

    /**
     * Locale-dependent formatter for showing results; showCalculator applies its fraction and
     * grouping settings.
     */
    private val numberFormat = DecimalFormat.getNumberInstance()

    private val MULTIPLY_OPERATOR = "*"
    private val DIVIDE_OPERATOR = "/"
    private val ADD_OPERATOR = "+"
    private val SUBTRACT_OPERATOR = "-"
    /**
     * "." is the internal decimal point in tokens, and updateCalculatorInput shows the first one
     * on screen as ",".
     */
    private val DECIMAL_SEPARATOR = "."
    private val GROUP_SEPARATOR = ","

    /**
     * bindButtons reads this to decide which keypad to wire, so it must reflect visibility after
     * the views are switched.
     */
    private val keyboardVisible: Boolean
        get() = findViewById<GridLayout>(ViewIds.gridLayout).visibility == View.VISIBLE

    /**
     * Named keys are matched by id, and any other id is treated as a digit key whose label text is
     * the digit.
     */
    private val keyListener: View.OnClickListener = View.OnClickListener { view ->
            when (view.id) {
                R.id.calculator -> showCalculator()
                R.id.earnings -> selectType(
                        view,
                        "ADD_EARNING"
                )
                R.id.expenses -> selectType(
                        view,
                        "ADD_EXPENSE"
                )
                R.id.pointer -> appendNumberToken(DECIMAL_SEPARATOR)
                // Operator keys pass their label, so the labels must equal the four operator
                // constants for the checks elsewhere to recognize them.
                R.id.divide, R.id.inc, R.id.multiple, R.id.sub -> {
                    val tv = view as TextView
                    appendOperator(tv.text.toString())
                }
                R.id.result -> {
                    calculateResult()
                }
                R.id.okButton -> {
                    saveTransaction()
                }
                // Drops the last cents digit; when the string becomes empty, formatAmountInput
                // falls back to "0,00".
                R.id.numberDelete -> {
                    if (amountDigits.isNotEmpty()) {
                        amountDigits = amountDigits.substring(0, amountDigits.length - 1)
                    }
                    formatAmountInput()
                }
                R.id.deleteNumberCalculator -> {
                    deleteLastToken()
                }
                // Free accounts get the trial screen, and the selected type stays unchanged.
                R.id.transference -> {
                    val user = Ixreren.getUserAccount()
                    if (user.isFree) {
                        DisplayUtils.openFreeTrialScreen(this@KeyboardActivity)
                    } else {
                        selectType(
                                view,
                                "Transference"
                        )
                    }
                }
                else -> {
                    // In calculator mode the label goes into token handling. Otherwise it is
                    // appended to the cents digits and the field is reformatted, so pressing "1",
                    // "2", "5" shows "1,25".
                    val tv = view as TextView
                    if (calculatorMode) {
                        appendNumberToken(tv.text.toString())
                    } else {
                        appendAmountDigit(tv.text.toString())
                        formatAmountInput()
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.keyboard_activity)
        // The default transaction must exist before handleIntent, which may replace it with the
        // one passed in.
        transaction = Transaction()
        var intent = intent
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        // Editing path: the existing amount is reloaded as digits so the amount field starts from
        // it.
        if (intent.hasExtra("transaction")) {
            transaction = intent.getSerializableExtra("transaction") as Transaction
            editingExisting = true
            val amount = transaction.amount
            if (amount != null) {
                val value = amount.formatAmount()
                loadAmount(value)
            }
        }
        // Any action other than the two named ones moves the indicator to the transfer tab.
        applyTypeStyle(intent.action)
        val targetView = when (intent.action) {
            "ADD_EARNING" -> findViewById<TextView>(ViewIds.earnings)
            "ADD_EXPENSE" -> findViewById<TextView>(ViewIds.expenses)
            else -> findViewById<TextView>(ViewIds.transference)
        }
        moveTypeIndicator(targetView)
    }

    /**
     * Applies the look for an action and rewires the keys; it runs at start and again on each tab
     * switch through selectType.
     */
    private fun applyTypeStyle(action: String) {
        // Only fills activityType when it is unset, so a value from an edited transaction or from
        // selectType is kept; the transfer action defaults to DESPESA.
        if (transaction.activityType == null) {
            transaction.activityType = if (action == "ADD_EARNING")
                    TransactionType.RECEITA
                else
                    TransactionType.DESPESA
        }
        val selectedTransactionType = action
        if (selectedTransactionType == "ADD_TRANSFER") {
            transaction.type = "Transference"
        }

        val color: Int
        val statusColor: Int
        val okBackground: Int
        // Earning is green and expense red; every other action, including "Transference" from
        // selectType, gets the gray transfer look.
        when (selectedTransactionType) {
            "ADD_EARNING" -> {
                color = R.color.ixreren_green
                statusColor = R.color.ixreren_green
                okBackground = R.drawable.expenses_ok_green
            }
            "ADD_EXPENSE" -> {
                color = R.color.red
                statusColor = R.color.red
                okBackground = R.drawable.expenses_ok_red
            }
            else -> {
                color = R.color.transfers_gray
                statusColor = R.color.transfers_gray
                okBackground = R.drawable.expenses_ok_gray
            }
        }

        // statusBarColor exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, statusColor)
        }
        val topBar = findViewById<RelativeLayout>(ViewIds.layoutTopBar)
        topBar.setBackgroundColor(ContextCompat.getColor(this, color))
        val okButton = findViewById<LinearLayout>(ViewIds.okButton)
        okButton.setBackgroundResource(okBackground)

        findViewById<TextView>(ViewIds.expenses).setOnClickListener(keyListener)
        findViewById<TextView>(ViewIds.earnings).setOnClickListener(keyListener)
        findViewById<TextView>(ViewIds.transference).setOnClickListener(keyListener)

        // A stored transaction (non-null uuid) cannot switch between transfer and earning or
        // expense: transfers lose the whole selector, while the others lose only the transfer tab.
        val editing = transaction.uuid != null
        if (editing) {
            if (transaction.type == "Transference") {
                findViewById<ViewGroup>(ViewIds.typeSelector).visibility = View.GONE
            } else {
                findViewById<TextView>(ViewIds.transference).visibility = View.GONE
            }
        }

        // Rebinding here means each style change also re-registers whichever keypad is currently
        // visible.
        bindButtons()
    }

    private fun bindButtons() {
        if (keyboardVisible) {
            // Amount keypad
            findViewById<ImageView>(ViewIds.numberDelete).setOnClickListener(keyListener)
            findViewById<ImageView>(ViewIds.calculator).setOnClickListener(keyListener)
            findViewById<LinearLayout>(ViewIds.okButton).setOnClickListener(keyListener)
            val keyboard = findViewById<GridLayout>(ViewIds.gridLayout)
            // Grid children that are not TextViews throw ClassCastException on the cast and are
            // skipped by the empty catch, so only text keys get the listener.
            for (i in 0 until keyboard.childCount) {
                try {
                    val key = findViewById<GridLayout>(ViewIds.gridLayout).getChildAt(i)
                    (key as TextView).setOnClickListener(keyListener)
                } catch (ignored: Exception) {
                }

            }
        } else {
            // Calculator keypad
            findViewById<ImageView>(ViewIds.deleteNumberCalculator).setOnClickListener(keyListener)
            // Wiring the calculator keypad also reveals its delete key and the scrolling
            // expression line.
            findViewById<ImageView>(ViewIds.deleteNumberCalculator).visibility = View.VISIBLE
            findViewById<HorizontalScrollView>(ViewIds.horizontalScroll).visibility = View.VISIBLE
            val keyboard = findViewById<GridLayout>(ViewIds.gridLayoutCalc)
            for (i in 0 until keyboard.childCount) {
                try {
                    val key = findViewById<GridLayout>(ViewIds.gridLayoutCalc).getChildAt(i)
                    (key as TextView).setOnClickListener(keyListener)
                } catch (ignored: Exception) {
                }

            }
        }
    }

    /**
     * The amount comes from what is displayed rather than from the token state.
     */
    private fun saveTransaction() {
        val showCalculator = findViewById<View>(ViewIds.gridCalculator).visibility == View.VISIBLE
        if (showCalculator) {
            // On the calculator, the amount changes only after "=" has produced a result;
            // otherwise the transaction keeps the amount it already had.
            if (!resultOperation.isNaN()) {
                val calcText =
                        findViewById<TextView>(ViewIds.calculatorInput).text.toString()
                // The displayed result has exactly two fraction digits, so stripping non-digits
                // yields cents: 12.5 displays as "12,50" and becomes 1250.
                val longValue = calcText.replace("[^0-9]".toRegex(), "").toLong()
                transaction.amount = CurrencyFormatter(
                        longValue,
                        Ixreren.getUserAccount().settings.currencyObj.code
                )
            }
        } else {
            val text =
                    findViewById<CurrencyEditText>(ViewIds.amountInput).text.toString()
            // The keypad field follows the same cents rule: "1.234,56" becomes 123456.
            val longValue = text.replace("[^0-9]".toRegex(), "").toLong()
            transaction.amount = CurrencyFormatter(
                    longValue,
                    Ixreren.getUserAccount().settings.currencyObj.code
            )
        }

        // When editing, the caller receives the updated transaction through the result intent.
        if (editingExisting) {
            val intent = Intent()
            intent.putExtra("transaction", transaction)
            setResult(Activity.RESULT_OK, intent)
        } else {
            // Otherwise the transaction is put into this activity's launching intent, and all of
            // that intent's extras are copied into the intent that opens EditTransactionActivity.
            val intent = intent
            intent.putExtra("transaction", transaction)
            startActivity(Intent(this@KeyboardActivity, EditTransactionActivity::class.java).putExtras(
                    intent
            ))
        }

        findViewById<ImageView>(ViewIds.deleteNumberCalculator).visibility = View.INVISIBLE
        finish()
    }

    /**
     * Centers typeDot under the chosen tab by tying both of its horizontal edges to the tab's
     * edges.
     */
    private fun moveTypeIndicator(blueDot: View) {
        val cSet = ConstraintSet()
        cSet.clone(findViewById<ConstraintLayout>(ViewIds.typeSelector))
        cSet.connect(findViewById<ImageView>(ViewIds.typeDot).id, ConstraintSet.LEFT, blueDot.id, ConstraintSet.LEFT)
        cSet.connect(findViewById<ImageView>(ViewIds.typeDot).id, ConstraintSet.RIGHT, blueDot.id, ConstraintSet.RIGHT)
        val selector = findViewById<ConstraintLayout>(ViewIds.typeSelector)
        // The transition must start before applyTo so it captures the old position and animates
        // the dot moving to the new one.
        TransitionManager.beginDelayedTransition(selector, AutoTransition())
        cSet.applyTo(findViewById<ConstraintLayout>(ViewIds.typeSelector))
    }

    /**
     * Records the chosen type, then moves the indicator and restyles; action is one of
     * "ADD_EARNING", "ADD_EXPENSE" or "Transference".
     */
    private fun selectType(view: View, action: String) {
        // Choosing transfer keeps the current activityType. Leaving transfer clears type and sets
        // activityType, which applyTypeStyle then leaves alone.
        if (action == "Transference") {
            transaction.type = "Transference"
        } else {
            transaction.type = ""
            transaction.activityType = if(action == "ADD_EXPENSE")
                    TransactionType.DESPESA
                else
                    TransactionType.RECEITA
        }
        moveTypeIndicator(view)
        applyTypeStyle(action)
    }

    /**
     * Seeds the keypad digits from a formatted amount, but only if nothing was typed yet.
     */
    private fun loadAmount(amountText: String) {
        if (amountDigits.isEmpty()) {
            val digitsOnly = amountText.replace("[^0-9]".toRegex(), "")
            // Removes up to three leading zeros: "0,05" gives "005" and then "5", which is shown
            // again as "0,05".
            amountDigits = digitsOnly.replace("^0{0,3}".toRegex(), "")
            formatAmountInput()
        }
    }

    /**
     * Adds a digit or point to the number being typed, handling the state left by "=" and by
     * deletions, then echoes the token to the display unless it returns early.
     */
    private fun appendNumberToken(token: String) {
        // A new number right after a result discards the result and the expression. A leading
        // point becomes "0." so the display reads "0,".
        if (currentTokens.isEmpty() && !resultOperation.isNaN()) {
            clearCalculator()
            if (token == DECIMAL_SEPARATOR) {
                currentTokens.add("0")
                updateCalculatorInput("0")
            }
            currentTokens.add(token)
            resultOperation = Double.NaN
        } else if (currentTokens.isEmpty() && token == DECIMAL_SEPARATOR) {
            // A point arrives with nothing being typed. If a deletion left a committed number
            // last, that number is reopened for editing; otherwise a fresh "0." is started.
            val lastToken = expressionTokens.lastOrNull()
            if (operatorPending && lastToken != null && lastToken != SUBTRACT_OPERATOR
                    && lastToken != ADD_OPERATOR && lastToken != DIVIDE_OPERATOR
                    && lastToken != MULTIPLY_OPERATOR) {
                // The point continues the last committed number.
                expressionTokens.removeAt(expressionTokens.lastIndex)
                lastToken.forEach { currentTokens.add(it.toString()) }
                operatorPending = false
                // The reopened number already has a point, so the second point is dropped and the
                // display, which already shows that number, is left unchanged.
                if (currentTokens.contains(DECIMAL_SEPARATOR)) {
                    return
                }
                currentTokens.add(token)
            } else {
                currentTokens.add("0")
                updateCalculatorInput("0")
                currentTokens.add(token)
            }
        } else if (token == DECIMAL_SEPARATOR) {
            // A number may hold only one decimal point.
            if (currentTokens.contains(DECIMAL_SEPARATOR)) {
                return
            }
            currentTokens.add(DECIMAL_SEPARATOR)
        } else if (operatorPending) {
            // After a deletion, a digit either starts a new number after an operator or is glued
            // onto the committed number, so "12" plus "3" becomes the current token "123".
            val lastToken = expressionTokens[expressionTokens.lastIndex]
            if (lastToken == SUBTRACT_OPERATOR || lastToken == ADD_OPERATOR || lastToken == DIVIDE_OPERATOR
                    || lastToken == MULTIPLY_OPERATOR) {
                currentTokens.add(token)
            } else {
                currentTokens.add(expressionTokens[expressionTokens.lastIndex] + token)
                expressionTokens.removeAt(expressionTokens.lastIndex)
            }
            operatorPending = false
        } else {
            currentTokens.add(token)
        }
        updateCalculatorInput(token)
    }

    /**
     * Removes the last character and redraws the display from the remaining tokens, since the
     * display has no per-character editing.
     */
    private fun deleteLastToken() {
        findViewById<TextView>(ViewIds.calculatorInput).text = ""
        // The number being typed is committed first so the trim applies to the true last
        // character, and a token left empty, such as a lone operator, is dropped: "12","+" becomes
        // "12".
        if (!expressionTokens.isEmpty()) {
            if (currentTokens.isNotEmpty()) {
                expressionTokens.add(joinTokens(currentTokens))
                currentTokens.clear()
            }
            val lastToken = expressionTokens[expressionTokens.lastIndex]
            val newToken = lastToken.substring(0, lastToken.length - 1)
            if (newToken.isEmpty()) {
                expressionTokens.removeAt(expressionTokens.lastIndex)
            } else {
                expressionTokens[expressionTokens.lastIndex] = newToken
            }
            for (token in expressionTokens) {
                updateCalculatorInput(token)
            }
        } else if (!currentTokens.isEmpty()) {
            currentTokens.removeAt(currentTokens.lastIndex)
            for (token in currentTokens) {
                updateCalculatorInput(token)
            }
        } else {
            clearCalculator()
        }
        // If an expression remains, the next digit is marked as continuing it; when everything is
        // gone, the calculator is reset.
        operatorPending = if (expressionTokens.isEmpty()) {
            if (currentTokens.isEmpty()) {
                clearCalculator()
            }
            false
        } else {
            true
        }
        // Any edit invalidates a shown result, so the next digit does not clear the expression.
        resultOperation = Double.NaN
    }

    /**
     * Commits the current number and appends an operator, ignoring operators that would sit where
     * a number belongs.
     */
    private fun appendOperator(operator: String) {
        operatorPending = false
        if (currentTokens.isNotEmpty()) {
            expressionTokens.add(joinTokens(currentTokens))
            currentTokens.clear()
        }
        if (expressionTokens.isEmpty()) {
            // After "=", the result's toString becomes the first number so the calculation
            // continues from it. Only the operator is appended to the display, which already shows
            // the result.
            if (!resultOperation.isNaN()) {
                expressionTokens.add(resultOperation.toString())
                expressionTokens.add(operator)
                resultOperation = Double.NaN
                updateCalculatorInput(operator)
            } else if (operator == SUBTRACT_OPERATOR) {
                // With nothing entered, only "-" is accepted, as a sign for the first number.
                expressionTokens.add(operator)
                updateCalculatorInput(operator)
            }
        } else {
            // While the expression is only that leading sign, "+" cancels it and any other
            // operator is ignored.
            val firstToken = expressionTokens[0]
            if ((firstToken == SUBTRACT_OPERATOR || firstToken == ADD_OPERATOR
                            || firstToken == DIVIDE_OPERATOR || firstToken == MULTIPLY_OPERATOR)
                    && expressionTokens.size == 1) {
                if (operator == ADD_OPERATOR) {
                    clearCalculator()
                }
                return
            }
            // An operator right after another is ignored rather than replacing it.
            val lastToken = expressionTokens[expressionTokens.lastIndex]
            if (lastToken == SUBTRACT_OPERATOR || lastToken == ADD_OPERATOR
                    || lastToken == DIVIDE_OPERATOR || lastToken == MULTIPLY_OPERATOR) {
                return
            }
            expressionTokens.add(operator)
            updateCalculatorInput(operator)
        }
    }

    /**
     * Appends to the displayed text and renormalizes separators: every "," becomes "." and then
     * only the first "." becomes ",". For example, "1,5+2" plus "." gives "1,5+2.".
     */
    private fun updateCalculatorInput(token: String) {
        val tv = findViewById<TextView>(ViewIds.calculatorInput)
        tv.text = localizeDecimal(
                (findViewById<TextView>(ViewIds.calculatorInput).text.toString() + token)
                        .replace(GROUP_SEPARATOR, DECIMAL_SEPARATOR), DECIMAL_SEPARATOR, GROUP_SEPARATOR)
        // Keeps the newest characters in view.
        findViewById<HorizontalScrollView>(ViewIds.horizontalScroll).fullScroll(View.FOCUS_RIGHT)
    }

    /**
     * Evaluates on "=" only when at least two tokens are committed and the display holds a digit,
     * so a lone number does nothing.
     */
    private fun calculateResult() {
        val tv = findViewById<TextView>(ViewIds.calculatorInput)
        val calcText = tv.text.toString().replace("[^0-9]".toRegex(), "")

        if (!expressionTokens.isEmpty() && expressionTokens.size > 1 && !calcText.isEmpty()) {
            if (!currentTokens.isEmpty()) {
                expressionTokens.add(joinTokens(currentTokens))
                currentTokens.clear()
            }
            // A trailing operator is dropped, so "5","+" evaluates to 5.
            val lastToken = expressionTokens[expressionTokens.lastIndex]
            if (lastToken == SUBTRACT_OPERATOR || lastToken == ADD_OPERATOR || lastToken == DIVIDE_OPERATOR
                    || lastToken == MULTIPLY_OPERATOR) {
                expressionTokens.removeAt(expressionTokens.lastIndex)
            }
            resultOperation = evaluateExpression(expressionTokens)
            // Division by zero gives Infinity, or NaN for 0/0, and either one is shown as 0.
            if (resultOperation.isInfinite() || resultOperation.isNaN()) {
                resultOperation = 0.0
            }
            operatorPending = false
            // The tokens are cleared and only the formatted result remains on screen, with its
            // value kept in resultOperation.
            clearCalculator()
            updateCalculatorInput(numberFormat.format(resultOperation))
        }
    }

    /**
     * Leading zeros are ignored, and digits past the eleventh are silently dropped.
     */
    private fun appendAmountDigit(token: String) {
        if (amountDigits.isEmpty() && token == "0") {
            return
        }
        if (amountDigits.length < 11) {
            amountDigits += token
        }
    }

    // Shows the typed cents digits with a decimal comma and dots between thousands
    private fun formatAmountInput() {
        // Separators are inserted from the right: "123456789" becomes "1234567,89", then
        // "1234.567,89", then "1.234.567,89". Each insert lengthens the string, hence the
        // thresholds 6, 10 and 14.
        if (amountDigits.isNotEmpty()) {
            val strBuilder = StringBuilder()
                    .append(amountDigits)
            if (strBuilder.length >= 3) {
                strBuilder.insert(strBuilder.length - 2, ",")
            }
            if (strBuilder.length > 6) {
                strBuilder.insert(strBuilder.length - 6, ".")
            }
            if (strBuilder.length > 10) {
                strBuilder.insert(strBuilder.length - 10, ".")
            }
            if (strBuilder.length > 14) {
                strBuilder.insert(strBuilder.length - 14, ".")
            }
            // Short inputs are padded: "5" shows as "0,05" and "12" as "0,12".
            if (strBuilder.length == 1) {
                strBuilder.insert(0, "0,0")
            } else if (strBuilder.length == 2) {
                strBuilder.insert(0, "0,")
            }
            val amountInput = findViewById<CurrencyEditText>(ViewIds.amountInput)
            // The text is set in a posted runnable, so it appears after the current click handling
            // finishes rather than immediately.
            amountInput.post { findViewById<CurrencyEditText>(ViewIds.amountInput).setText(strBuilder.toString()) }
        } else {
            val amountInput = findViewById<CurrencyEditText>(ViewIds.amountInput)
            amountInput.setText("0,00")
        }
    }

    // Evaluates the tokens from left to right, without operator precedence
    private fun evaluateExpression(tokens: List<String>): Double {
        // Starts at zero with no operator, so the first number is added and a leading "-" makes it
        // negative. For example, "10","-","4","*","2" gives (0+10-4)*2 = 12.
        var result = 0.0
        try {
            var operator = ""
            for (token in tokens) {
                // Turns the first comma into a dot so parseDouble accepts it.
                val number = localizeDecimal(
                        token,
                        GROUP_SEPARATOR,
                        DECIMAL_SEPARATOR
                )
                if (number == ADD_OPERATOR || number == DIVIDE_OPERATOR || number == MULTIPLY_OPERATOR
                        || number == SUBTRACT_OPERATOR) {
                    operator = number
                } else if (operator == SUBTRACT_OPERATOR) {
                    result -= java.lang.Double.parseDouble(number)
                } else if (operator == DIVIDE_OPERATOR) {
                    result /= java.lang.Double.parseDouble(number)
                } else if (operator == MULTIPLY_OPERATOR) {
                    result *= java.lang.Double.parseDouble(number)
                } else {
                    result += java.lang.Double.parseDouble(number)
                }
            }
        } catch (exception: Exception) {
            // A token that fails to parse shows an error toast, and the total accumulated before
            // it is returned.
            Toast.makeText(
                    this,
                    getString(R.string.error_message_default) + exception.message,
                    Toast.LENGTH_LONG).show()
        }

        return result
    }

    private fun joinTokens(values: List<String>, separator: String = ""): String {
        // reduce throws on an empty list, so the empty case returns "" first.
        if(values.isEmpty()) return ""

        return values.reduce { acc, s ->
            acc + separator + s
        }
    }

    /**
     * Replaces only the first occurrence of from with to: "1.234.5" with "." to "," gives
     * "1,234.5".
     */
    private fun localizeDecimal(value: String, from: String, to: String): String {
        var normalized = value
        val dotIndex = normalized.indexOf(from)
        if (dotIndex != -1) {
            normalized = StringBuilder()
                    .append(normalized.substring(0, dotIndex))
                    .append(to)
                    .append(normalized.substring(dotIndex + 1))
                    .toString()
        }
        return normalized
    }

    /**
     * Resets the token lists and the display but leaves resultOperation and operatorPending to the
     * callers.
     */
    private fun clearCalculator() {
        currentTokens.clear()
        expressionTokens.clear()
        findViewById<TextView>(ViewIds.calculatorInput).text = ""
    }

    /**
     * Visibility must change before bindButtons, which checks the amount grid to decide that the
     * calculator keys are the ones to wire.
     */
    private fun showCalculator() {
        findViewById<GridLayout>(ViewIds.gridLayout).visibility = View.GONE
        findViewById<View>(ViewIds.gridCalculator).visibility = View.VISIBLE
        findViewById<HorizontalScrollView>(ViewIds.horizontalScroll).visibility = View.VISIBLE
        findViewById<CurrencyEditText>(ViewIds.amountInput).visibility = View.GONE
        calculatorMode = true
        bindButtons()
        // Exactly two fraction digits keep the displayed result readable as cents in
        // saveTransaction. No grouping, as updateCalculatorInput turns every separator but the
        // first into a dot.
        numberFormat.minimumFractionDigits = 2
        numberFormat.maximumFractionDigits = 2
        numberFormat.isGroupingUsed = false
    }

    /**
     * Switches back without clearing the calculator tokens or rebinding any listeners.
     */
    private fun showAmountInput() {
        findViewById<View>(ViewIds.gridCalculator).visibility = View.GONE
        findViewById<GridLayout>(ViewIds.gridLayout).visibility = View.VISIBLE
        findViewById<ImageView>(ViewIds.deleteNumberCalculator).visibility = View.INVISIBLE
        findViewById<HorizontalScrollView>(ViewIds.horizontalScroll).visibility = View.GONE
        findViewById<CurrencyEditText>(ViewIds.amountInput).visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        // Back first leaves the calculator for the amount keypad; only from the amount keypad does
        // it close the activity.
        if (findViewById<View>(ViewIds.gridCalculator).visibility == View.VISIBLE) {
            showAmountInput()
        } else {
            super.onBackPressed()
        }
        // Digit keys return to the amount keypad, and any shown result is discarded.
        calculatorMode = false
        resultOperation = Double.NaN
    }
}
