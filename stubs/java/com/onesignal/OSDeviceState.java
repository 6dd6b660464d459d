// Stand-in for the OneSignal push SDK (its push service can't be reached here): the device state the
// app reads. No push service means no subscription, so the ids stay null.
package com.onesignal;

public class OSDeviceState {
    String email;
    String externalUserId;

    public String getUserId() {
        return null;
    }

    public String getPushToken() {
        return null;
    }

    public boolean isSubscribed() {
        return false;
    }

    public String getEmailAddress() {
        return email;
    }
}
