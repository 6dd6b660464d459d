package app.ui

import android.content.Context
import android.util.Patterns
import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.ixreren.android.R

/**
 * Form field helpers of the login and registration screens: e-mail validation, focus, a short
 * horizontal shake and the error messages shown on a field.
 */
object FieldUtils {

    @JvmStatic
    fun isValidEmail(email: CharSequence?): Boolean =
        !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    /** Shakes the field sideways and gives it the focus. */
    @JvmStatic
    fun shakeField(field: View) {
        val shake = TranslateAnimation(0f, 10f * field.resources.displayMetrics.density, 0f, 0f)
        shake.duration = 500
        shake.interpolator = CycleInterpolator(4f)
        field.startAnimation(shake)
        field.requestFocus()
    }

    /** A password shorter than six characters: shake and say so. */
    @JvmStatic
    fun shakePasswordField(field: EditText) {
        shakeField(field)
        field.error = field.context.getString(R.string.field_error_password_length)
    }

    /** Focuses the field and opens the keyboard on it. */
    @JvmStatic
    fun focusField(field: EditText) {
        field.requestFocus()
        field.setSelection(field.text?.length ?: 0)
        val imm = field.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Wrong credentials: marks the field and shakes it. */
    @JvmStatic
    fun highlightField(field: EditText) {
        field.error = field.context.getString(R.string.field_error_credentials)
        shakeField(field)
    }

    /** The request failed on the server's side. */
    @JvmStatic
    fun showFieldError(field: EditText) {
        field.error = field.context.getString(R.string.field_error_server)
        field.requestFocus()
    }

    @JvmStatic
    fun showEmailError(field: EditText) {
        field.error = field.context.getString(R.string.field_error_email)
        shakeField(field)
    }

    @JvmStatic
    fun showRequiredError(field: EditText) {
        field.error = field.context.getString(R.string.field_error_required)
        shakeField(field)
    }

    @JvmStatic
    fun showPasswordLengthError(field: EditText) {
        field.error = field.context.getString(R.string.field_error_password_length)
        shakeField(field)
    }
}
