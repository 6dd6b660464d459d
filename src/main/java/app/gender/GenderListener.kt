/*
 * Callback that receives the chosen gender code as a nullable string.
 */
package app.gender

interface GenderListener {
    fun onGenderSelected(gender: String?)
}
