// Stand-in for the OneSignal push SDK (see OneSignal.java): its receiver of FCM messages, declared in
// the manifest as the SDK's own manifest declares it. A OneSignal push (one with the "custom" extra) goes
// to the handler that the app names in the manifest's com.onesignal.NotificationServiceExtension
// meta-data, as the SDK does; with none, it is shown at once.
package com.onesignal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FCMBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || !extras.containsKey("custom")) return;
        OSNotification notification = new OSNotification(extras);
        OSNotificationReceivedEvent event = new OSNotificationReceivedEvent(context.getApplicationContext(), notification);
        OneSignal.OSRemoteNotificationReceivedHandler handler = extension(context);
        if (handler == null) event.complete(notification);
        else handler.remoteNotificationReceived(context, event);
    }

    private static OneSignal.OSRemoteNotificationReceivedHandler extension(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String name = meta != null ? meta.getString("com.onesignal.NotificationServiceExtension") : null;
            return name == null ? null : (OneSignal.OSRemoteNotificationReceivedHandler) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException | ClassCastException e) {
            return null;
        }
    }
}
