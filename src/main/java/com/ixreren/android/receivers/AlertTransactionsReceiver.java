/*
 * On each broadcast, posts a notification titled with the app name whose text is the intent's
 * "message" extra; tapping it opens the alerts screen.
 */
package com.ixreren.android.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import notifications.NotificationHelper;

import com.ixreren.android.R;
import com.ixreren.android.features.notifications.alerts.AlertsActivity;

public class AlertTransactionsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive (Context context, Intent intent) {
        // The same request code and intent on every call mean the existing pending intent is
        // reused.
        NotificationHelper.showNotification(
                context,
                context.getResources().getString(R.string.app_name),
                intent.getStringExtra("message"),
                false,
                true,
                PendingIntent.getActivity(context, 0, new Intent(context, AlertsActivity.class), PendingIntent.FLAG_IMMUTABLE)
        );
    }

}
