package com.ixreren.android.models;

/**
 * Kind of a recurring transaction: repeating without end, or a given number of times. The value
 * is what the periodicity_type column stores and the periodicity sheet passes around.
 */
public enum PeriodicityType {

    INFINITE("infinite"),
    FINITE("finite");

    private final String value;

    PeriodicityType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * A null or unknown value returns null.
     */
    public static PeriodicityType getByValue(String value) {
        for (PeriodicityType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
