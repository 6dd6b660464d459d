package com.ixreren.android.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixreren.android.features.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

/** A OneSignal push reaches the app's handler (onesignal.DefaultNotificationReceivedHandler); a tap on it opens the app. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushIsShownOnceTheHandlerLetsItGo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("custom", "{\"i\":\"push-1\"}").putExtra("title", "Lembrete").putExtra("alert", "Sua conta vence hoje"));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The app's handler leaves the push as it came and doesn't complete it: nothing is shown yet...
        assertEquals(0, notifications.size());
        // ... until the SDK's 25 seconds pass and it shows the original.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Lembrete", shadowOf(shown).getContentTitle());
        assertEquals("Sua conta vence hoje", shadowOf(shown).getContentText());
        // A tap on it (the system sends its content intent) opens the app's launcher activity.
        shown.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
    }
}
