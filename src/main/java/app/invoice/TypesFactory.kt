/*
 * Supplies a fresh, empty filter-type list as a lazy initializer.
 */
package app.invoice

import app.categoryfilter.FilterTransactionsSheet.ItemFilterType

@Suppress("ClassName")
internal object TypesFactory : () -> MutableList<ItemFilterType> {
  override fun invoke() = ArrayList<ItemFilterType>()
}
