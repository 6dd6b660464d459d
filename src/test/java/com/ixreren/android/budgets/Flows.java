package com.ixreren.android.budgets;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixreren.android.TestSession;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import api.ServiceFactory;

/** What the budget and report tests share: idling the app, reading screens, data on the server. */
public final class Flows {
    private Flows() {}

    /** Runs the main looper in short steps while the background work (real threads) goes on. */
    public static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Idles (up to about 36 s) until done holds: loads take longer on a busy machine. */
    public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) idle(1);
    }

    /** The visible texts of a view tree, one a line, as "id: text". */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "")
                    .append(": ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Clicks row n of a list, laid out as the screen shows it. */
    public static void clickRow(RecyclerView list, int n) throws InterruptedException {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(n).itemView.performClick();
        idle(20);
    }

    /** A pull on a list, as the user refreshes it. */
    public static void pull(androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field f = layout.getClass().getDeclaredField("mListener");
        f.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        idle(30);
    }

    public static Fragment child(Fragment parent, Class<? extends Fragment> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        return null;
    }

    /** Sends JSON to the app's server as the signed-in device does (its headers), returns the answer. */
    public static com.google.gson.JsonElement send(TestSession session, String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(session.server.root() + "/mobile/v21/" + path).openConnection();
        c.setRequestMethod(method);
        for (Map.Entry<String, String> h : ServiceFactory.buildHeaders().entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
        c.setRequestProperty("Content-Type", "application/json");
        if (json != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) { out.write(json.getBytes(StandardCharsets.UTF_8)); }
        }
        try (InputStream in = c.getInputStream()) {
            byte[] body = in.readAllBytes();
            return body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The categories stored on the device as the app's category sync stores them (the sign-in alone leaves none). */
    public static void syncCategories() {
        new com.ixreren.android.models.dao.CategoryDAO().updateAll(com.ixreren.android.Ixreren.getUserAccount().getRemoteID(),
                ServiceFactory.createService(api.CategoryService.class).listCategories(ServiceFactory.buildHeaders()).blockingGet());
    }

    /** The id of the user's category of that name (on the server). */
    public static long category(TestSession session, String name) throws Exception {
        for (com.google.gson.JsonElement c : send(session, "GET", "categories", null).getAsJsonArray())
            if (c.getAsJsonObject().get("name").getAsString().equals(name)) return c.getAsJsonObject().get("id").getAsLong();
        throw new AssertionError("no category " + name);
    }

    /** A settled expense (activity 0) or earning (1) on the user's first account. */
    public static void transaction(TestSession session, long categoryId, String date, long cents, int activity) throws Exception {
        long account = send(session, "POST", "accounts", "{\"account\":{\"name\":\"Carteira\"}}").getAsJsonObject().get("id").getAsLong();
        send(session, "POST", "transactions", "{\"transaction\":{\"date\":\"" + date + "\",\"amount_in_cents\":" + cents
                + ",\"activity_type\":" + activity + ",\"tag_id\":" + categoryId + ",\"account_id\":" + account
                + ",\"done\":true,\"description\":\"teste\"}}");
    }
}
