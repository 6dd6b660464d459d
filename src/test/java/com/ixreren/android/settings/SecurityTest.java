/*
 * Turns on the passcode lock or the fingerprint lock from the preferences, then simulates a new
 * app start and checks that the lock screen holds until the right code or finger is given. enter
 * types into the code field, presses the button and returns the message shown. restart clears the
 * unlocked flag, builds MainActivity, opens the activity it starts and presses back on it once.
 */
package com.ixreren.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.EditText;

import com.ixreren.android.Ixreren;
import com.ixreren.android.R;
import com.ixreren.android.activities.fingerprint.FingerprintActivity;
import com.ixreren.android.activities.settings.BlockCodeActivity;
import com.ixreren.android.features.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The passcode and the fingerprint: turned on in the preferences, then asked for at the next start. */
public class SecurityTest extends Flows {
    private static String enter(Activity lock, String code) throws InterruptedException {
        ((EditText) lock.findViewById(R.id.editBlockCode)).setText(code);
        click(lock, R.id.buttonBlockCode);
        return text(lock, R.id.textBlockMessage);
    }

    /** A new start of the app: the lock screen it opens, which back does not leave. */
    private static Activity restart() throws Exception {
        // With the unlocked flag cleared, the next MainActivity starts the lock screen, as after a
        // fresh launch.
        BlockCodeActivity.setUnlocked(false);
        Activity lock = start(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
        // Back is pressed once so that the later isFinishing checks show back does not leave the
        // lock.
        lock.onBackPressed();
        return lock;
    }

    @Test
    public void setThenEnterPasscode() throws Exception {
        Activity setCode = open(openPreferences(), R.id.codeSwitch);
        // Two digits are refused with the four-digit message and the screen stays open, while four
        // digits save the code and finish the screen.
        assertEquals("O código deve ter 4 dígitos.", enter(setCode, "12"));
        assertFalse(setCode.isFinishing());
        enter(setCode, "4321");
        assertTrue(setCode.isFinishing());
        // getUserPasscode returns the digits exactly as they were typed.
        assertEquals("4321", Ixreren.getSessionPrefs().getUserPasscode());

        Activity lock = restart();
        assertEquals("Código incorreto. Tente novamente.", enter(lock, "1234"));
        assertFalse(lock.isFinishing());
        enter(lock, "4321");
        assertTrue(lock.isFinishing());
        // Once unlocked, the app's screens start without the lock.
        Intent started = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
        // MainActivity may start nothing at all or some other screen here; the test only requires
        // that it is not the lock screen.
        assertTrue(started == null || !BlockCodeActivity.class.getName().equals(started.getComponent().getClassName()));
    }

    @Test
    public void fingerprintLock() throws Exception {
        // The fingerprint feature, sensor hardware and one enrolled fingerprint are set up before
        // the switch is tapped, so the enabling screen can ask for a finger.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        Activity enable = open(openPreferences(), R.id.fingerprintSwitch);
        // authenticationSucceeds and authenticationFails answer the authentication the screen
        // started, and idle(300) lets the answer reach the UI.
        sensor.authenticationSucceeds();
        idle(300);
        assertTrue(enable.isFinishing());
        // Enabling the fingerprint also turns on the general lock flag.
        assertTrue(Ixreren.getSessionPrefs().isFingerprintEnabled() && Ixreren.getSessionPrefs().isLockEnabled());

        Activity lock = restart();
        // With the fingerprint enabled, the restart opens FingerprintActivity rather than the code
        // screen.
        assertEquals(FingerprintActivity.class, lock.getClass());
        sensor.authenticationFails();
        idle(300);
        assertFalse(lock.isFinishing());
        assertEquals(lock.getString(R.string.fingerprint_not_recognised), text(lock, R.id.textFingerprintMessage));
        sensor.authenticationSucceeds();
        idle(300);
        assertTrue(lock.isFinishing());
    }
}
