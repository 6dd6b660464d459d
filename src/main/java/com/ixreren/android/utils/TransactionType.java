/*
 * Enum of transaction kinds, each with an integer code and a display label; getByValue maps a
 * stored code back to its constant.
 */
package com.ixreren.android.utils;

public enum TransactionType {
    OTHERS(-1, "Others"),
    DESPESA(0, "Despesa"),
    RECEITA(1, "Receita");

    private int value;
    private String description;

    TransactionType(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public static TransactionType getByValue(int value) {
        for (TransactionType type : TransactionType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }

        // Unknown codes fall back to DESPESA, not OTHERS: getByValue(7) returns DESPESA, while
        // getByValue(-1) returns OTHERS.
        return TransactionType.DESPESA;
    }

    public String getDescription() {
        return this.description;
    }

    public int getValue() {
        return this.value;
    }
}
