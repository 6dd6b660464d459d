/*
 * Drives the preferences screen reached through Flows.openPreferences and checks each change
 * against the server's stored settings, which serverSettings reads back. The country and currency
 * tests go through pick, which seeds the lookup tables, opens the picker for a result, searches,
 * taps a row and then hands the result to MainActivity by hand with receiveResult. Other tests
 * cover the order dialog, clearing transactions behind a password, the rate and share intents, and
 * saving alert preferences, including with the server stopped. The last test checks the plans
 * screen a free account gets instead of the alert preferences.
 */
package com.ixreren.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixreren.android.R;
import com.ixreren.android.features.main.MainActivity;
import com.ixreren.android.models.Setting;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import api.ServiceFactory;
import api.SettingService;
import app.setup.SetupRepository;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The preferences (settings → gear): country, currency, order, clearing all, rating and sharing, alert preferences. */
public class PreferencesTest extends Flows {
    /**
     * Reads the settings straight from the server with blockingGet on the calling thread, so the
     * assertions see what was saved rather than what the screen shows.
     */
    private static Setting serverSettings() {
        return ServiceFactory.createService(SettingService.class).listSettings(ServiceFactory.buildHeaders()).blockingGet();
    }

    /** Opens a picker from its row, searches for a text, taps its row and hands the result back. */
    private void pick(int row, String search) throws Exception {
        // The country and currency tables are filled by the screen before the login (OnboardingHelper).
        new SetupRepository().insertDefaultCountries();
        // Both tables are filled before the picker opens, because the screen that normally fills
        // them is not part of this path.
        new SetupRepository().insertDefaultCurrencies();
        Activity main = openPreferences();
        click(main, row);
        // The picker is started for a result, so the request also carries the intent that
        // receiveResult later matches.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity picker = start(request.intent);
        idle(1000);
        // The toolbar's search item opens the search field, where the user types; each text brings a new list.
        RecyclerView items = picker.findViewById(R.id.itemList);
        // Each wait loop polls up to 400 times with idle(100), one 100 ms looper step, which caps
        // a wait at about 40 s of looper time. A new adapter object is taken as the sign that a
        // new list has arrived, so each later wait compares against the adapter seen before it.
        for (int i = 0; i < 400 && items.getAdapter() == null; i++) idle(100);
        RecyclerView.Adapter<?> shown = items.getAdapter();
        ((androidx.appcompat.widget.Toolbar) picker.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        // Opening the search brings in a new adapter, and this loop waits for it before the text
        // is typed.
        for (int i = 0; i < 400 && items.getAdapter() == shown; i++) idle(100);
        shown = items.getAdapter();
        ((EditText) ((MaterialSearchView) picker.findViewById(R.id.search)).getChildAt(0)).setText(search);
        // Typing the search text brings in another adapter, and the row is tapped only after that
        // filtered list is in place.
        for (int i = 0; i < 400 && items.getAdapter() == shown; i++) idle(100);
        // clickRow needs the search text to be one whole text of a row: " | Portugal | " matches a
        // row whose texts read "Portugal | PT | " but not one reading "Portugal Continental".
        clickRow(items, search);
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are delivered to MainActivity as a real finish would
        // deliver them through onActivityResult.
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle(1500);
        // The row's label must equal the server's value: the country code for the country row and
        // the currency for the other.
        assertEquals(text(main, row == R.id.countryItem ? R.id.country : R.id.currency),
                row == R.id.countryItem ? serverSettings().getCountryCode() : serverSettings().getCurrency());
    }

    /** Taps a row of the preferences themselves: the settings under them have rows with the same ids. */
    private static void clickPreference(Activity main, int id) throws InterruptedException {
        ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("SettingsFragment").requireView()
                .findViewById(R.id.layoutContainerFragment).findViewById(id).performClick();
        idle(1500);
    }

    @Test
    public void changeCountry() throws Exception {
        pick(R.id.countryItem, "Portugal");
        assertEquals("PT", serverSettings().getCountryCode());
    }

    @Test
    public void changeCurrency() throws Exception {
        pick(R.id.currencyItem, "Euro");
        assertEquals("EUR", serverSettings().getCurrency());
    }

    @Test
    public void changeOrder() throws Exception {
        Activity main = openPreferences();
        click(main, R.id.layoutOrder);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle(1500);
        assertEquals("decrescente", text(main, R.id.textOrder));
        assertEquals("desc", serverSettings().getTransactionsOrder());
    }

    private static String submit(Activity clear, String password) throws InterruptedException {
        ((EditText) clear.findViewById(R.id.password)).setText(password);
        click(clear, R.id.buttonNext);
        return text(clear, R.id.textError);
    }

    @Test
    public void clearAllTransactionsAfterThePassword() throws Exception {
        Activity main = openPreferences();
        // The expense is created before the clear screen opens, so there is a transaction to
        // remove.
        pendingExpense();
        Activity clear = open(main, R.id.clearTransaction);
        click(clear, R.id.buttonNext);
        // An empty password yields the screen's clear error and a wrong one the authentication
        // error, and neither moves past this step.
        assertEquals(clear.getString(R.string.transactions_clear_error), submit(clear, ""));
        assertEquals(clear.getString(R.string.error_message_failed_to_authenticate_password), submit(clear, "errada99"));
        String period = "transactions?start_date=2000-01-01&end_date=2100-01-01";
        assertTrue(call("GET", period, null).contains("Mercado"));
        // The categories body is captured before clearing, so exactly the same body can be
        // compared afterwards.
        String categories = call("GET", "categories", null);

        // The right password leads to a confirmation question, and only the second press of next
        // clears.
        submit(clear, session.password);
        assertTrue(clear.findViewById(R.id.confirmationQuestion).isShown());
        click(clear, R.id.buttonNext);
        idle(1500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[]", call("GET", period, null));
        // Only the transactions go: the account and the categories stay, as the screen says.
        assertTrue(call("GET", "accounts", null).contains("Carteira"));
        assertEquals(categories, call("GET", "categories", null));
    }

    @Test
    public void rateAndShareTheApp() throws Exception {
        Activity main = openPreferences();
        clickPreference(main, R.id.settingsRate);
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        clickPreference(main, R.id.settingsShare);
        // Sharing starts a chooser, so the share intent itself sits in the chooser's EXTRA_INTENT
        // extra.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.settings_share_text)));
    }

    @Test
    public void saveAlertPreferences() throws Exception {
        session.signIn();
        // Opened by a message's "alerts" section; a free account's transaction alerts stay off.
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("app_section", "alerts")).setup().get();
        idle(1000);
        // The transaction-alerts switch is disabled for a free account, yet saving still stores
        // all three preference groups, as the body check confirms.
        assertFalse(main.findViewById(R.id.switchOn).isEnabled());
        click(main, R.id.saveButton);
        String saved = call("GET", "mobile_notification_preferences", null);
        assertTrue(saved, saved.contains("usage_alerts") && saved.contains("general_messages") && saved.contains("transactions_alerts"));

        // Saved again with the server down: the failed request reaches no Rx error handler (a crash on a phone).
        session.server.stop();
        // RxJava passes errors it cannot deliver to the handler set in RxJavaPlugins, and
        // collecting them in a thread-safe list turns such a crash into a test failure.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            click(main, R.id.saveButton);
            // Polls for up to 20 looper steps of 100 ms and stops at the first recorded error.
            for (int i = 0; i < 20 && crashes.isEmpty(); i++) idle(100);
            assertEquals("[]", crashes.toString());
        } finally {
            // A null handler restores RxJava's default error handling, so later tests are not
            // affected.
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    @Test
    public void freeAccountGetsThePlansForAlerts() throws Exception {
        Activity main = openPreferences();
        click(main, R.id.settingsAlert);
        // A free account gets no save button: tapping the alert row instead starts an activity
        // whose class name contains "premium".
        assertNull(main.findViewById(R.id.saveButton));
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().contains("premium"));
    }
}
