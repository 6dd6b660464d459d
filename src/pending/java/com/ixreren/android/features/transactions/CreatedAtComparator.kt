/*
 * Orders items by createdAt, casting both arguments to Tag; compareValues puts nulls first.
 */
package com.ixreren.android.features.transactions

import com.ixreren.android.models.Tag
import java.util.Comparator

class CreatedAtComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as Tag).createdAt, (b as Tag).createdAt)
    }
}
