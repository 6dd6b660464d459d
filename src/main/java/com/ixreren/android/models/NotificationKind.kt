/*
 * Enumerates notification kinds, each carrying the string value used to find it.
 */
package com.ixreren.android.models

enum class NotificationKind(val value: String) {
    CUSTOM("custom"),
    TRANSACTIONS_ALERTS("transactions_alerts"),
    ;

    companion object {
        /**
         * Scans constants in declaration order and returns null unless a value matches exactly.
         */
        fun getByValue(value: String): NotificationKind? {
            for (item: NotificationKind in values()) {
                if (item.value == value) {
                    return item;
                }
            }

            return null;
        }
    }
}
