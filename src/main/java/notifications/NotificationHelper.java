package notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ixreren.android.R;
import com.ixreren.android.features.transactions.EditTransactionActivity;
import com.ixreren.android.models.Transaction;

/**
 * Local notifications of the app: reminders and alerts on one channel, and the "transaction
 * captured from a bank notification" alert, whose tap opens the transaction editor with the
 * captured transaction (the same extras NotificationRawImportActivity passes).
 */
public final class NotificationHelper {

    public static final String CHANNEL_ID = "ixreren_alerts";

    private NotificationHelper() {
    }

    private static void ensureChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.notification_channel_alerts),
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }

    /**
     * Posts a notification. The id is derived from the text, so the same text replaces the
     * earlier one instead of stacking.
     *
     * @param ongoing    whether the user cannot swipe it away
     * @param autoCancel whether a tap removes it
     */
    public static void showNotification(Context context, String title, String text,
            boolean ongoing, boolean autoCancel, PendingIntent intent) {
        ensureChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setOngoing(ongoing)
                .setAutoCancel(autoCancel)
                .setContentIntent(intent);
        NotificationManagerCompat.from(context)
                .notify(text == null ? 0 : text.hashCode(), builder.build());
    }

    /**
     * Alerts about a transaction read from a bank's notification: description and amount, and a
     * tap opens the editor to import it.
     *
     * @param bankKey          institution key of the bank (the editor searches the account by it)
     * @param notificationUuid uuid of the stored NotificationRaw, also the notification's id
     */
    public static void showTransactionAlert(Context context, Transaction transaction, String title,
            String bankKey, String notificationUuid) {
        String text = transaction.getDescription();
        if (transaction.getAmount() != null) {
            text = (text == null ? "" : text + " - ") + transaction.getAmount().formatWithSymbol();
        }
        Intent edit = new Intent(context, EditTransactionActivity.class)
                .putExtra("transaction", transaction)
                .putExtra("uuidNotification", notificationUuid)
                .putExtra("searchFor", bankKey)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int id = notificationUuid == null ? 0 : notificationUuid.hashCode();
        int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pending = PendingIntent.getActivity(context, id, edit, flags);
        ensureChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pending);
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
