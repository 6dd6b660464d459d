/*
 * Lists recurrence periods, each with an integer code and a lowercase string code, and looks a
 * period up by either code.
 */
package com.ixreren.android.models;

public enum PeriodicityFrequency {

    DAILY(0, "daily"),
    WEEKLY(1, "weekly"),
    BIWEEKLY(2, "biweekly"),
    MONTHLY(3, "monthly"),
    BIMONTHLY(4, "bimonthly"),
    TRIMONTHLY(5, "trimonthly"),
    SIXMONTHLY(6, "sixmonthly"),
    YEARLY(7, "yearly"),
    ACCUMULATED(8, "accumulated");

    private int value;
    private String stringValue;

    PeriodicityFrequency(int value, String stringValue) {
        this.value = value;
        this.stringValue = stringValue;
    }

    /**
     * Scans in declaration order and returns null for a code no constant has, e.g. 9 or -1, so
     * callers must handle null.
     */
    public static PeriodicityFrequency getByValue(int value) {

        for (PeriodicityFrequency frequency : values()) {
            if (frequency.getValue() == value) {
                return frequency;
            }
        }

        return null;

    }

    /**
     * Also returns null when nothing matches; a null argument fails every equals check and returns
     * null without throwing. Matching is case-sensitive, so "Daily" finds nothing.
     */
    public static PeriodicityFrequency getByStringValue(String stringValue) {

        for (PeriodicityFrequency frequency : values()) {
            if (frequency.getStringValue().equals(stringValue)) {
                return frequency;
            }
        }

        return null;

    }

    public String getStringValue() {
        return stringValue;
    }

    public int getValue() {
        return value;
    }

}
