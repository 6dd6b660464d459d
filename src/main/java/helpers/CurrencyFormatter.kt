package helpers

/** Money amounts (cents + currency) and their text, under the name these callers use. */
typealias CurrencyFormatter = app.ui.Money
