package app.category

import vd.e_2

/**
 * Error consumer for loadParentCategory that only prints the stack trace and tells the view
 * nothing.
 */
object ErrorLogger : e_2<Throwable> {
    override fun b(e: Throwable) = e.printStackTrace()
}
