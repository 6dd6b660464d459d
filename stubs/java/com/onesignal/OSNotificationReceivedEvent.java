// Stand-in for the OneSignal push SDK (see OneSignal.java): what the app's received-push handler gets.
// As in the SDK, complete(notification) shows that notification (null: none); a handler that doesn't
// call it within 25 seconds gets the original notification shown. A tap on it opens the app.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

public class OSNotificationReceivedEvent {
    static final String CHANNEL = "fcm_fallback_notification_channel";
    private final Context context;
    private final OSNotification notification;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout;
    private boolean completed;

    OSNotificationReceivedEvent(Context context, OSNotification notification) {
        this.context = context;
        this.notification = notification;
        timeout = () -> complete(notification);
        handler.postDelayed(timeout, 25_000);
    }

    public OSNotification getNotification() {
        return notification;
    }

    public synchronized void complete(OSNotification shown) {
        if (completed) return;
        completed = true;
        handler.removeCallbacks(timeout);
        if (shown == null) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Miscellaneous", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_popup_reminder;
        // A tap opens the app's launcher activity, as the SDK does when the app sets no opened-handler.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) open.setPackage(null).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        int id = String.valueOf(shown.getNotificationId()).hashCode();
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(icon).setContentTitle(shown.getTitle()).setContentText(shown.getBody()).setAutoCancel(true)
                .setContentIntent(open == null ? null : PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
