/*
 * Supplies a fresh, empty tag list as a lazy initializer.
 */
package app.invoice

import com.ixreren.android.models.Tag

@Suppress("ClassName")
internal object TagsFactory : () -> MutableList<Tag> {
  override fun invoke() = ArrayList<Tag>()
}
