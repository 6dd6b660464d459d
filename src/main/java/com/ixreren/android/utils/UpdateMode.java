/*
 * Enum of update scopes, each tied to a string key; getByValue finds a constant by exact,
 * case-sensitive key match.
 */
package com.ixreren.android.utils;

public enum UpdateMode {
    ONLY_THIS("update_only_this"),
    FUTURE("update_future"),
    ALL("update_all");

    private String value;

    UpdateMode(String value) {
        this.value = value;
    }

    public static UpdateMode getByValue(String value) {
        for (UpdateMode m : UpdateMode.values()) {
            if (m.getString().equals(value)) {
                return m;
            }
        }

        // Any unmatched key, null included, yields null, so callers must check the result.
        return null;
    }

    public String getString() {
        return this.value;
    }
}
