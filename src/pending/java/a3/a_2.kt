/*
 * Base Parcelable that reads a Uri, an optional string list, three strings and a b_2 value from a
 * Parcel in its constructor, then writes them back in the same order. Property initializers run in
 * declaration order, so reordering these fields changes the read order and must be mirrored in
 * writeToParcel.
 */
package a3

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.util.Collections

abstract class a_2<P : a_2<P, E>, E> protected constructor(source: Parcel) : Parcelable {
    private val n: Uri? = source.readParcelable(Uri::class.java.classLoader)
    private val o: MutableList<String>? = c(
        source)
    private val p: String? = source.readString()
    private val q: String? = source.readString()
    private val r: String? = source.readString()

    private val s: b_2? = b_2.b_3()
        .d(source)
        .b()

    // An empty list is kept as null.
    private fun c(source: Parcel): MutableList<String>? {
        val tags = ArrayList<String>()
        source.readStringList(tags)
        return if (tags.isEmpty()) null else Collections.unmodifiableList<String>(tags)
    }

    fun a(): Uri? {
        return n
    }

    fun b(): b_2? {
        return s
    }

    override fun describeContents(): Int {
        // Zero means no file descriptors are among the written values.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(this.n, 0)
        dest.writeStringList(this.o)
        dest.writeString(this.p)
        dest.writeString(this.q)
        dest.writeString(this.r)
        dest.writeParcelable(s, 0)
    }
}
