/*
 * Names the plan ranges as constants with no attached values.
 */
package com.ixreren.android.models

enum class PlanRangeName {
    MENSAL,
    ANUAL,
    PLATINUM,
    TRIAL,
    SEMESTRAL,
}
