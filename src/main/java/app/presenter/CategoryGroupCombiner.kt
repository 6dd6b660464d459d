/*
 * Zip combiner that pairs two category lists unchanged, with the first argument becoming
 * Pair.first.
 */
package app.presenter

import com.ixreren.android.models.Category
import io.reactivex.functions.BiFunction

object CategoryGroupCombiner : BiFunction<List<Category>, List<Category>, Pair<List<Category>, List<Category>>> {
    override fun apply(t1: List<Category>, t2: List<Category>) = Pair(t1, t2)
}
