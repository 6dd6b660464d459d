/*
 * Drives the transaction alerts end to end against the server behind the fields main, session and
 * account inherited from TxFlow. An unpaid expense is saved, and the alert receiver posts a
 * notification whose tap opens AlertsActivity, where the done button marks the expense paid on the
 * server. Other tests check three things: the reminder receiver posts only when the usage-alert
 * flags allow it; resolving the last alert offline moves it to the resolved list; and opening the
 * main screen schedules the reminder and the due-expense alarm for the same moment. The unpaid
 * helper creates expenses directly on the server, as another device would.
 */
package com.ixreren.android.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreren.android.Ixreren;
import com.ixreren.android.R;
import com.ixreren.android.features.main.MainActivity;
import com.ixreren.android.features.notifications.alerts.AlertsActivity;
import com.ixreren.android.receivers.AlertTransactionsReceiver;
import com.ixreren.android.receivers.ReminderReceiver;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

import api.NotificationPreferenceService;
import api.ServiceFactory;
import com.ixreren.android.StartApp;
import com.ixreren.android.api.bodies.NotificationPreferencesBody;
import com.ixreren.android.models.NotificationPreference;
import transactions.TransactionRepository;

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
        // Unchecking the paid switch before saving leaves the server copy not done. The final
        // assertion needs that starting state to prove the alert's done button changed it.
        assertTrue(!onServer("Conta de luz").isDone());

        // The receiver is called directly with a message extra, as an alarm would deliver it. The
        // test then takes the first notification the shadow manager recorded.
        new AlertTransactionsReceiver().onReceive(main, new Intent().putExtra("message", "Você tem contas vencendo"));
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // The saved intent inside the notification's PendingIntent shows which screen a tap would
        // open, without sending it.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(AlertsActivity.class.getName(), open.getComponent().getClassName());

        // Building the activity from that same intent gives it whatever extras the notification
        // carries.
        Activity alerts = Robolectric.buildActivity(AlertsActivity.class, open).setup().get();
        idle(15);
        RecyclerView list = alerts.findViewById(R.id.recyclerViewAlerts);
        // A RecyclerView creates no row views until it is measured and laid out. A 1080x1920 pass
        // makes the rows exist so their done buttons can be found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        boolean clicked = false;
        // Stops at the first row that has a done button. clicked records whether any row had one,
        // so an empty list fails the assertion instead of passing silently.
        for (int i = 0; i < list.getChildCount() && !clicked; i++) {
            android.view.View done = list.getChildAt(i).findViewById(R.id.doneButton);
            if (done != null) { done.performClick(); clicked = true; }
        }
        assertTrue(clicked);
        idle(20);
        // The server copy must now be done, which shows the button's change reached the server and
        // not only the local row.
        assertTrue(onServer("Conta de luz").isDone());
    }

    @Test
    public void dailyReminderOnlyOnEnabledDays() {
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // With this flag string the receiver must post nothing. With "1111111" it posts one
        // notification, and a tap on it opens MainActivity.
        Ixreren.getSessionPrefs().setUsageAlertsFlags("0000000");
        new ReminderReceiver().onReceive(main, new Intent());
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        Ixreren.getSessionPrefs().setUsageAlertsFlags("1111111");
        new ReminderReceiver().onReceive(main, new Intent());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** An unpaid expense on the user's account, made on the server (another device). */
    private void unpaid(String description, DateTime date, long cents) throws Exception {
        // Builds the JSON body by string concatenation: the date as yyyy-MM-dd, the amount negated
        // so an expense is negative, and done false so it counts as pending. For 8000 cents the
        // body carries amount_in_cents -8000. The description is placed inside the quotes as
        // given, so it must not contain a double quote.
        com.ixreren.android.budgets.Flows.send(session, "POST", "transactions", "{\"transaction\":{\"date\":\"" + date.toString("yyyy-MM-dd")
                + "\",\"amount_in_cents\":" + -cents + ",\"activity_type\":0,\"account_id\":" + account.getRemoteId()
                + ",\"done\":false,\"description\":\"" + description + "\"}}");
    }

    /** Offline, the user taps the only alert's done button: the pending list shows its empty text and the alert shows among the resolved ones. */
    @Test
    public void resolvingTheLastAlertOfflineEmptiesThePendingList() throws Exception {
        // The expense exists only on the server, so the alerts screen must sync it before the row
        // can appear.
        unpaid("Conta de luz", DateTime.now(), 8000);
        Activity alerts = Robolectric.buildActivity(AlertsActivity.class).setup().get();
        RecyclerView pending = alerts.findViewById(R.id.recyclerViewAlerts);
        // Polls up to 100 times, idling one step each time, until the row is found. A slow sync
        // then ends in the assertion rather than a hang.
        for (int i = 0; i < 100 && find(laidOut(pending), "Conta de luz") == null; i++) idle(1);

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the app see itself offline before the done tap.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // findViewById on the list returns the first done button among its rows; with a single
        // alert, that button belongs to this alert.
        pending.findViewById(R.id.doneButton).performClick();
        View resolved = alerts.findViewById(R.id.layoutResolve);
        // Waits for the resolved section to turn visible, then idles further before checking that
        // the pending list lost the row.
        for (int i = 0; i < 100 && resolved.getVisibility() != View.VISIBLE; i++) idle(1);
        idle(10);
        assertNull(find(laidOut(pending), "Conta de luz"));
        assertEquals(View.VISIBLE, alerts.findViewById(R.id.layoutNoTransactions).getVisibility());
        // The header is tapped before the resolved list is searched for the row.
        alerts.findViewById(R.id.headeritems).performClick();
        assertNotNull(find(laidOut(alerts.findViewById(R.id.recyclerResolve)), "Conta de luz"));
    }

    @Test
    public void theDashboardSchedulesTheReminderAndTheAlertOfTheExpensesDueThatDay() throws Exception {
        long user = Ixreren.getUserAccount().getRemoteID();
        // Two expenses, one due today and one due tomorrow, so the alert's message shows which day
        // the alarm falls on.
        unpaid("Luz", DateTime.now(), 14270);
        unpaid("Aluguel", DateTime.now().plusDays(1), 90000);
        new TransactionRepository().retrieveDigest(true, user).blockingGet();  // as the alerts screen syncs them
        // What the settings screens send: reminders every day at 9h (hour index 1), transaction alerts on this account.
        ServiceFactory.create(NotificationPreferenceService.class).updateNotificationPreferences(ServiceFactory.buildHeaders(),
                new NotificationPreferencesBody(Arrays.asList(
                        new NotificationPreference("User", Ixreren.getCurrentUser().getRemote_id(), "usage_alerts", "1", "1111111", 1),
                        new NotificationPreference("UserAccount", user, "transactions_alerts", "1", null, 0)))).blockingAwait();

        // The alarms are expected only after the main screen has opened and whatever it starts has
        // been followed.
        StartApp.follow(Robolectric.buildActivity(MainActivity.class).setup().get());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // Polls until at least two alarms are scheduled.
        for (int i = 0; i < 100 && alarms.getScheduledAlarms().size() < 2; i++) idle(1);
        ShadowAlarmManager.ScheduledAlarm reminder = null, alert = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // Each alarm is matched to its receiver by the component of its PendingIntent's saved
            // intent; alarms for other receivers are ignored.
            String receiver = shadowOf(a.operation).getSavedIntent().getComponent().getClassName();
            if (receiver.equals(ReminderReceiver.class.getName())) reminder = a;
            if (receiver.equals(AlertTransactionsReceiver.class.getName())) alert = a;
        }
        assertTrue(reminder != null && alert != null);
        DateTime at = new DateTime(reminder.triggerAtTime);
        // Hour index 1 from the preference appears as 9 o'clock, and the trigger must be in the
        // future, repeating daily.
        assertEquals(9, at.getHourOfDay());
        assertTrue(at.isAfterNow());
        assertEquals(AlarmManager.INTERVAL_DAY, reminder.interval);
        // The reminder and the alert fire at the same moment.
        assertEquals(reminder.triggerAtTime, alert.triggerAtTime);
        // The expenses due on the alarm's day, counted as the dashboard's unpaid box counts them.
        String due = at.toLocalDate().equals(LocalDate.now()) ? "R$ 142,70" : "R$ 900,00";
        // If the trigger falls today, only Luz is due (14270 cents gives R$ 142,70). Otherwise it
        // falls tomorrow, and only Aluguel is due (90000 gives R$ 900,00). Either way the count is
        // 1.
        assertEquals("Você tem 1 despesa pendente no total de " + due, shadowOf(alert.operation).getSavedIntent().getStringExtra("message"));
    }
}
