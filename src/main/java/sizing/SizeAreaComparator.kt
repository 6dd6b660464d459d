/*
 * Orders sizes by pixel area, using the sign of their difference.
 */
package sizing

import android.util.Size
import java.util.Comparator

class SizeAreaComparator: Comparator<Size> {
	override fun compare(o1: Size, o2: Size): Int = Math.signum(o1.width.toFloat() * o1.height - o2.width * o2.height).toInt()
}
