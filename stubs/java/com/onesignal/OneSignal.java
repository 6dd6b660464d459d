// Stand-in for the OneSignal push SDK (its push service can't be reached here): the members this app
// calls. With no push service the device is never subscribed: it has no player id or push token; the
// e-mail, external id and tags the app sets are kept for this process. A push that reaches the
// device (FCMBroadcastReceiver) goes to the app's received-push handler.
package com.onesignal;

import java.util.HashMap;
import java.util.Map;

public final class OneSignal {
    private static final OSDeviceState deviceState = new OSDeviceState();
    private static final Map<String, String> tags = new HashMap<>();

    private OneSignal() {
    }

    public static OSDeviceState getDeviceState() {
        return deviceState;
    }

    public static void setEmail(String email) {
        deviceState.email = email;
    }

    public static void setExternalUserId(String externalId) {
        deviceState.externalUserId = externalId;
    }

    public static synchronized void sendTag(String key, String value) {
        tags.put(key, value);
    }

    public static synchronized Map<String, String> getTags() {
        return new HashMap<>(tags);
    }

    /** The app's handler of received pushes, named in the manifest (see FCMBroadcastReceiver). */
    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(android.content.Context context, OSNotificationReceivedEvent notificationReceivedEvent);
    }
}
