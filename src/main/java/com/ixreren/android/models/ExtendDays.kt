/*
 * Holds a number of days in one mutable field.
 */
package com.ixreren.android.models

data class ExtendDays(var days : Int)
