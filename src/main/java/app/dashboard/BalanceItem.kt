/*
 * Holds one balance row's type, limit and amount, with equals and hashCode over all three fields.
 * Two items with the same values compare equal and hash alike.
 */
package app.dashboard

class BalanceItem(val typeEssential: Int, val amountLimit: Long, val amount: Long) {
    override fun equals(other: Any?): Boolean =
            when {
                this === other -> true
                other is BalanceItem -> typeEssential == other.typeEssential &&
                        amountLimit == other.amountLimit &&
                        amount == other.amount
                else -> false
            }

    /**
     * Uses the usual multiply-by-31 scheme in the same field order that equals checks.
     */
    override fun hashCode(): Int {
        var result = typeEssential
        result = 31 * result + amountLimit.hashCode()
        result = 31 * result + amount.hashCode()
        return result
    }

    override fun toString(): String {
        return "BalanceFinacialItem(typeEssential=$typeEssential, amountLimit=$amountLimit, amount=$amount)"
    }
}
