/*
 * Swallows every category search error, so a failed search leaves the view unchanged.
 */
package app.transactions2

import io.reactivex.functions.Consumer

internal object CategorySearchErrorIgnorer : Consumer<Throwable> {
    override fun accept(e: Throwable?) = Unit
}
