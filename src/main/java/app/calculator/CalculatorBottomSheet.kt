/*
 * Drives a bottom-sheet amount entry with two modes: a keypad that types a cents-based amount into
 * inputBuffer and renders it with comma decimals and dot grouping, and a calculator that builds
 * tokens from currentNumber into expression and evaluates them left to right. All keys share one
 * click listener that routes by view id and by the current mode, and the CalculatorListener
 * receives every text update and the open, close and value events. showCalculator switches to
 * calculator mode. finishCalculation, or hiding the sheet, computes the result and hands it back
 * through showKeyboard and setAmount, which turn it into keypad digits. displayValue is the text
 * both modes write and read across that switch.
 */
package app.calculator

import android.content.Context
import android.view.View
import android.widget.GridLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ixreren.android.R
import java.text.NumberFormat

/**
 * Custom Amount Calculator - Handles numeric input and calculator mode.
 */
class CalculatorBottomSheet(
    private val context: Context,
    private val layoutRoot : View,
    valueCalc : String,
    private val listener: CalculatorListener?
) {
    // UI Views
    private lateinit var gridLayoutKeyboard: GridLayout
    private lateinit var gridLayoutCalc: GridLayout
    private lateinit var okButton: View
    private lateinit var buttonCalculator: View
    private lateinit var numberDelete: View
    private lateinit var calculator: View
    private lateinit var keyboard: View
    /**
     * Built in setupBottomSheet; it starts hidden with collapse skipped, so the sheet is either
     * expanded or hidden.
     */
    lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
        private set

    // State
    private var calculatorVisible = false
    /**
     * Keypad digits with the last two read as cents; no separators are stored, renderInput adds
     * them for display.
     */
    private var inputBuffer: String = ""
    /**
     * Default-locale formatter; showCalculator fixes it to two fraction digits, which lets a
     * result's digit string be read back as cents.
     */
    private val numberFormat: NumberFormat = NumberFormat.getNumberInstance()
    /**
     * Completed tokens: whole numbers as strings and single operator symbols, kept alternating by
     * applyOperator.
     */
    private val expression = ArrayList<String>()
    /**
     * Characters of the number being typed in calculator mode, one key per element; joined into
     * one string before it enters expression.
     */
    private val currentNumber: ArrayList<String> = ArrayList()
    /**
     * NaN means there is no fresh result; otherwise it holds the last computed value, which
     * addDigit discards and applyOperator continues from.
     */
    private var result = Double.NaN
    /**
     * Set by backspace when tokens remain, so the next digit either follows a trailing operator or
     * is glued back onto the last number.
     */
    private var operandPending: Boolean = false
    /**
     * Text shown to the listener; mirrors inputBuffer in keypad mode and the typed expression or
     * result in calculator mode.
     */
    private var displayValue : String = ""
    /**
     * True only between finishCalculation and the HIDDEN callback, so onCalculatorClosed is not
     * sent twice.
     */
    private var dismissed = false

    // Listener interface
    interface CalculatorListener {
        fun onCalculatorOpened()
        fun onCalculatorClosed()
        fun onKeyboardShown()
        fun updateText(text: String, animate : Boolean = false)
        fun onValueChanged(value: String)
    }

    // Click listener for keyboard and calculator buttons
    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.buttonCalculator -> showCalculator()
            // Operator keys pass their label as the token; the checks in applyOperator, addDigit
            // and evaluateExpression recognise only +, -, * and /.
            R.id.inc -> applyOperator((view as TextView).text.toString())
            R.id.sub -> applyOperator((view as TextView).text.toString())
            R.id.multiple -> applyOperator((view as TextView).text.toString())
            R.id.divide -> applyOperator((view as TextView).text.toString())
            R.id.pointer -> addDigit(".")
            R.id.okButton -> finishCalculation()
            R.id.result -> computeResult()
            // Keypad delete drops the last buffered digit; calculator mode uses backspace instead.
            R.id.numberDelete -> {
                if(inputBuffer.length > 0){
                    inputBuffer = inputBuffer.substring(0,inputBuffer.length - 1)
                }
                renderInput()
            }
            else -> {
                // Any other key is read by its label text, such as a digit.
                val digit = (view as TextView).text.toString()
                if (calculatorVisible) {
                    addDigit(digit)
                } else {
                    appendToInput(digit)
                    renderInput() // Sempre renderiza ao clicar
                }
            }
        }
    }

    /**
     * setAmount runs before views are bound; with calculatorVisible still false it takes the
     * keypad branch, which needs no view.
     */
    init {
        setAmount(valueCalc)
        setupBottomSheet()
    }

    private fun clearExpression() {
        expression.clear()
        currentNumber.clear()
        displayValue = ""
    }

    private fun appendToInput(digit: String) {
        // Caps typed digits at 11 characters; displayValue follows the buffer in keypad mode.
        if (inputBuffer.length < 11) { // no máximo 11 dígitos no buffer
            inputBuffer += digit
        }
        displayValue = inputBuffer
    }

    private fun renderInput() {
        if(inputBuffer.length > 0){
            val formatted = StringBuilder()
            formatted.append(inputBuffer)

            // Separators are inserted from the right: "1234567" gets a comma before the last two
            // digits (12345,67), then a dot six characters from the end (12.345,67); each later
            // check counts the separators already added.
            if(formatted.length >= 3){
                formatted.insert(formatted.length - 2, ",")
            }
            if(formatted.length > 6){
                formatted.insert(formatted.length - 6, ".")
            }
            if(formatted.length > 10){
                formatted.insert(formatted.length - 10, ".")
            }
            if(formatted.length > 14){
                formatted.insert(formatted.length - 14, ".")
            }

            // Ajustes de zero à esquerda
            when(formatted.length){
                1 -> formatted.insert(0, "0,0")
                2 -> formatted.insert(0, "0,")
            }

            // Mostra valor formatado (não atualiza buffer aqui)
            listener?.updateText(formatted.toString())
        } else {
            listener?.updateText("0,00")
        }
        // Sempre atualiza displayValue para refletir o buffer atual
        displayValue = inputBuffer
    }

    /**
     * Cases run in order: a key right after a result starts a fresh number, a leading point gets a
     * 0, a second point is ignored, a pending operand continues the expression, and a lone 0 is
     * replaced so 0 then 7 gives 7, not 07.
     */
    private fun addDigit(text: String) {
        if (currentNumber.isEmpty() && !result.isNaN()) {
            clearExpression()

            if (text == ".") {
                currentNumber.add("0")
                updateDisplay("0")
            }
            currentNumber.add(text)

            result = Double.NaN
        } else if (currentNumber.isEmpty() && text == ".") {
            currentNumber.add("0")
            updateDisplay("0")
            currentNumber.add(text)
        }
        else if (text == ".") {
            if (currentNumber.contains(".")) {
                return
            }
            currentNumber.add(".")
        }
        else if (operandPending) {
            if (expression.isNotEmpty()) {
                // A trailing operator means a new number starts; otherwise the last number token
                // is pulled back into currentNumber with the new digit, so typing resumes on it
                // after a backspace.
                if (expression[expression.lastIndex] == "*" ||
                    expression[expression.lastIndex] == "+" ||
                    expression[expression.lastIndex] == "-" ||
                    expression[expression.lastIndex] == "/") {
                    currentNumber.add(text)
                } else {
                    currentNumber.add(expression[expression.lastIndex] + text)
                    expression.removeAt(expression.lastIndex)
                }
            }
            operandPending = false
        }
        else if (currentNumber.isNotEmpty() && currentNumber.size == 1 && currentNumber[0] == "0" && text != "." && text != ",") {
            currentNumber.clear()
            // Drops the shown 0 so updateDisplay below can show the new digit in its place.
            displayValue = displayValue.dropLast(1)
            currentNumber.add(text)
        }
        else {
            currentNumber.add(text)
        }
        // Every accepted branch ends here; the ignored second point returns before it.
        updateDisplay(text)
    }

    /**
     * Flushes any typed number, then accepts the operator only where it would not follow another
     * operator, so two operators in a row never reach evaluation.
     */
    private fun applyOperator(text: String) {
        operandPending = false
        if (currentNumber.isNotEmpty()) {
            expression.add(joinWithSeparator(currentNumber))
            currentNumber.clear()
        }

        // With nothing typed, an operator continues from the last result, or - alone starts a
        // negative first number; other operators are ignored.
        if (expression.isEmpty()) {
            if (!result.isNaN()) {
                expression.add(result.toString())
                expression.add(text)
                result = Double.NaN
                updateDisplay(text)
            } else if (text == "-") {
                expression.add(text)
                updateDisplay(text)
            }
        } else if ((expression[0] == "*" || expression[0] == "+" || expression[0] == "-" || expression[0] == "/") && expression.size == 1) {
            if (text == "+") {
                clearExpression()
            }
            return
        } else {
            if (expression[expression.lastIndex] == "*" || expression[expression.lastIndex] == "+" || expression[expression.lastIndex] == "-" || expression[expression.lastIndex] == "/") {
                return
            }
            expression.add(text)
            updateDisplay(text)
        }
    }

    /**
     * Evaluates strictly left to right with no precedence, starting from 0 with the first number
     * added: [2, +, 3, *, 4] gives 20. A leading - token makes the first number negative. On a
     * parse failure a toast shows and the partial total so far is returned.
     */
    private fun evaluateExpression(expressionList: List<String>): Double {
        var currentExpressionResult = 0.0
        var lastOp = ""
        try {
            for (item in expressionList) {
                var exp = replaceFirst(item, ",", ".")
                if (exp == "+" || exp == "/" || exp == "*" || exp == "-") {
                    lastOp = exp
                } else {
                    if (lastOp == "-") {
                        currentExpressionResult -= exp.toDouble()
                    } else if (lastOp == "/") {
                        currentExpressionResult /= exp.toDouble()
                    } else if (lastOp == "*") {
                        currentExpressionResult *= exp.toDouble()
                    } else {
                        currentExpressionResult += exp.toDouble()
                    }
                }
            }
        } catch (e: Exception) {
            Toast.makeText(
                context,
                context.getString(R.string.error_message_default) + " " + e.message,
                Toast.LENGTH_LONG
            ).show()
        }

        return currentExpressionResult
    }

    /**
     * Removes every replaceWith first, then swaps the first wordToFind for it; with comma and
     * point it turns 1.234,56 into 1234.56, while text with no comma comes back unchanged, points
     * included.
     */
    private fun replaceFirst(text: String, wordToFind: String, replaceWith: String): String {
        var result = text
        val stripped = result.replace(replaceWith, "")
        val index = stripped.indexOf(wordToFind, 0, false)
        if (index != -1) {
            result = stripped.substring(0, index) + replaceWith + stripped.substring(index + 1)
        }
        return result
    }

    private fun computeResult() {
        // The digits in displayValue pick the branch: a full expression is evaluated, an empty
        // display shows formatted zero, a lone number is only reformatted, and one or two digits
        // are padded.
        val totalDigits = displayValue.replace("[^0-9]".toRegex(), "")

        if (expression.isNotEmpty() && expression.size > 1 && totalDigits.isNotEmpty()) {
            if (currentNumber.isNotEmpty()) {
                expression.add(joinWithSeparator(currentNumber))
                currentNumber.clear()
            }

            if (expression[expression.lastIndex] == "*" || expression[expression.lastIndex] == "+" || expression[expression.lastIndex] == "-" || expression[expression.lastIndex] == "/") {
                expression.removeAt(expression.lastIndex)
            }

            result = evaluateExpression(expression)
            // Division by zero and similar cases show 0 instead of infinity or NaN.
            if (result.isInfinite() || result.isNaN()) {
                result = 0.0
            }

            operandPending = false
            // Clearing also empties displayValue, so only the formatted result is shown; result
            // stays set for the next key.
            clearExpression()
            val displayResultStr = numberFormat.format(result)
            updateDisplay(displayResultStr)
        } else if (totalDigits.isEmpty()) {
            val displayResultStr = numberFormat.format(0L)
            updateDisplay(displayResultStr)
        } else if (calculatorVisible && expression.isEmpty() && currentNumber.isNotEmpty()) {
            // Updates displayValue without notifying the listener; showKeyboard passes it on.
            displayValue = numberFormat.format(evaluateExpression(listOf(joinWithSeparator(currentNumber))))
        } else if ((totalDigits.length == 2 || totalDigits.length == 1) && calculatorVisible) {
            // Appends zeros so the value has at least three digits when setAmount reads it back as
            // cents: 5 becomes 500, shown as 5,00.
            displayValue += if (totalDigits.length == 2) "0" else "00"
        }
    }

    private fun setupBottomSheet() {
        layoutRoot.visibility = View.VISIBLE
        bottomSheetBehavior = BottomSheetBehavior.from(layoutRoot)
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.skipCollapsed = true
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        // A swipe that hides the sheet while the calculator is open still computes the value and
        // returns it to the keypad.
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        if (!dismissed) {
                            listener?.onCalculatorClosed()
                        }
                        if(calculatorVisible){
                            computeResult()
                            showKeyboard()
                        }
                        dismissed = false
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })

        bindViews()
    }

    private fun bindViews() {
        gridLayoutKeyboard = layoutRoot.findViewById(R.id.gridLayoutKeyboard)
        gridLayoutCalc = layoutRoot.findViewById(R.id.gridLayoutCalc)
        okButton = layoutRoot.findViewById(R.id.okButton)
        buttonCalculator = layoutRoot.findViewById(R.id.buttonCalculator)
        numberDelete = layoutRoot.findViewById(R.id.numberDelete)
        calculator = layoutRoot.findViewById(R.id.calculator)
        keyboard = layoutRoot.findViewById(R.id.keyboard)
        attachListeners()
    }

    /**
     * Appends the key and turns every point into a comma, so calculator text uses comma decimals;
     * the listener animates only in calculator mode.
     */
    private fun updateDisplay(keyPressed: String) {
        displayValue = (displayValue + keyPressed).replace(".", ",")
        listener?.updateText(displayValue, calculatorVisible)
    }

    /**
     * Binds keys for whichever panel is visible; children that are not TextViews throw on the cast
     * and are skipped. showCalculator calls it again after hiding the keypad so the calculator
     * grid gets wired.
     */
    private fun attachListeners() {
        okButton.setOnClickListener(clickListener)
        if (keyboard.visibility == View.VISIBLE) {
            numberDelete.setOnClickListener(clickListener)
            buttonCalculator.setOnClickListener(clickListener)
            for (i in 0 until gridLayoutKeyboard.childCount) {
                try {
                    val textView = gridLayoutKeyboard.getChildAt(i) as TextView
                    textView.setOnClickListener(clickListener)
                } catch (_: Exception) {
                }
            }
        } else {
            for (i in 0 until gridLayoutCalc.childCount) {
                try {
                    val textView = gridLayoutCalc.getChildAt(i) as TextView
                    textView.setOnClickListener(clickListener)
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * Resets both buffers so the calculator starts empty; listeners are attached after the keypad
     * is hidden so attachListeners picks the calculator grid.
     */
    private fun showCalculator() {
        displayValue = ""
        inputBuffer = ""
        keyboard.visibility = View.INVISIBLE
        calculator.visibility = View.VISIBLE
        calculatorVisible = true
        listener?.onCalculatorOpened()
        attachListeners()

        // Configura o formato para 2 casas decimais
        numberFormat.minimumFractionDigits = 2
        numberFormat.maximumFractionDigits = 2
    }

    /**
     * Loads an amount only while the keypad buffer is empty. In calculator mode each character is
     * replayed through addDigit, an all-zero amount as a single 0; in keypad mode separators are
     * stripped and up to three leading zeros dropped, so 0,00 gives an empty buffer and 012,50
     * gives 1250.
     */
    fun setAmount(amount: String){
        if(inputBuffer.isEmpty()){
            if (calculatorVisible) {
                clearExpression()
                var amountCalc = amount
                val totalDigits = amount.replace("[^0-9]".toRegex(), "")

                if(totalDigits.toLong() == 0L){
                    amountCalc = "0"
                }

                for (i in amountCalc.toCharArray()) {
                    addDigit(java.lang.String.valueOf(i))
                }
            } else {
                val totalDigits = amount.replace("[^0-9]".toRegex(), "")
                val cleanBuffer = totalDigits.replace("^0{0,3}".toRegex(), "")
                appendToInput(cleanBuffer)
            }
        }
    }

    /**
     * Sends the calculator's final text to the listener, then converts it into keypad digits
     * through setAmount, which relies on showCalculator having emptied inputBuffer.
     */
    fun showKeyboard() {
        calculatorVisible = false
        keyboard.visibility = View.VISIBLE
        calculator.visibility = View.GONE
        listener?.onKeyboardShown()
        listener?.onValueChanged(displayValue)
        setAmount(displayValue)
    }

    /**
     * Calculator-mode delete: rebuilds displayValue from scratch by trimming one character from
     * the last token and replaying the rest through updateDisplay; in keypad mode it does nothing.
     */
    fun backspace() {
        if (calculatorVisible) {
            displayValue = ""

            if (expression.isNotEmpty()) {
                if (currentNumber.isNotEmpty()) {
                    // Flushes the typed number first so the trim works on a single last token; an
                    // operator token has one character and is removed whole.
                    expression.add(joinWithSeparator(currentNumber))
                    currentNumber.clear()
                }

                val last = expression[expression.lastIndex]
                val newLast = last.substring(0, last.length - 1)
                if (newLast.isEmpty()) {
                    expression.removeAt(expression.lastIndex)
                } else {
                    expression[expression.lastIndex] = newLast
                }
                for (item in expression) {
                    updateDisplay(item)
                }
            } else if (currentNumber.isNotEmpty()) {
                currentNumber.removeAt(currentNumber.lastIndex)
                for (item in currentNumber) {
                    updateDisplay(item)
                }
            } else {
                listener?.updateText("0", calculatorVisible)
                clearExpression()
            }

            // Lets addDigit decide whether the next digit continues the trimmed number or follows
            // an operator; clearing result keeps it from being treated as a fresh start.
            operandPending = expression.isNotEmpty()
            result = Double.NaN
        }
    }

    private fun joinWithSeparator(list: List<String>, separator: String = ""): String {
        // reduce throws on an empty list, so that case returns an empty string first.
        if (list.isEmpty()) return ""
        return list.reduce { acc, s ->
            acc + separator + s
        }
    }

    /**
     * Order matters: showKeyboard clears calculatorVisible and dismissed is set before hiding, so
     * the HIDDEN callback neither recomputes nor sends onCalculatorClosed again.
     */
    private fun finishCalculation(){
        computeResult()
        showKeyboard()
        listener?.onCalculatorClosed()
        dismissed = true
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }
}
