package com.ixreren.android.activities.fingerprint

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal
import com.ixreren.android.Ixreren
import com.ixreren.android.R

/**
 * Fingerprint screen with two uses: MainActivity2.onStart opens it as the lock screen while
 * fingerprint is enabled, and settings.PreferencesFragment opens it to turn fingerprint on. A
 * recognised finger closes it; when turning fingerprint on it also enables the fingerprint lock.
 * As a lock screen, back is ignored (like BlockCodeActivity); while turning it on, back cancels.
 */
class FingerprintActivity : AppCompatActivity() {

    private var cancellationSignal: CancellationSignal? = null

    // Fingerprint not yet enabled means the user came from the settings switch.
    private val isEnabling by lazy { !Ixreren.getSessionPrefs().fingerprintEnable }

    private val messageText by lazy { findViewById<TextView>(R.id.textFingerprintMessage) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fingerprint_activity)
        findViewById<TextView>(R.id.textFingerprintTitle).text =
            getString(if (isEnabling) R.string.fingerprint_enable_title else R.string.fingerprint_unlock_title)
    }

    override fun onResume() {
        super.onResume()
        val manager = FingerprintManagerCompat.from(this)
        when {
            !manager.isHardwareDetected -> messageText.setText(R.string.fingerprint_error_no_hardware)
            !manager.hasEnrolledFingerprints() -> messageText.setText(R.string.fingerprint_error_not_enrolled)
            else -> {
                messageText.setText(R.string.fingerprint_touch_sensor)
                val signal = CancellationSignal()
                cancellationSignal = signal
                manager.authenticate(null, 0, signal, object : FingerprintManagerCompat.AuthenticationCallback() {
                    override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
                        onFingerprintRecognised()
                    }

                    override fun onAuthenticationFailed() {
                        messageText.setText(R.string.fingerprint_not_recognised)
                    }

                    override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {
                        if (errString != null && !signal.isCanceled) messageText.text = errString
                    }

                    override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence?) {
                        if (helpString != null) messageText.text = helpString
                    }
                }, null)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        cancellationSignal?.cancel()
        cancellationSignal = null
    }

    private fun onFingerprintRecognised() {
        if (isEnabling) {
            val prefs = Ixreren.getSessionPrefs()
            prefs.fingerprintEnable = true
            prefs.locked = true
            prefs.save()
        }
        com.ixreren.android.activities.settings.BlockCodeActivity.unlocked = true
        finish()
    }

    override fun onBackPressed() {
        if (isEnabling) {
            super.onBackPressed()
        }
    }
}
