package com.ixreren.android.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixreren.android.R;
import com.ixreren.android.StartApp;
import com.ixreren.android.TestSession;
import com.ixreren.android.features.onboarding_helper.OnboardingHelper;
import com.ixreren.android.features.splash.SplashActivity;
import com.ixreren.android.fragments.settings.ExitProgressActivity;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;

import io.reactivex.plugins.RxJavaPlugins;

import api.ServiceFactory;
import apiserver.ApiServer;

/** The account jobs driven through the app's screens, against the REST server's replacement. */
public abstract class AccountFlows {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        ServiceFactory.setApiRoot(server.root());
        // The host's part: Android creates the providers of the libraries' manifests (Picasso's gives it its context).
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopServer() {
        server.stop();
        TestSession.awaitBackgroundWork();
    }

    static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static void type(Activity screen, int field, String text) throws InterruptedException {
        ((EditText) screen.findViewById(field)).setText(text);
        idle();
    }

    static void click(Activity screen, int button) throws InterruptedException {
        screen.findViewById(button).performClick();
        idle();
    }

    /** Clicks a button and returns the screen that the app shows next. */
    static Activity clickAndFollow(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        return StartApp.follow(screen);
    }

    /** The app's process ended (after log-out, or closed by Android): a new one starts on the same storage. */
    static void restartProcess() {
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** A fresh start from the launcher, without a session: OnboardingHelper. */
    static Activity onboarding() throws Exception {
        Activity shown = StartApp.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(OnboardingHelper.class, shown.getClass());
        return shown;
    }

    /** OnboardingHelper → register → by e-mail: e-mail, password, name → the screen that shows next. */
    static Activity signUp(String email, String password, String name) throws Exception {
        Activity choose = clickAndFollow(onboarding(), R.id.buttonRegister);
        Activity form = clickAndFollow(choose, R.id.buttonEmail);
        type(form, R.id.editTextEmail, email);
        click(form, R.id.layoutButton);
        type(form, R.id.editTextPassword, password);
        click(form, R.id.layoutButton);
        type(form, R.id.editTextName, name);
        return clickAndFollow(form, R.id.layoutButton);
    }

    /** After sign-up: picks an objective and skips the step helper → the screen that shows next. */
    static Activity finishOnboarding(Activity objective) throws Exception {
        click(objective, R.id.cardPreview);
        Activity steps = clickAndFollow(objective, R.id.layoutButton);
        return clickAndFollow(steps, R.id.buttonJump);
    }

    /** A user who signed up earlier (on another device): registered on the server directly. */
    void registerOnServer(String email, String password, String name) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.root() + "/mobile/v21/registration").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        String body = "{\"name\":\"" + name + "\",\"email\":\"" + email + "\",\"password\":\"" + password + "\"}";
        http.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        if (http.getResponseCode() != 200) throw new AssertionError("registration: " + http.getResponseCode());
    }

    /** The status the server answers to GET path for this user on this device. */
    int serverStatus(String path, String userUuid, String deviceUuid) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.root() + "/mobile/v21/" + path).openConnection();
        http.setRequestProperty("user-uuid", userUuid);
        http.setRequestProperty("device-uuid", deviceUuid);
        return http.getResponseCode();
    }

    /** OnboardingHelper → login → e-mail: e-mail, password → the screen that shows next. */
    static Activity logIn(String email, String password) throws Exception {
        Activity intro = clickAndFollow(onboarding(), R.id.buttonLogin);
        Activity form = clickAndFollow(intro, R.id.buttonHaveAccount);
        type(form, R.id.editTextEmail, email);
        click(form, R.id.layoutButton);
        type(form, R.id.editTextPassword, password);
        return clickAndFollow(form, R.id.layoutButton);
    }

    /**
     * From MainActivity: avatar → settings → preferences → "sair" → OK; ExitProgressActivity signs out,
     * clears the session, opens OnboardingHelper and ends the process.
     */
    static Activity logOut(Activity main) throws Exception {
        TestSession.awaitBackgroundWork(); // the main screen's loads end first, as a user sees them before leaving
        idle();
        click(main, R.id.imageAvatar);
        click(main, R.id.configButton);
        click(main, R.id.settingsExit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(ExitProgressActivity.class.getName(), exit.getComponent().getClassName());
        SecurityManager before = System.getSecurityManager();
        NoExit noExit = new NoExit();
        System.setSecurityManager(noExit); // the app ends its process here; the test's JVM must go on
        RxJavaPlugins.setErrorHandler(e -> { }); // the trapped exit reaches Rx's error handler
        try {
            Activity progress = Robolectric.buildActivity(ExitProgressActivity.class, exit).setup().get();
            for (int i = 0; i < 60 && noExit.status == null; i++) {
                idle();
            }
            assertEquals("System.exit status", Integer.valueOf(0), noExit.status);
            return StartApp.follow(progress);
        } finally {
            System.setSecurityManager(before);
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    static final class NoExit extends SecurityManager {
        volatile Integer status;

        @Override public void checkPermission(Permission permission) {
        }

        @Override public void checkPermission(Permission permission, Object context) {
        }

        @Override public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("System.exit(" + status + ")");
        }
    }

    static String text(Activity screen, int id) {
        return String.valueOf(((TextView) screen.findViewById(id)).getText());
    }

    static CharSequence error(Activity screen, int field) {
        return ((EditText) screen.findViewById(field)).getError();
    }
}
