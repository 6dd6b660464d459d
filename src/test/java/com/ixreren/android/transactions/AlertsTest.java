package com.ixreren.android.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreren.android.Ixreren;
import com.ixreren.android.R;
import com.ixreren.android.features.main.MainActivity;
import com.ixreren.android.features.notifications.alerts.AlertsActivity;
import com.ixreren.android.receivers.AlertTransactionsReceiver;
import com.ixreren.android.receivers.ReminderReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Transaction alerts: the alerts screen opened from the alert notification, and the daily reminder. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest extends TxFlow {

    @Test
    public void resolvesAnAlertFromTheAlertNotification() throws Exception {
        Activity editor = newTransaction();
        type(editor, R.id.inputAmount, "80,00");
        type(editor, R.id.inputDescription, "Conta de luz");
        ((SwitchCompat) editor.findViewById(R.id.switchPaid)).setChecked(false);
        save(editor);
        assertTrue(!onServer("Conta de luz").isDone());

        new AlertTransactionsReceiver().onReceive(main, new Intent().putExtra("message", "Você tem contas vencendo"));
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(AlertsActivity.class.getName(), open.getComponent().getClassName());

        Activity alerts = Robolectric.buildActivity(AlertsActivity.class, open).setup().get();
        idle(15);
        RecyclerView list = alerts.findViewById(R.id.recyclerViewAlerts);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        boolean clicked = false;
        for (int i = 0; i < list.getChildCount() && !clicked; i++) {
            android.view.View done = list.getChildAt(i).findViewById(R.id.doneButton);
            if (done != null) { done.performClick(); clicked = true; }
        }
        assertTrue(clicked);
        idle(20);
        assertTrue(onServer("Conta de luz").isDone());
    }

    @Test
    public void dailyReminderOnlyOnEnabledDays() {
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Ixreren.getSessionPrefs().setUsageAlertsFlags("0000000");
        new ReminderReceiver().onReceive(main, new Intent());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        Ixreren.getSessionPrefs().setUsageAlertsFlags("1111111");
        new ReminderReceiver().onReceive(main, new Intent());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
