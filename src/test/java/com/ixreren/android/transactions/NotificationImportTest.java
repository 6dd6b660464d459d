/*
 * Posts two StatusBarNotifications to NLService, a bank purchase and a chat message. Only the
 * bank's must be stored as a NotificationRaw with its description and cents, and shown as one app
 * notification. The import screen then selects all rows and confirms the options dialog, which
 * opens the editor prefilled from the capture. Saving creates the server transaction and links the
 * capture, so no unimported captures remain and the import screen shows its empty state.
 */
package com.ixreren.android.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreren.android.Ixreren;
import com.ixreren.android.R;
import com.ixreren.android.StartApp;
import com.ixreren.android.features.transactions.EditTransactionActivity;
import com.ixreren.android.features.transactions.NotificationRawImportActivity;
import com.ixreren.android.models.NotificationRaw;
import com.ixreren.android.models.Transaction;
import com.ixreren.android.models.dao.NotificationRawDAO;
import com.ixreren.android.receivers.NLService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A bank's notification captured by the listener, shown as the app's alert, then imported as a transaction. */
@RunWith(RobolectricTestRunner.class)
public class NotificationImportTest extends TxFlow {

    private static StatusBarNotification posted(Context context, String pkg, String title, String text) {
        Notification n = new NotificationCompat.Builder(context, "bank").setContentTitle(title).setContentText(text).build();
        // The package name is what separates the bank from other apps; the id, tag, counters and
        // flags are fixed.
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, n, Process.myUserHandle(), System.currentTimeMillis());
    }

    @Test
    public void importsACapturedNotification() throws Exception {
        NLService service = Robolectric.buildService(NLService.class).create().get();
        service.onNotificationPosted(posted(main, "com.nu.production", "Compra no crédito aprovada",
                "Compra de R$ 45,90 APROVADA em Padaria Real."));
        // A chat message containing an amount must still be ignored.
        service.onNotificationPosted(posted(main, "com.whatsapp", "Ana", "Te devo R$ 10,00"));

        // Only captures with no transaction uuid for the current user account count as pending
        // imports.
        List<NotificationRaw> captured = new NotificationRawDAO().retrieveWithoutTransactionUuid(Ixreren.getUserAccount().getRemoteID());
        assertEquals(1, captured.size());
        assertEquals("Padaria Real", captured.get(0).getDescription());
        // R$ 45,90 is stored as 4590.
        assertEquals(4590L, (long) captured.get(0).getAmount());
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        ActivityController<NotificationRawImportActivity> importScreen = Robolectric.buildActivity(NotificationRawImportActivity.class).setup();
        Activity imports = importScreen.get();
        idle(10);
        imports.findViewById(R.id.toolbarItemAll).performClick();
        imports.findViewById(R.id.toolbarItemOptions).performClick();
        idle(3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog starts the editor, which follow returns.
        Activity editor = StartApp.follow(imports);
        assertEquals(EditTransactionActivity.class, editor.getClass());
        // The import screen is paused while the editor is in front and resumed after the editor
        // finishes, when its list is checked again.
        importScreen.pause();
        idle(10);
        assertEquals("Padaria Real", ((android.widget.EditText) editor.findViewById(R.id.inputDescription)).getText().toString());
        // Saving the prefilled editor sends the capture's amount as an expense of -4590 cents.
        save(editor);

        Transaction saved = onServer("Padaria Real");
        assertNotNull(saved);
        assertEquals(-4590L, saved.getAmount().getCents());
        // The capture now has a transaction uuid, so the pending query comes back empty.
        assertTrue(new NotificationRawDAO().retrieveWithoutTransactionUuid(Ixreren.getUserAccount().getRemoteID()).isEmpty());

        // The editor closes and the import screen shows again, without the imported row.
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) idle(1);
        assertTrue(editor.isFinishing());
        importScreen.resume();
        RecyclerView rows = imports.findViewById(R.id.recyclerView);
        // Polls until the adapter has dropped the imported row.
        for (int i = 0; i < 100 && rows.getAdapter().getItemCount() > 0; i++) idle(1);
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, imports.findViewById(R.id.emptyStateLayout).getVisibility());
    }
}
