/*
 * Lets DiffUtil compare two possibly null lists by position, treating a null list as empty.
 */
package app.ui

import androidx.recyclerview.widget.DiffUtil

/**
 * Helper to determine the changes on RecyclerView
 * @see androidx.recyclerview.widget.DiffUtil
 */
class ListDiffCallback(
    private val oldList: List<Any>?,
    private val newList: List<Any>?
) : DiffUtil.Callback() {

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newList?.get(newItemPosition)?.equals(oldList?.get(oldItemPosition))!!
    }

    /**
     * Uses the same equals test as areContentsTheSame, so matched items are always equal in
     * content and DiffUtil reports insertions and removals but no in-place changes.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newList?.get(newItemPosition)?.equals(oldList?.get(oldItemPosition))!!
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }

    override fun getNewListSize(): Int {
        return newList?.size ?: 0
    }

    override fun getOldListSize(): Int {
        return oldList?.size ?: 0
    }
}
