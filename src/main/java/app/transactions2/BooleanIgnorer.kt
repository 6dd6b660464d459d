/*
 * Discards the Boolean emitted by loadCategoryAndTags, whose work happens in the zipper.
 */
package app.transactions2

import io.reactivex.functions.Consumer

internal object BooleanIgnorer : Consumer<Boolean> {
    override fun accept(t: Boolean?) = Unit
}
