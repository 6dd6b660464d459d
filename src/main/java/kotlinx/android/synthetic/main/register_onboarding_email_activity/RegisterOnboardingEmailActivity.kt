/*
 * Extension properties give any Activity typed access to the e-mail sign-up screen. This covers
 * the root and button containers, the e-mail, name and password sections with their input fields,
 * the show-password text, the back, progress and icon images, and the continue text. Each read
 * repeats the findViewById lookup.
 */
package kotlinx.android.synthetic.main.register_onboarding_email_activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixreren.android.R

// Views of layout register_onboarding_email_activity, looked up by id.
val Activity.layoutRoot: ConstraintLayout get() = findViewById(R.id.layoutRoot)
/**
 * The three section properties are typed as plain View, so only View members such as visibility
 * can be reached on them without a cast.
 */
val Activity.layoutEmail: View get() = findViewById(R.id.layoutEmail)
val Activity.layoutName: View get() = findViewById(R.id.layoutName)
val Activity.layoutPassword: View get() = findViewById(R.id.layoutPassword)
val Activity.editTextEmail: EditText get() = findViewById(R.id.editTextEmail)
val Activity.editTextName: EditText get() = findViewById(R.id.editTextName)
val Activity.editTextPassword: EditText get() = findViewById(R.id.editTextPassword)
val Activity.textShowPassword: TextView get() = findViewById(R.id.textShowPassword)
val Activity.imageBack: ImageView get() = findViewById(R.id.imageBack)
val Activity.imageProgress: ImageView get() = findViewById(R.id.imageProgress)
val Activity.layoutButton: ConstraintLayout get() = findViewById(R.id.layoutButton)
val Activity.textContinue: TextView get() = findViewById(R.id.textContinue)
val Activity.imageIcon: ImageView get() = findViewById(R.id.imageIcon)
