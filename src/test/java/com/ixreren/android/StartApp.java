package com.ixreren.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixreren.android.features.splash.SplashActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import api.ServiceFactory;
import apiserver.ApiServer;

/**
 * The app's start, with Robolectric as the host: starts the REST server's replacement, launches the
 * launcher activity, lets the main looper run so the app routes on, follows each activity it starts,
 * and prints the activity that shows with its visible texts. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(Integer.getInteger("ixreren.api.port", 0));
        ServiceFactory.setApiRoot(server.root());
        installProviders();
        // A phone's screen is in touch mode (Robolectric's is not), as TestSession gives it.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        try {
            Activity shown = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
            System.out.println("Showing: " + shown.getClass().getName());
            printTexts(shown.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /** What Android does at the start from the manifest: creates the declared content providers. */
    static void installProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ixreren.android.com.squareup.picasso");
    }

    /** Runs the main looper and background work for a while, then opens what the activity started. */
    public static Activity follow(Activity activity) throws Exception {
        for (int hop = 0; hop < 10; hop++) {
            Intent next = null;
            for (int i = 0; i < 40 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(25);
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) {
                return activity;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        return activity;
    }

    static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
