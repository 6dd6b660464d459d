/*
 * On each reminder broadcast, shows a reminder notification when today is enabled in the session's
 * reminder-day flags, choosing the message by weekday.
 */
package com.ixreren.android.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import notifications.NotificationHelper;

import com.ixreren.android.Ixreren;
import com.ixreren.android.R;
import com.ixreren.android.features.main.MainActivity;

import org.joda.time.LocalDate;

public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive (Context context, Intent intent) {
        // Joda weekdays run 1 (Monday) to 7 (Sunday); Sunday maps to index 0
        int day = new LocalDate().getDayOfWeek();
        if (day == 7) day = 0;
        // Only a '1' at today's index enables the reminder, so the flags string needs at least
        // seven characters.
        if (Ixreren.getSessionPrefs().getReminderDays().charAt(day) == '1') {
            String[] notifications = context.getResources().getStringArray(R.array.notifications_text);
            // Sunday and Monday use messages 0 and 1, Friday uses message 2, and the other days
            // pick a random index from 3 to length - 1; with eight messages, Math.random() * 5 + 3
            // truncates to 3 through 7.
            if (day >= 2) {
                if (day == 5) {
                    day = 2;
                } else {
                    day = (int) (Math.random() * (notifications.length - 3) + 3);
                }
            }
            NotificationHelper.showNotification(
                    context,
                    context.getResources().getString(R.string.app_name),
                    notifications[day],
                    false,
                    true,
                    PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE)
            );
        }
    }

}
