/*
 * Alert total and count for a category id; category starts null.
 */
package com.ixreren.android.models

data class DashboardAlert(val categoryId : Long, val amount : Long, val counter: Int){
    var category: Category? = null
}
