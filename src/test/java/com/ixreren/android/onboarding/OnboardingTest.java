/*
 * End-to-end Robolectric tests of the landing, social sign-in and registration, the first steps,
 * and the blocked-account screens. Each test starts a TestSession and initialises the Facebook SDK
 * through its content provider, with the SDK's executor replaced by one that drops its tasks. GIF
 * views are drawn through ShadowGifViewUtils. The tests move between screens in three ways:
 * landing builds the splash screen and follows it, click presses a view and follows, and open
 * starts only the next screen. Google and Facebook sign-in are answered by feeding receiveResult
 * an intent carrying the extras those SDKs read. idle pumps the main looper for a fixed time,
 * while wait pumps it until a condition holds.
 */
package com.ixreren.android.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.login.LoginClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.ixreren.android.IxrerenSession;
import com.ixreren.android.R;
import com.ixreren.android.StartApp;
import com.ixreren.android.TestSession;
import com.ixreren.android.features.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;

/**
 * instrumentedPackages lets Robolectric instrument the GIF library, which is not part of the
 * Android SDK, so the GIF shadow can replace its class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "pl.droidsonroids.gif", shadows = ShadowGifViewUtils.class)
public class OnboardingTest {
    /**
     * Started in setUp and stopped in tearDown; tests that need no network stop it early.
     */
    private TestSession session;

    @Before
    public void setUp() throws Exception {
        session = TestSession.start();
        // What Android does from the manifest: the Facebook SDK starts from its provider. Its
        // background calls to Facebook's servers are kept from running.
        FacebookSdk.setExecutor(command -> { });
        // setupContentProvider creates the provider and runs its onCreate, which starts the SDK as
        // the manifest would on a device. The executor swap is done first, so tasks handed to the
        // SDK's executor are dropped.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.ixreren.android.FacebookInitProvider");
        // Turns off the SDK's automatic app-event logging.
        FacebookSdk.setAutoLogAppEventsEnabled(false);
    }

    @After
    public void tearDown() {
        session.stop();
    }

    /**
     * Advances the looper's clock in 100 ms slices with a 25 ms real pause per slice, so
     * background threads can post back. For example, idle(300) makes three slices, about 75 ms of
     * real time, and idle(50) still makes one.
     */
    private static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    /** Runs the main looper in real time (the server answers of the blocked-account screens come late). */
    private static void wait(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Gives up after 100 rounds, about 10 s of real time, without throwing; a timeout then
        // shows up as the failing assertion that follows.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static Activity landing() throws Exception {
        // StartApp.follow walks the screens the splash opens and returns the one it stops on.
        return StartApp.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** Clicks a view, follows the screens the app opens and returns the last. */
    private static Activity click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        return StartApp.follow(activity);
    }

    /** Clicks a view and opens the screen the app starts, without following it further. */
    private static Activity open(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        // Gives the click time to post the start of the next screen.
        idle(100);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The next screen is built with the very intent it was started with, so its extras arrive.
        // If the click started nothing, next is null and this throws NullPointerException.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    @Test
    @Config(qualifiers = "de-rAT")
    public void landingFallsBackToTheDevicesCountryWithoutNetwork() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // The network country is given in lower case; the app is expected to store it upper-cased,
        // as "PT".
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("pt");
        // With the session stopped, the landing has to settle the country from device data alone.
        session.stop();
        Activity shown = landing();
        idle(1000);
        assertEquals("OnboardingHelper", shown.getClass().getSimpleName());
        assertEquals("PT", shown.getSharedPreferences("userDefaultPrefs", 0).getString("country_code", null));
        // A Portuguese country code yields the euro as the stored currency.
        assertEquals("EUR", shown.getSharedPreferences("userDefaultPrefs", 0).getString("currency", null));
        Activity offline = Robolectric.buildActivity(com.ixreren.android.features.onboarding.ConnectionErrorActivity.class).setup().get();
        // Back from the connection-error screen returns to the same landing helper screen.
        assertEquals("OnboardingHelper", click(offline, R.id.layoutBack).getClass().getSimpleName());
        // With no network country either, the device's locale tells it (an Austrian device here).
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("");
        shown = landing();
        idle(1000);
        // The locale comes from the de-rAT qualifier on this test, so the country read is "AT",
        // again paired with EUR.
        assertEquals("AT", shown.getSharedPreferences("userDefaultPrefs", 0).getString("country_code", null));
        assertEquals("EUR", shown.getSharedPreferences("userDefaultPrefs", 0).getString("currency", null));
    }

    /** Signs in with Google from the landing, the sign-in screen answering with the account. */
    private static Activity googleLogin() throws Exception {
        // Landing, then login, then the Google button; open stops at the social screen so its
        // sign-in request can be answered by hand.
        Activity social = open(click(landing(), R.id.buttonLogin), R.id.buttonGoogle);
        idle(500);
        ShadowActivity.IntentForResult signIn = shadowOf(social).getNextStartedActivityForResult();
        // The account expiry is in seconds; Long.MAX_VALUE / 1000 puts it as far off as possible
        // while it stays clear of overflow if multiplied by 1000 into milliseconds.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-123", "id-token", "bia@example.com", "Bia",
                null, null, null, Long.MAX_VALUE / 1000, "g-123", Collections.emptySet());
        // These two extras are what Google's sign-in result parsing reads from the returned
        // intent, so the screen sees a successful sign-in for this account.
        shadowOf(social).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        return StartApp.follow(social);
    }

    @Test
    public void googleLoginSignsInAndOpensTheMainScreen() throws Exception {
        assertEquals("MainActivity", googleLogin().getClass().getSimpleName());
        assertEquals("bia@example.com", IxrerenSession.getUser().getEmail());
    }

    @Test
    public void facebookRegistrationAsksTheNameThenTheObjectives() throws Exception {
        Activity register = open(click(landing(), R.id.buttonRegister), R.id.buttonFacebook);
        idle(500);
        ShadowActivity.IntentForResult login = shadowOf(register).getNextStartedActivityForResult();
        // The request from the outgoing login intent is reused, so the token result built below
        // answers that same request.
        LoginClient.Request request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token is valid for one hour from now and grants only public_profile.
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), "fb-77",
                Collections.singleton("public_profile"), null, null, null, new Date(System.currentTimeMillis() + 3600_000), null, null);
        shadowOf(register).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token)));
        idle(300);
        // Once the token is accepted, the registration screen asks for the name through a form
        // started for result.
        ShadowActivity.IntentForResult nameForm = shadowOf(register).getNextStartedActivityForResult();
        Activity input = Robolectric.buildActivity(Class.forName(nameForm.intent.getComponent().getClassName()).asSubclass(Activity.class), nameForm.intent).setup().get();
        // With the name left empty, the click does not finish the form.
        input.findViewById(R.id.layoutButton).performClick();
        idle(300);
        assertTrue(!input.isFinishing());
        ((EditText) input.findViewById(R.id.editTextName)).setText("Caio");
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) input.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored after the offline attempt.
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // No active network: the next click shows the no-connection toast and keeps the form open.
        shadowOf(network).setActiveNetworkInfo(null);
        input.findViewById(R.id.layoutButton).performClick();
        assertEquals(input.getString(R.string.login_no_connection), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!input.isFinishing());
        shadowOf(network).setActiveNetworkInfo(online);
        input.findViewById(R.id.layoutButton).performClick();
        idle(300);
        assertTrue(input.isFinishing());
        // Robolectric does not route results between activities built separately, so the form's
        // result is handed to the registration screen by hand.
        shadowOf(register).receiveResult(nameForm.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        shadowOf(register).getNextStartedActivity(); // the Facebook screen and the name form, both answered above
        shadowOf(register).getNextStartedActivity();
        // Following the registration leads to the objectives screen; by then the session user
        // carries the typed name.
        Activity objective = StartApp.follow(register);
        assertEquals("Caio", IxrerenSession.getUser().getName());
        objective.findViewById(R.id.layoutButton).performClick();
        idle(300);
        // With no objective picked, the continue button keeps the screen open.
        assertTrue(!objective.isFinishing());
        objective.findViewById(R.id.cardExitRed).performClick();
        objective.findViewById(R.id.cardEvolve).performClick();
        Activity steps = click(objective, R.id.layoutButton);
        // Three step screens are passed through, each via its own button, before the main screen.
        Activity main = click(click(click(steps, R.id.buttonStep), R.id.buttonStepTwo), R.id.buttonStepThree);
        assertEquals("MainActivity", main.getClass().getSimpleName());
        // The two picked cards come back as two budget entries on the account's onboarding steps.
        assertEquals(java.util.Arrays.asList("1", "3"), IxrerenSession.getUserAccount().getOnboardingSteps().getBudgets());
    }

    @Test
    public void refusedGoogleSignInShowsTheError() throws Exception {
        Activity social = open(click(landing(), R.id.buttonLogin), R.id.buttonGoogle);
        idle(500);
        // A cancelled result with no data intent stands for a sign-in the user refused.
        shadowOf(social).receiveResult(shadowOf(social).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle(300);
        assertEquals(View.VISIBLE, social.findViewById(R.id.layoutError).getVisibility());
        // No user is stored after a refused sign-in.
        assertTrue(IxrerenSession.getUser() == null);
    }

    @Test
    public void firstStepsMarksTheImportStepOnTheAccount() throws Exception {
        session.signIn();
        Activity list = Robolectric.buildActivity(com.ixreren.android.features.onboarding.first_steps.FirstStepsListActivity.class).setup().get();
        idle(500);
        // The import card opens its helper screen, built directly from the started intent.
        Activity helper = open(list, R.id.cardImport);
        helper.findViewById(R.id.buttonNotImport).performClick();
        // The helper's result is forwarded by hand for the same reason as in the Facebook test,
        // then the list gets time to update.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, shadowOf(helper).getResultCode(), shadowOf(helper).getResultIntent());
        idle(1000);
        assertTrue(list.findViewById(R.id.cardImport).isSelected());
        // Declining the import still marks the step, and it shows as the notification flag on the
        // account's onboarding steps.
        assertTrue(IxrerenSession.getUserAccount().getOnboardingSteps().getNotification());

        // With the session stopped, the budget step's save cannot succeed, which the default error
        // toast below reflects.
        session.stop();
        Activity objective = open(list, R.id.cardBudget);
        objective.findViewById(R.id.cardPreview).performClick();
        objective.findViewById(R.id.layoutButton).performClick();
        idle(1000);
        assertEquals(objective.getString(R.string.error_message_default), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The failed save leaves the objectives screen open.
        assertTrue(!objective.isFinishing());
    }

    @Test
    public void blockedUserContinuesToTheMainScreen() throws Exception {
        session.signIn();
        com.ixreren.android.models.User user = IxrerenSession.getUser();
        user.setInactive(true);
        // Saved through UserDAO, so the landing reads the inactive flag from storage and opens the
        // block screen.
        new com.ixreren.android.models.dao.UserDAO().updateAll(user);
        Activity block = landing();
        assertEquals("BlockSellavexActivity", block.getClass().getSimpleName());
        block.findViewById(R.id.buttonContinue).performClick();
        // Waits, in real time, until the continue button has started a screen; peek leaves it for
        // follow to open.
        wait(() -> shadowOf(block).peekNextStartedActivity() != null);
        Activity main = StartApp.follow(block);
        assertEquals("MainActivity", main.getClass().getSimpleName());
        assertTrue(!IxrerenSession.getUser().isInactive());
    }

    @Test
    public void blockedUserClearsTheTransactionsWithThePassword() throws Exception {
        session.signIn();
        com.ixreren.android.models.User user = IxrerenSession.getUser();
        user.setInactive(true);
        new com.ixreren.android.models.dao.UserDAO().updateAll(user);
        // Landing, the clear option, then its confirmation, which leads to the password screen.
        Activity clear = click(click(landing(), R.id.buttonClear), R.id.buttonConfirmClear);
        ((EditText) clear.findViewById(R.id.password)).setText("errada");
        // A wrong password produces the failed-authentication text.
        clear.findViewById(R.id.buttonDelete).performClick();
        // Waits until the delete button is enabled again, which here marks the end of the first
        // attempt.
        wait(() -> clear.findViewById(R.id.buttonDelete).isEnabled());
        assertEquals(clear.getString(R.string.error_message_failed_to_authenticate_password),
                ((android.widget.TextView) clear.findViewById(R.id.textError)).getText().toString());
        ((EditText) clear.findViewById(R.id.password)).setText(session.password);
        clear.findViewById(R.id.buttonDelete).performClick();
        // With the right password, the test waits for the confirmation dialog before pressing its
        // button.
        wait(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_dialog_button).performClick();
        // After the confirmation, the app goes on to the main screen and the user is no longer
        // inactive.
        assertEquals("MainActivity", StartApp.follow(clear).getClass().getSimpleName());
        assertTrue(!IxrerenSession.getUser().isInactive());
    }

    @Test
    public void blockedSocialUserClearsByConfirming() throws Exception {
        // A user signed in through Google; the clear path then asks for confirmation in a dialog
        // instead of a password.
        googleLogin();
        com.ixreren.android.models.User user = IxrerenSession.getUser();
        user.setInactive(true);
        new com.ixreren.android.models.dao.UserDAO().updateAll(user);
        Activity confirm = click(landing(), R.id.buttonClear);
        confirm.findViewById(R.id.buttonConfirmClear).performClick();
        // Gives the confirmation click time to show the AlertDialog whose positive button is
        // pressed next.
        idle(300);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for a newer dialog that is not an AlertDialog, the one that holds the
        // confirm_dialog_button.
        wait(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.Dialog
                && !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_button).performClick();
        assertEquals("MainActivity", StartApp.follow(confirm).getClass().getSimpleName());
        assertTrue(!IxrerenSession.getUser().isInactive());
    }
}
