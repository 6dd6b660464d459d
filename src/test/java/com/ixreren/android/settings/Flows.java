package com.ixreren.android.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.ixreren.android.R;
import com.ixreren.android.TestSession;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;

import api.ServiceFactory;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Shared steps of the settings tests: a signed-in user, idling the app, taps, texts, the server. */
@RunWith(RobolectricTestRunner.class)
public abstract class Flows {
    protected TestSession session;

    @Before
    public void startSession() throws Exception {
        session = TestSession.start();
    }

    @After
    public void stopSession() {
        session.stop();
    }

    /** Runs the main looper and the background work for about the given time. */
    protected static void idle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    protected static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        idle(1500);
    }

    /** Taps a view and opens the activity it starts; returns that activity. */
    static Activity open(Activity from, int id) throws Exception {
        click(from, id);
        return start(shadowOf(from).getNextStartedActivity());
    }

    protected static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs in and opens the settings from the dashboard's avatar; returns MainActivity. */
    protected Activity openSettings() throws Exception {
        Activity main = session.signIn();
        click(main, R.id.imageAvatar);
        return main;
    }

    /** ... and its preferences (the gear button). */
    Activity openPreferences() throws Exception {
        Activity main = openSettings();
        click(main, R.id.configButton);
        return main;
    }

    /** Taps the first row of a list that shows the given text. */
    static void clickRow(RecyclerView list, String text) throws InterruptedException {
        for (int i = 0; i < list.getChildCount(); i++) {
            if ((" | " + texts(list.getChildAt(i))).contains(" | " + text + " | ")) {
                list.getChildAt(i).performClick();
                idle(500);
                return;
            }
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The visible texts under a view, one string. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Sends a request to the REST server's replacement as the signed-in user; returns the body. */
    String call(String method, String path, String json) throws IOException {
        Request request = new Request.Builder().url(session.server.root() + "/mobile/v21/" + path)
                .headers(Headers.of(ServiceFactory.buildHeaders()))
                .method(method, json == null ? null : RequestBody.create(MediaType.get("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body().string();
            if (!response.isSuccessful()) throw new IOException(response.code() + " " + body);
            return body;
        }
    }

    /** An expense due today, not yet paid: the server then posts a "pending transactions" message. */
    void pendingExpense() throws IOException {
        String account = JsonParser.parseString(call("POST", "accounts", "{\"account\":{\"name\":\"Carteira\"}}"))
                .getAsJsonObject().get("id").getAsString();
        call("POST", "transactions", "{\"transaction\":{\"description\":\"Mercado\",\"amount\":-50,\"account_id\":"
                + account + ",\"date\":\"" + LocalDate.now() + "\",\"done\":false}}");
    }
}
