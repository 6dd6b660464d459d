// Stand-in for the OneSignal push SDK (see OneSignal.java): what the app's received-push handler gets.
// As in the SDK, complete(notification) shows that notification (null: none); a handler that doesn't
// call it within 25 seconds gets the original notification shown.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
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
        manager.notify(String.valueOf(shown.getNotificationId()).hashCode(), new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(icon).setContentTitle(shown.getTitle()).setContentText(shown.getBody()).setAutoCancel(true).build());
    }
}
