/*
 * Gson-mapped budget record whose JSON keys for category, cent amounts, timestamps and previous
 * usage come from the c_2 alias of SerializedName; every field has a default, so an instance can
 * be built with no arguments.
 */
package com.ixreren.android.models

import com.google.gson.annotations.SerializedName as c_2

data class NewBudget(
    var userAccountId: Long = 0,
    var id: Long = 0,
    @c_2("category_id")
    var categoryId: Long = 0,
    var date: String = "",
    @c_2("amount_in_cents")
    var amount: Long = 0,
    @c_2("used_amount_in_cents")
    var usedAmount: Long = 0,
    @c_2("predicted_amount_in_cents")
    var predictedAmount: Long = 0,
    @c_2("created_at")
    var createdAt: String? = null,
    @c_2("updated_at")
    var updatedAt: String? = null,
    @c_2("previous_used_amount")
    var previous_used_amount: Long = 0,
    var category: Category? = null,
    var parentCategory: Category? = null
)
