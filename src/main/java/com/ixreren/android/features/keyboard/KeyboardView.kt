package com.ixreren.android.features.keyboard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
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

import androidx.transition.TransitionManager

import com.ixreren.android.Ixreren
import com.ixreren.android.R
import com.ixreren.android.models.Transaction
import com.ixreren.android.utils.CurrencyEditText
import com.ixreren.android.utils.CurrencyFormatter
import com.ixreren.android.utils.TransactionType

import java.text.NumberFormat

class KeyboardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val layout: View = inflate(context, R.layout.keyboard_activity, this)
    var transaction = Transaction()

    private var displayText: String = ""
    private val expressionTokens: MutableList<String> = ArrayList()
    private val currentTokens: MutableList<String> = ArrayList()
    /**
     * NaN means no calculator result is pending.
     */
    private var result = Double.NaN
    private var calculatorMode = false
    private var lastIsOperand = false
    private val numberFormat = NumberFormat.getNumberInstance()
    private val multiplySymbol = "*"
    private val divideSymbol = "/"
    private val addSymbol = "+"
    private val subtractSymbol = "-"
    private val decimalSeparator = "."
    private val thousandsSeparator = ","
    var activityType: TransactionType = TransactionType.DESPESA

    /**
     * This must be assigned before any key or type is clicked, or the access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listerner: KeyboardListener

    init {
        val currencyEditText = findViewById<CurrencyEditText>(R.id.amountInput)
        // The amount field uses the currency code from the account settings.
        currencyEditText.setCurrency(Ixreren.getUserAccount().settings.currencyObj.code)
    }

    private val clickListener = OnClickListener { v ->

        when (v.id) {
            R.id.pointer -> addNumberToken(decimalSeparator)
            R.id.deleteNumberCalculator -> deleteLastToken()
            R.id.multiple, R.id.sub, R.id.inc, R.id.divide -> addOperator((v as TextView).text.toString())
            R.id.result -> calculateResult()
            R.id.expenses -> selectType(v, TransactionType.DESPESA)
            R.id.earnings -> selectType(v, TransactionType.RECEITA)
            // Free accounts cannot pick a transfer. The listener is asked to handle the premium
            // requirement instead.
            R.id.transference -> if (Ixreren.getUserAccount().isFree) {
                listerner.onPremiumRequired()
            } else {
                selectType(v, TransactionType.OTHERS)
            }

            R.id.calculator -> showCalculator()
            // This deletes from the typed amount only; the calculator uses deleteNumberCalculator.
            R.id.numberDelete -> {
                if (displayText.isNotEmpty()) {
                    displayText = displayText.substring(0, displayText.length - 1)
                }
                updateAmountDisplay()
            }

            R.id.okButton -> {
                confirmTransaction()
            }

            else -> if (calculatorMode) {
                addNumberToken((v as TextView).text.toString())
            } else {
                appendDigit((v as TextView).text.toString())
                updateAmountDisplay()
            }
        }
    }

    /**
     * Confirma o valor da transação. Quando a calculadora está visível, volta ao campo de valor e usa o
     * conteúdo exibido pela calculadora (se houver resultado); caso contrário usa o valor digitado no campo
     * de valor. Em ambos os casos o listener é notificado com a transação atualizada.
     */
    private fun confirmTransaction() {
        val calculator = layout.findViewById<View>(R.id.gridCalculator)
        if (calculator.visibility == VISIBLE) {
            showAmountInput()
            // If the calculator is open and no result was computed, the view only switches back
            // and the listener is not notified.
            if (!result.isNaN()) {
                val calculatorInput = layout.findViewById<TextView>(R.id.calculatorInput)
                // Every non-digit is stripped, so a shown "1.234,56" is read as 123456. With no
                // digits left, the amount is 0.
                val value = calculatorInput.text.toString().replace("[^0-9]".toRegex(), "")
                val amount = if (value.isEmpty()) 0L else value.toLong()
                transaction.amount = CurrencyFormatter(
                    amount, Ixreren.getUserAccount().settings.currencyObj.code
                )
                val editText = layout.findViewById<EditText>(R.id.amountInput)
                editText.setText(layout.findViewById<TextView>(R.id.calculatorInput).text)
                layout.findViewById<TextView>(R.id.calculatorInput).text = ""
                displayText = value.replace("^0+".toRegex(), "")
                result = Double.NaN
                listerner.onTransactionChanged(transaction)
            }
        } else {
            val editText = findViewById<CurrencyEditText>(R.id.amountInput)
            val value = editText.text.toString().replace("[^0-9]".toRegex(), "")
            val amount = if (value.isEmpty()) 0L else value.toLong()
            transaction.amount = CurrencyFormatter(
                amount, Ixreren.getUserAccount().settings.currencyObj.code
            )

            // This mirrors the typed amount into the calculator field, so it is present the next
            // time the calculator opens.
            layout.findViewById<TextView>(R.id.calculatorInput).text = layout.findViewById<CurrencyEditText>(R.id.amountInput).text
            listerner.onTransactionChanged(transaction)
        }
        val deleteBtn = findViewById<ImageView>(R.id.deleteNumberCalculator)
        deleteBtn.visibility = INVISIBLE
    }

    /**
     * Este método vincula o evento de click às teclas do layout visível: o teclado numérico ou a
     * calculadora. Filhos do grid que não são TextView são ignorados.
     */
    private fun bindKeyListeners() {
        val gridLayout = layout.findViewById<GridLayout>(R.id.gridLayout)
        if (gridLayout.visibility == VISIBLE) {
            layout.findViewById<ImageView>(R.id.numberDelete).setOnClickListener(clickListener)
            layout.findViewById<ImageView>(R.id.calculator).setOnClickListener(clickListener)
            layout.findViewById<LinearLayout>(R.id.okButton).setOnClickListener(clickListener)
            for (i in 0 until layout.findViewById<GridLayout>(R.id.gridLayout).childCount) {
                try {
                    // Children that are not TextView throw on the cast and are skipped.
                    val view = layout.findViewById<GridLayout>(R.id.gridLayout).getChildAt(i)
                    (view as TextView).setOnClickListener(clickListener)
                } catch (ignored: Exception) {
                }
            }
        } else {
            // In calculator mode only the calculator keys and its delete button are bound.
            layout.findViewById<ImageView>(R.id.deleteNumberCalculator)
                .setOnClickListener(clickListener)
            layout.findViewById<ImageView>(R.id.deleteNumberCalculator).visibility = VISIBLE
            layout.findViewById<HorizontalScrollView>(R.id.horizontalScroll).visibility = VISIBLE
            for (i in 0 until layout.findViewById<GridLayout>(R.id.gridLayoutCalc).childCount) {
                try {
                    val view = layout.findViewById<GridLayout>(R.id.gridLayoutCalc).getChildAt(i)
                    (view as TextView).setOnClickListener(clickListener)
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Este método limpa todas as variáveis(tokens), utilizadas para fazer os calculos da expressão da
     * calculadora além de apagar o conteúdo do campo de texto que tem a função de exibir essas expressões.
     */
    private fun clearCalculator() {
        currentTokens.clear()
        expressionTokens.clear()
        layout.findViewById<TextView>(R.id.calculatorInput).text = ""
    }

    /**
     * Este método apaga o último caractere da expressão da calculadora e reescreve o campo de texto com
     * os tokens restantes; quando não resta expressão, a calculadora é limpa e o resultado descartado.
     */
    private fun deleteLastToken() {
        var empty = false
        layout.findViewById<TextView>(R.id.calculatorInput).text = ""
        if (!expressionTokens.isEmpty()) {
            if (!currentTokens.isEmpty()) {
                // Pending digits are folded into the expression first, so the last character
                // removed is the one typed last.
                expressionTokens.add(joinTokens(currentTokens))
                currentTokens.clear()
            }
            val lastToken = expressionTokens[expressionTokens.size - 1].substring(
                0, expressionTokens[expressionTokens.size - 1].length - 1
            )
            if (lastToken.isEmpty()) {
                expressionTokens.removeAt(expressionTokens.size - 1)
            } else {
                expressionTokens[expressionTokens.size - 1] = lastToken
            }
            for (token in expressionTokens) {
                appendToCalculatorInput(token)
            }
        } else if (!currentTokens.isEmpty()) {
            currentTokens.removeAt(currentTokens.size - 1)
            for (token in currentTokens) {
                appendToCalculatorInput(token)
            }
        } else {
            clearCalculator()
        }

        // Once nothing remains, everything is cleared and lastIsOperand ends false, so the next
        // digit starts fresh.
        if (expressionTokens.isEmpty() && currentTokens.isEmpty()) {
            clearCalculator()
            empty = true
        }
        // When the expression still holds something, lastIsOperand lets the next digit extend
        // the trimmed last number.
        lastIsOperand = !empty && expressionTokens.isNotEmpty()
        // Any edit discards the stored result, so a later digit no longer clears the field.
        result = Double.NaN
    }

    // region View manipulation methods
    /**
     * Este método esconde o teclado numérico e o campo de valor, exibe a calculadora, vincula os
     * cliques das suas teclas e configura o formato do resultado com duas casas decimais.
     */
    private fun showCalculator() {
        layout.findViewById<GridLayout>(R.id.gridLayout).visibility = GONE
        layout.findViewById<View>(R.id.gridCalculator).visibility = VISIBLE
        layout.findViewById<HorizontalScrollView>(R.id.horizontalScroll).visibility = VISIBLE
        layout.findViewById<TextView>(R.id.calculatorInput).visibility = VISIBLE
        layout.findViewById<EditText>(R.id.amountInput).visibility = GONE
        calculatorMode = true
        bindKeyListeners()
        // The result is formatted in the device's default locale with exactly two decimals.
        numberFormat.minimumFractionDigits = 2
        numberFormat.maximumFractionDigits = 2
    }

    /**
     * Este método calcula a expressão utilizando a função evaluate quando ela possui mais de um token
     * e o campo da calculadora contém dígitos. Um operador no final da expressão é descartado e
     * resultados infinitos ou inválidos viram zero.
     */
    private fun calculateResult() {
        val resultInput = layout.findViewById<TextView>(R.id.calculatorInput)
        val attemptResult = resultInput.text.toString().replace("[^0-9]".toRegex(), "")
        // The expression needs more than one token and at least one digit in the field, so a lone
        // number or a lone "-" is not evaluated.
        if (!expressionTokens.isEmpty() && expressionTokens.size > 1 && attemptResult.isNotEmpty()) {
            if (!currentTokens.isEmpty()) {
                expressionTokens.add(joinTokens(currentTokens))
                currentTokens.clear()
            }
            val last = expressionTokens[expressionTokens.size - 1]
            // A trailing operator is dropped, so ["2","+"] evaluates as ["2"].
            if (last == subtractSymbol || last == addSymbol || last == divideSymbol || last == multiplySymbol) {
                expressionTokens.removeAt(expressionTokens.size - 1)
            }
            result = evaluate(expressionTokens)
            // Dividing by zero gives an infinite value, which is shown as 0.
            if (result.isInfinite() || result.isNaN()) {
                result = 0.0
            }
            lastIsOperand = false
            clearCalculator()
            // The result stays stored after this. The next digit starts a new expression, and the
            // next operator continues from the result.
            appendToCalculatorInput(numberFormat.format(result.toDouble()))
        }
    }

    /**
     * Esta função esconde a calculadora, o campo da expressão e sua rolagem, e volta a exibir o
     * teclado numérico e o campo de valor; o botão de apagar da calculadora fica invisível.
     */
    private fun showAmountInput() {
        calculatorMode = false
        layout.findViewById<View>(R.id.gridCalculator).visibility = GONE
        layout.findViewById<GridLayout>(R.id.gridLayout).visibility = VISIBLE
        layout.findViewById<ImageView>(R.id.deleteNumberCalculator).visibility = INVISIBLE
        layout.findViewById<HorizontalScrollView>(R.id.horizontalScroll).visibility = GONE
        layout.findViewById<TextView>(R.id.calculatorInput).visibility = GONE
        layout.findViewById<EditText>(R.id.amountInput).visibility = VISIBLE
    }

    // endregion

    /**
     * Atualiza a view a partir da transação: valor inicial, indicador e cores do tipo selecionado e
     * cliques do seletor de tipo e das teclas. Em transações já salvas esconde o seletor de tipo
     * (transferências) ou a opção de transferência (demais tipos).
     */
    fun refreshTransaction() {
        if (transaction.amount != null) {
            setInitialAmount(transaction.amount!!.formatAmount())
        }

        var select: TextView? = null
        when (transaction.activityType) {
            TransactionType.DESPESA -> select = layout.findViewById<TextView>(R.id.expenses)
            TransactionType.RECEITA -> select = layout.findViewById<View>(R.id.earnings) as TextView
            else -> select = findViewById<TextView>(R.id.transference)
        }
        updateTypeIndicator(select)

        var targetColor = R.color.red
        when (transaction.activityType) {
            TransactionType.DESPESA -> targetColor = R.color.red
            TransactionType.RECEITA -> targetColor = R.color.ixreren_green
            else -> targetColor = R.color.transfers_gray
        }
        layout.findViewById<RelativeLayout>(R.id.layoutTopBar)
            .setBackgroundColor(ContextCompat.getColor(context, targetColor))

        var drawable = 0
        when (transaction.activityType) {
            TransactionType.DESPESA -> drawable = R.drawable.expenses_ok_red
            else -> drawable = R.drawable.expenses_ok_green
        }
        layout.findViewById<LinearLayout>(R.id.okButton).setBackgroundResource(drawable)

        layout.findViewById<TextView>(R.id.expenses).setOnClickListener(clickListener)
        layout.findViewById<TextView>(R.id.earnings).setOnClickListener(clickListener)
        layout.findViewById<TextView>(R.id.transference).setOnClickListener(clickListener)

        // A non-null uuid marks a saved transaction. A saved transfer cannot change type, and
        // other saved types cannot become transfers.
        if (transaction.uuid != null) {
            if (transaction.type == "Transference") {
                layout.findViewById<ConstraintLayout>(R.id.typeSelector).visibility = GONE
            } else {
                layout.findViewById<TextView>(R.id.transference).visibility = GONE
            }
        }
        bindKeyListeners()
    }

    /**
     * Este método formata os dígitos digitados como valor, com vírgula decimal e pontos de milhar
     * (ex.: 15614 vira 156,14), e exibe no campo de valor; sem dígitos, exibe 0,00.
     */
    private fun updateAmountDisplay() {
        // Worked example: digits "15614" become "156,14", "1234567" become "12.345,67", and 11
        // digits such as "12345678901" become "123.456.789,01". A single digit "5" is padded to
        // "0,05" and two digits "12" to "0,12".
        if (!displayText.isEmpty()) {
            val buffer = StringBuilder()
            buffer.append(displayText)
            if (buffer.length >= 3) {
                buffer.insert(buffer.length - 2, ",")
            }
            if (buffer.length > 6) {
                buffer.insert(buffer.length - 6, ".")
            }
            if (buffer.length > 10) {
                buffer.insert(buffer.length - 10, ".")
            }
            if (buffer.length > 14) {
                buffer.insert(buffer.length - 14, ".")
            }
            if (buffer.length == 1) {
                buffer.insert(0, "0,0")
            } else if (buffer.length == 2) {
                buffer.insert(0, "0,")
            }
            // The text is set through post, so it lands after the current click handler returns
            // rather than inside it.
            layout.findViewById<CurrencyEditText>(R.id.amountInput).post {
                layout.findViewById<CurrencyEditText>(R.id.amountInput)
                    .setText(buffer.toString())
            }
        } else {
            layout.findViewById<CurrencyEditText>(R.id.amountInput).setText("0,00")
        }
    }

    /**
     * Metodo que acrescenta o dígito inserido ao valor digitado, ignorando zeros à esquerda e
     * respeitando o limite de dígitos.
     */
    private fun appendDigit(text: String) {
        // A leading zero is ignored, so the amount can never start with 0.
        if (displayText.isEmpty() && text == "0") {
            return
        }
        // Digits past MAX_DIGIT are silently dropped.
        if (displayText.length < MAX_DIGIT) {
            displayText += text
        }
    }

    /**
     * Metodo auxilar para Amount: quando nada foi digitado ainda, preenche o valor a partir de um
     * valor existente, mantendo apenas os dígitos e removendo até três zeros à esquerda.
     */
    private fun setInitialAmount(initialValue: String) {
        // An existing amount is loaded only before any digit has been typed, so repeated
        // refreshTransaction calls keep the user's input.
        if (displayText.isEmpty()) {
            var value = initialValue.replace("[^0-9]".toRegex(), "")
            // Up to three leading zeros are removed, so "0,50" becomes "50" and shows again as
            // "0,50".
            value = value.replace("^0{0,3}".toRegex(), "")
            displayText = value
            updateAmountDisplay()
        }
    }

    /**
     * Concatena o token recebido de acordo com as configurações definidas anteriormente, sempre tentando
     * mantem a formatação correta de números
     *
     * @param text token recebido
     */
    private fun addNumberToken(text: String) {
        // When a result is on screen, a digit replaces it, and a point starts a new number as
        // "0.".
        if (currentTokens.isEmpty() && !result.isNaN()) {
            clearCalculator()
            if (text == decimalSeparator) {
                currentTokens.add("0")
                appendToCalculatorInput("0")
            }
            currentTokens.add(text)
            result = Double.NaN
        } else if (text == decimalSeparator && currentTokens.isEmpty() && lastIsOperand &&
            expressionTokens[expressionTokens.size - 1] !in listOf(subtractSymbol, addSymbol, divideSymbol, multiplySymbol)
        ) {
            if (expressionTokens[expressionTokens.size - 1].contains(decimalSeparator)) {
                return
            }
            currentTokens.add(expressionTokens.removeAt(expressionTokens.size - 1))
            currentTokens.add(decimalSeparator)
            lastIsOperand = false
        } else if (currentTokens.isEmpty() && text == decimalSeparator) {
            currentTokens.add("0")
            appendToCalculatorInput("0")
            currentTokens.add(text)
        } else if (text == decimalSeparator) {
            if (currentTokens.contains(decimalSeparator)) {
                return
            }
            currentTokens.add(decimalSeparator)
        } else if (lastIsOperand) {
            val lastTokenBeforeOperand = expressionTokens[expressionTokens.size - 1]
            if (lastTokenBeforeOperand == subtractSymbol || lastTokenBeforeOperand == addSymbol || lastTokenBeforeOperand == divideSymbol || lastTokenBeforeOperand == multiplySymbol) {
                currentTokens.add(text)
            } else {
                currentTokens.add(expressionTokens[expressionTokens.size - 1] + text)
                expressionTokens.removeAt(expressionTokens.size - 1)
            }
            lastIsOperand = false
        } else {
            currentTokens.add(text)
        }
        appendToCalculatorInput(text)
    }

    /**
     * Este método adiciona o operador à expressão de calculo da calculadora, o operador deve aparecer
     * entre dois números, por esse motivo, ele só é adicionado se o último operador não também não seja um operador
     *
     * @param symbol O operador a ser adicionado
     */
    private fun addOperator(symbol: String) {
        lastIsOperand = false
        if (!currentTokens.isEmpty()) {
            expressionTokens.add(joinTokens(currentTokens))
            currentTokens.clear()
        }
        // With an empty expression, an operator continues from a pending result. Otherwise only
        // "-" is accepted, as a leading sign.
        if (expressionTokens.isEmpty()) {
            if (!result.isNaN()) {
                expressionTokens.add(result.toString())
                expressionTokens.add(symbol)
                result = Double.NaN
                appendToCalculatorInput(symbol)
            } else if (symbol == subtractSymbol) {
                expressionTokens.add(symbol)
                appendToCalculatorInput(symbol)
            }
        } else {
            val firstToken = expressionTokens[0]
            // If the expression is only a leading sign, "+" cancels it and any other operator is
            // ignored.
            if ((firstToken == subtractSymbol || firstToken == addSymbol || firstToken == divideSymbol || firstToken == multiplySymbol) && expressionTokens.size == 1) {
                if (symbol == addSymbol) {
                    clearCalculator()
                }
                return
            }
            val lastToken = expressionTokens[expressionTokens.size - 1]
            // Two operators in a row are never stored.
            if (lastToken == subtractSymbol || lastToken == addSymbol || lastToken == divideSymbol || lastToken == multiplySymbol) {
                return
            }
            expressionTokens.add(symbol)
            appendToCalculatorInput(symbol)
        }
    }

    /**
     * Junta vários tokens atribuindo um separador entre eles, o mesmo comportamente que um join,
     * recebe uma lista de tokens e concatena esses tokens, podendo atribuir um separador personalizado
     * ou valor padrão, caso esse parametro não seja informado
     *
     * @param list       lista que será convertida em uma concatenação
     * @param separator separador entre os tokens. Por padrão o separador é vazio
     */
    private fun joinTokens(list: List<String>, separator: String = ""): String {
        var result = ""
        if (list.isEmpty()) {
            return result
        }
        // Tokens are joined with no separator by default, so ["1","2",".","5"] gives "12.5". An
        // empty list gives "".
        return list.reduce { acc, i ->
            acc + separator + i
        }
    }

    /*
    Metodo para substituir, sem regex, a primeira ocorrência de um separador de um caractere.
     */
    private fun replaceFirst(word: String, search: String, replace: String): String {
        var word = word
        val pos = word.indexOf(search)
        if (pos != -1) {
            // This takes exactly one character out at pos, so search must be a single character.
            word = word.substring(0, pos) + replace + word.substring(pos + 1)
        }
        return word
    }

    /**
     * Este método recebe uma list de string que serão filtradas para fazer contas de soma subtração, multiplicação
     * e divisão.
     *
     */
    private fun evaluate(tokens: List<String>): Double {
        // Tokens are applied strictly left to right with no operator precedence, so
        // "2","+","3","*","4" gives 20, not 14. A leading "-" token subtracts the first number
        // from 0.
        var result = 0.0
        var operand = ""
        try {
            for (element in tokens) {
                // Only the first comma becomes a point, so "1,5" parses as 1.5 with toDouble.
                val replaceThousandsSeparator =
                    replaceFirst(element, thousandsSeparator, decimalSeparator)
                if (replaceThousandsSeparator == addSymbol || replaceThousandsSeparator == divideSymbol || replaceThousandsSeparator == multiplySymbol || replaceThousandsSeparator == subtractSymbol) {
                    operand = replaceThousandsSeparator
                    continue
                } else {
                    if (operand == subtractSymbol) {
                        result -= replaceThousandsSeparator.toDouble()
                    } else if (operand == divideSymbol) {
                        result /= replaceThousandsSeparator.toDouble()
                    } else if (operand == multiplySymbol) {
                        result *= replaceThousandsSeparator.toDouble()
                    } else {
                        result += replaceThousandsSeparator.toDouble()
                    }
                }
            }
        } catch (e: Exception) {
            // On a parse failure a toast is shown and the partial result computed so far is
            // returned.
            Toast.makeText(context, context.getString(R.string.error_message_default) + e.message, Toast.LENGTH_LONG).show()
        }
        return result
    }

    // region Type Selector
    /**
     * Esta função alinha o indicador (typeDot) à opção selecionada, com uma transição animada.
     */
    private fun updateTypeIndicator(selected: View?) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout.findViewById<ConstraintLayout>(R.id.typeSelector))
        constraintSet.connect(
            layout.findViewById<ImageView>(R.id.typeDot).id,
            ConstraintSet.LEFT,
            selected!!.id,
            ConstraintSet.LEFT
        )
        constraintSet.connect(
            layout.findViewById<ImageView>(R.id.typeDot).id,
            ConstraintSet.RIGHT,
            selected.id,
            ConstraintSet.RIGHT
        )
        TransitionManager.beginDelayedTransition(layout.findViewById<ConstraintLayout>(R.id.typeSelector), androidx.transition.AutoTransition())
        constraintSet.applyTo(layout.findViewById<ConstraintLayout>(R.id.typeSelector))
    }

    /**
     * Este método aplica o tipo escolhido à transação, zera o tagId quando a categoria não combina
     * com o tipo, notifica o listener e atualiza o indicador e a view.
     *
     * @param button clicked button
     * @param type      type selected
     */
    private fun selectType(button: View, type: TransactionType) {
        // The string "Transference" must match the check in refreshTransaction that hides the type
        // selector.
        transaction.type = if (type == TransactionType.OTHERS) "Transference" else ""
        if (transaction.category != null) {
            // tagId is reset when the category kind does not match the new type, except for
            // transfers.
            if (transaction.category.kind != type.value && transaction.type != "Transference") {
                transaction.tagId = 0.toLong()
            }
        } else {
            transaction.tagId = 0.toLong()
        }

        transaction.activityType = type
        listerner.onActivityTypeChanged(type)
        updateTypeIndicator(button)
        // This rebinds the key listeners and recolours the bar and OK button for the new type.
        refreshTransaction()
    }
    // endregion

    /**
     * Acrescenta o texto ao campo da calculadora, deixando apenas o primeiro separador como vírgula.
     */
    private fun appendToCalculatorInput(str: String) {
        val resultInput = layout.findViewById<TextView>(R.id.calculatorInput)
        val initial = resultInput.text.toString().plus(str)
        // Every comma is first turned into a point, then only the first point in the whole field
        // becomes a comma. For example, "1.5+2" shows as "1,5+2".
        resultInput.text = replaceFirst(initial.replace(thousandsSeparator, decimalSeparator), decimalSeparator, thousandsSeparator)
        layout.findViewById<HorizontalScrollView>(R.id.horizontalScroll).fullScroll(View.FOCUS_RIGHT)
    }

    interface KeyboardListener {
        fun onTransactionChanged(transaction: Transaction)
        fun onActivityTypeChanged(type: TransactionType?)
        fun onPremiumRequired()
    }

    companion object {
        /**
         * Eleven digits allow at most 999.999.999,99 once updateAmountDisplay inserts the
         * separators.
         */
        private const val MAX_DIGIT = 11
    }
}
