// Stand-in for the OneSignal push SDK (see OneSignal.java): a received push as the SDK reads it from
// the FCM message (the "custom" JSON with the notification id "i", the "title" and the "alert" text).
package com.onesignal;

import android.os.Bundle;

import org.json.JSONObject;

public class OSNotification {
    private final String notificationId;
    private final String title;
    private final String body;

    OSNotification(Bundle fcm) {
        String id;
        try {
            id = new JSONObject(fcm.getString("custom")).optString("i");
        } catch (Exception e) {
            id = null;
        }
        notificationId = id;
        title = fcm.getString("title");
        body = fcm.getString("alert");
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
