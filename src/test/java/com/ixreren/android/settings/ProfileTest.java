/*
 * Opens the profile from the settings and changes the name and the password through its dialogs,
 * checking each result both on screen and on the server. fill opens a dialog from a row, types
 * values into fields by index, presses the positive button and waits, so the fields and the values
 * must line up one to one.
 */
package com.ixreren.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ixreren.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import api.AuthService;
import api.ServiceFactory;
import api.UserService;
import okhttp3.Credentials;

/** The profile (settings → "Editar perfil"): the name and the password, changed on the server. */
public class ProfileTest extends Flows {
    private static AlertDialog fill(Activity main, int opener, int[] fields, String... values) throws Exception {
        click(main, opener);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // values[i] goes into fields[i], so a values array shorter than fields throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i++) ((EditText) dialog.findViewById(fields[i])).setText(values[i]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Fifteen looper steps give the request started by the button time to finish before any
        // result is read.
        idle(1500);
        return dialog;
    }

    @Test
    public void changeName() throws Exception {
        Activity main = openSettings();
        click(main, R.id.settingsProfile);
        fill(main, R.id.layoutProfileName, new int[]{R.id.inputText}, "Ana Souza");
        assertEquals("Ana Souza", text(main, R.id.profileName));
        // The user is read back from the server with the signed-in headers, so the new name must
        // be stored there and not only shown in the profile label.
        assertEquals("Ana Souza", ServiceFactory.createService(UserService.class)
                .getUser(ServiceFactory.buildHeaders(), null).blockingGet().body().getName());
    }

    @Test
    public void changePassword() throws Exception {
        Activity main = openSettings();
        click(main, R.id.settingsProfile);
        int[] fields = {R.id.currentPassword, R.id.newPassword, R.id.confirmPassword};
        // Too short: the form stays open and nothing is sent.
        AlertDialog shortOne = fill(main, R.id.changePassword, fields, session.password, "abc12", "abc12");
        assertTrue(shortOne.isShowing());
        shortOne.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // A wrong current password: the server refuses it, the screen says so.
        fill(main, R.id.changePassword, fields, "errada99", "novasenha", "novasenha");
        // The latest toast tells the server's refusal apart from the success shown after the next
        // attempt.
        assertEquals(main.getString(R.string.profile_password_error), ShadowToast.getTextOfLatestToast());
        fill(main, R.id.changePassword, fields, session.password, "novasenha", "novasenha");
        assertEquals(main.getString(R.string.success_alter), ShadowToast.getTextOfLatestToast());
        // Basic credentials with the new password now authenticate and return the same email.
        assertEquals(session.email, ServiceFactory.createService(AuthService.class)
                .authenticate(ServiceFactory.headers, Credentials.basic(session.email, "novasenha")).blockingGet().getEmail());
    }
}
