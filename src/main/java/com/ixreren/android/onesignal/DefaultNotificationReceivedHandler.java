/*
 * Registers no behaviour for incoming OneSignal remote notifications: the received-notification
 * callback has an empty body.
 */
package com.ixreren.android.onesignal;

import android.content.Context;

import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

public class DefaultNotificationReceivedHandler implements OneSignal.OSRemoteNotificationReceivedHandler {
    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent) {}
}
