package com.ixreren.android;

import android.app.Activity;

import com.ixreren.android.features.login.LoadDataActivity;
import com.ixreren.android.models.User;
import com.ixreren.android.models.UserAccount;

import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import api.AuthService;
import api.ServiceFactory;
import api.SyncFlags;
import api.UserAccountService;
import app.setup.SetupRepository;
import apiserver.ApiServer;
import okhttp3.Credentials;

/**
 * A signed-in user for the tests of the screens behind the login: starts the REST server's
 * replacement, registers a user on it, signs in the way the login presenter does (authenticate,
 * then the user accounts, both stored through the app's SetupRepository), and opens the first
 * load screen, which leads to the main screen.
 */
public final class TestSession {
    public final ApiServer server;
    public final String email;
    public final String password = "segredo1";

    private TestSession(ApiServer server, String email) {
        this.server = server;
        this.email = email;
    }

    public static TestSession start() throws Exception {
        awaitBackgroundWork();
        // A new process has a new event bus: the screens of the tests before stay registered on the old one.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        ApiServer server = ApiServer.start(0);
        ServiceFactory.setApiRoot(server.root());
        StartApp.installProviders();
        // A phone's screen is in touch mode (Robolectric's is not): views don't take focus when others go,
        // so lists aren't scrolled to a focused row (the month chips moved a month back that way).
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        return new TestSession(server, "ana" + System.nanoTime() + "@example.com");
    }

    /** Registers the user on the server and signs in; returns the activity the app shows then. */
    public Activity signIn() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.root() + "/mobile/v21/registration").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"name\":\"Ana\",\"email\":\"" + email + "\",\"password\":\"" + password
                    + "\",\"country_code\":\"BR\",\"currency\":\"BRL\"}").getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new IllegalStateException("registration answered " + connection.getResponseCode());
        }
        SetupRepository repository = new SetupRepository();
        // What the landing's country step and the login presenter do before the first load.
        repository.insertDefaultCountries();
        repository.insertDefaultCurrencies();
        SyncFlags.markAllNeedSync();
        User user = ServiceFactory.retrofit.create(AuthService.class)
                .authenticate(ServiceFactory.headers, Credentials.basic(email, password)).blockingGet();
        repository.updateUser(user);
        List<UserAccount> accounts = ServiceFactory.retrofit.create(UserAccountService.class)
                .listUserAccounts(ServiceFactory.headers).blockingFirst();
        repository.updateUserAccounts(accounts);
        return StartApp.follow(Robolectric.buildActivity(LoadDataActivity.class).setup().get());
    }

    public void stop() {
        server.stop();
        awaitBackgroundWork();
    }

    /**
     * Waits (up to 20 s) until no Rx worker thread runs a task. The app's background work outlives
     * the test that started it, and in one JVM it would go on against the next test's server and
     * session (its sign-in was then refused with HTTP 403); with the server stopped, it ends
     * quickly. Idle workers wait in their pool with only the JDK's frames on the stack.
     */
    public static void awaitBackgroundWork() {
        long end = System.currentTimeMillis() + 20_000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            quiet = rxWorkerBusy() ? 0 : quiet + 1;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static boolean rxWorkerBusy() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (!thread.getKey().getName().startsWith("Rx")) continue;
            for (StackTraceElement frame : thread.getValue()) {
                if (!frame.getClassName().startsWith("java.") && !frame.getClassName().startsWith("jdk.")) return true;
            }
        }
        return false;
    }
}
