/*
 * Drives the signed-in MainActivity under Robolectric against the test server that TestSession
 * starts, checking the dashboard boxes, the bottom bar and the intent extras that pick a section.
 * Each test signs in afresh before it runs and stops the session afterwards. Changes from "another
 * device" go straight to the server through post, and the screen picks them up through
 * pullToRefresh, which calls the SwipeRefreshLayout listener directly. Loading runs in the
 * background, so helpers alternate main-looper steps with real sleeps, and awaitText and
 * awaitShows poll until the expected text appears. Started activities are checked through the
 * shadow's next started intent rather than being launched.
 */
package com.ixreren.android.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixreren.android.R;
import com.ixreren.android.StartApp;
import com.ixreren.android.TestSession;
import com.ixreren.android.features.charts.ChartsFragment;
import com.ixreren.android.features.creditcards.CardsListActivity;
import com.ixreren.android.features.dashboard.DashboardFragment;
import com.ixreren.android.features.dashboard.order.DashboardOrderActivity;
import com.ixreren.android.features.institutions.InstitutionsGridActivity;
import com.ixreren.android.features.main.MainActivity;
import com.ixreren.android.features.premium.NewPricesPremiumSaleWithLifetimeActivity;
import com.ixreren.android.features.transactions.EditTransactionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import api.ServiceFactory;
import app.budget4.BudgetsFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import app.transactions2.TransactionsListFragment;
import dashboard.ItemTouchCallback;
import settings.PreferencesFragment;

/** The signed-in home screen: the dashboard, its boxes, the bottom bar and the section extras. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * The session owns the test server and the sign-in; main is the activity it returns, and some
     * tests replace it with a MainActivity they build themselves.
     */
    private TestSession session;
    private MainActivity main;

    /**
     * Runs before every test, so each test begins with a new session that stop tears down
     * afterwards.
     */
    @Before
    public void signIn() throws Exception {
        session = TestSession.start();
        main = (MainActivity) session.signIn();
    }

    @After
    public void stop() {
        session.stop();
    }

    /** A change made on the server by another device of the user; a null body makes a GET. */
    private JsonElement post(String path, String json) throws Exception {
        // The URL is the test server's root plus the mobile v21 prefix, and the headers are the
        // ones ServiceFactory.buildHeaders gives the app, so the change lands on the signed-in
        // user's data.
        HttpURLConnection c = (HttpURLConnection) new URL(session.server.root() + "/mobile/v21/" + path).openConnection();
        for (Map.Entry<String, String> header : ServiceFactory.buildHeaders().entrySet()) {
            c.setRequestProperty(header.getKey(), header.getValue());
        }
        c.setRequestProperty("Content-Type", "application/json");
        // With a null body the request stays at HttpURLConnection's default GET, and no output
        // stream is opened.
        if (json != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getResponseCode sends the request, and any status other than 200 fails the test before
        // the body is read.
        assertEquals(200, c.getResponseCode());
        // The whole body is parsed as JSON: for example an array for the categories GET, which the
        // budgets test walks.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Runs ms / 100 rounds, each advancing the paused main looper by 100 ms and then sleeping 25
     * ms of real time so background threads can post back. A remainder is dropped, so idle(250)
     * runs two rounds and anything below 100 runs none.
     */
    private static void idle(int ms) throws Exception {
        for (int i = 0; i < ms / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    /**
     * The id must name a TextView in main's current hierarchy.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The text the view shows once the background work has brought it (up to 15 s on a busy machine). */
    private String awaitText(int id, String expected) throws Exception {
        // At most 60 rounds of idle(250), that is two looper steps each. The last text is returned
        // even if it never matched, so the caller's assertEquals reports what was actually shown.
        for (int i = 0; i < 60 && !expected.equals(text(id)); i++) idle(250);
        return text(id);
    }

    /**
     * Same polling as awaitText, but it searches the view's whole subtree for a shown TextView
     * with exactly that text, and gives false when it never appears.
     */
    private boolean awaitShows(int id, String expected) throws Exception {
        for (int i = 0; i < 60 && !showsText(main.findViewById(id), expected); i++) idle(250);
        return showsText(main.findViewById(id), expected);
    }

    /**
     * Returns the first visible fragment in the manager's list, or null when none is visible.
     */
    private Fragment shown() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    /**
     * Each call pops one intent from the shadow's queue, so a second call sees the next start or
     * null.
     */
    private Class<?> started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    /**
     * Turns the intent's explicit component into a class for assertEquals; a class name that
     * cannot be loaded fails the test as an AssertionError.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The default 4000 ms gives the refresh time to reach the server and come back.
     */
    private void pullToRefresh() throws Exception {
        pullToRefresh(4000);
    }

    private void pullToRefresh(int ms) throws Exception {
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeLayout);
        // The user pulls once the spinner of the last load has stopped (a spinning layout takes no pull).
        for (int i = 0; i < 400 && swipe.isRefreshing(); i++) idle(100);
        // Fails once 400 rounds of idle(100) pass with the spinner still running.
        assertFalse(swipe.isRefreshing());
        // The pull's end: Robolectric draws no frames, on which the spinner's move ends and calls the listener.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is a private field of the SwipeRefreshLayout library, so getDeclaredField
        // throws NoSuchFieldException if that field is ever renamed.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // ms is how long the refresh may run before the caller's assertions.
        idle(ms);
    }

    /**
     * Depth-first search for an exact text match. isShown needs the view and every ancestor to be
     * visible, so hidden rows do not count.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void homeOpensOnDashboardWithTheAccountsBalance() throws Exception {
        // The account exists on the server before this new MainActivity is built, so the first
        // load, not a refresh, has to bring it in.
        post("accounts", "{\"account\":{\"name\":\"Nubank\",\"initial_amount_value\":150.50}}");
        main = (MainActivity) StartApp.follow(Robolectric.buildActivity(MainActivity.class).setup().get());
        idle(3000);

        assertTrue(shown() instanceof DashboardFragment);
        // The server's 150.50 is shown in BRL form with a comma decimal: "R$ 150,50".
        assertEquals("R$ 150,50", awaitText(R.id.headerBalance, "R$ 150,50"));
        assertTrue(showsText(main.findViewById(R.id.listAccounts), "Nubank"));
    }

    @Test
    public void pullToRefreshBringsAnAccountAddedOnTheServer() throws Exception {
        // A new session has no accounts, so the header reads zero before the server change.
        assertEquals("R$ 0,00", text(R.id.headerBalance));
        // A negative opening amount keeps its sign after the symbol: -20 shows as "R$ -20,00".
        post("accounts", "{\"account\":{\"name\":\"Caixa\",\"initial_amount_value\":-20}}");

        pullToRefresh();

        assertEquals("R$ -20,00", awaitText(R.id.headerBalance, "R$ -20,00"));
        assertTrue(showsText(main.findViewById(R.id.listAccounts), "Caixa"));
        // The spinner has to stop once the refreshed data has arrived.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipeLayout)).isRefreshing());
    }

    @Test
    public void pullToRefreshOfflineOffersTheNetworkSettings() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadowed ConnectivityManager reports being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        pullToRefresh(1000); // the snackbar shows after 500 ms, for 1.5 s

        // The snackbar sits outside the dashboard's layout, so the search starts at the window's
        // decor view.
        assertTrue(showsText(main.getWindow().getDecorView(), main.getString(R.string.no_connection)));
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipeLayout)).isRefreshing());
    }

    @Test
    public void hidingTheBalanceHidesItUntilShownAgain() throws Exception {
        post("accounts", "{\"account\":{\"name\":\"Nubank\",\"initial_amount_value\":80}}");
        pullToRefresh();
        assertEquals("R$ 80,00", awaitText(R.id.headerBalance, "R$ 80,00"));

        // The first click masks the header and the amounts in the account list; a second click
        // restores the real value.
        main.findViewById(R.id.buttonBalanceVisibility).performClick();
        idle(1000);
        assertEquals("R$ ———", text(R.id.headerBalance));
        assertFalse(showsText(main.findViewById(R.id.listAccounts), "R$ 80,00"));

        main.findViewById(R.id.buttonBalanceVisibility).performClick();
        idle(1000);
        assertEquals("R$ 80,00", text(R.id.headerBalance));
    }

    @Test
    public void theBudgetsBoxShowsTheMonthsBudgetsAndOpensTheBudgets() throws Exception {
        long food = 0;
        // A null body makes this a GET of the categories; the loop keeps the id of the one with
        // that name, and food stays 0 if none matches.
        for (JsonElement category : post("categories", null).getAsJsonArray()) {
            if ("Alimentação".equals(category.getAsJsonObject().get("name").getAsString())) food = category.getAsJsonObject().get("id").getAsLong();
        }
        // The budget is dated on the first of the current month so that it falls in the month the
        // dashboard shows; 50000 cents is 500.00.
        post("budgets", "{\"budget\":{\"date\":\"" + java.time.LocalDate.now().withDayOfMonth(1)
                + "\",\"category_id\":" + food + ",\"activity_type\":0,\"amount_in_cents\":50000}}");

        pullToRefresh();

        assertTrue(main.findViewById(R.id.layoutBudgets).isShown());
        assertTrue(awaitShows(R.id.listBudgets, "Alimentação"));
        // A new user's account has fixed categories: its budgets open in the main screen.
        main.findViewById(R.id.buttonEditBudgets).performClick();
        idle(500);
        assertTrue(shown() instanceof BudgetsFragment);
    }

    @Test
    public void eachBottomBarButtonShowsItsScreen() throws Exception {
        // The bottom bar's buttons swap fragments inside MainActivity, each checked after 500 ms
        // of looper time.
        main.findViewById(R.id.buttonReport).performClick();
        idle(500);
        assertTrue(shown() instanceof ChartsFragment);
        main.findViewById(R.id.buttonTransactions).performClick();
        idle(500);
        assertTrue(shown() instanceof TransactionsListFragment);
        main.findViewById(R.id.buttonHome).performClick();
        idle(500);
        assertTrue(shown() instanceof DashboardFragment);

        main.findViewById(R.id.buttonBudgets).performClick();
        idle(500);
        assertTrue(shown() instanceof BudgetsFragment);
        // Unlike the other buttons, this one starts an activity, with the ADD_EXPENSE action.
        main.findViewById(R.id.buttonNewTransaction).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(EditTransactionActivity.class, classOf(add));
        assertEquals("ADD_EXPENSE", add.getAction());
    }

    @Test
    public void aSectionExtraOpensItsSection() throws Exception {
        // Each extra gets its own new MainActivity, built from an intent that main creates.
        MainActivity preferences = Robolectric.buildActivity(MainActivity.class,
                new Intent(main, MainActivity.class).putExtra("app_section", "preferences")).setup().get();
        idle(500);
        Fragment visible = null;
        // Unlike shown(), this loop reads this activity's manager and keeps the last visible
        // fragment.
        for (Fragment f : preferences.getSupportFragmentManager().getFragments()) if (f.isVisible()) visible = f;
        assertTrue(visible instanceof PreferencesFragment);

        MainActivity cards = Robolectric.buildActivity(MainActivity.class,
                new Intent(main, MainActivity.class).putExtra("app_section", "credit_cards")).setup().get();
        // Checked straight after setup, with no idling, so the card list has to be started while
        // the activity is being set up.
        assertEquals(CardsListActivity.class, started(cards));

        MainActivity paid = Robolectric.buildActivity(MainActivity.class,
                new Intent(main, MainActivity.class).putExtra("SubscriptionResult", 0)).setup().get();
        idle(500);
        // A SubscriptionResult extra of 0 is expected to add the dialog fragment under this tag.
        assertNotNull(paid.getSupportFragmentManager().findFragmentByTag("subscriptionSuccessDialog"));
    }

    @Test
    public void theOrderScreenReordersTheDashboard() throws Exception {
        // The controller is kept so the home screen can be paused and resumed around the order
        // screen.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
        idle(1000);
        main.findViewById(R.id.buttonEditDashboard).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(DashboardOrderActivity.class, classOf(edit));
        home.pause();

        // The order screen is built from the exact intent the home screen sent.
        DashboardOrderActivity order = Robolectric.buildActivity(DashboardOrderActivity.class, edit).setup().get();
        RecyclerView list = order.findViewById(R.id.recyclerView);
        // Robolectric lays nothing out on its own; measuring and laying out the list gives it view
        // holders for positions 0 and 2.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The drag helper is driven by hand with the adapter as its callbacks: onMove moves the
        // item at position 2 onto position 0, and clearView ends the drag.
        ItemTouchCallback drag = new ItemTouchCallback((ItemTouchCallback.DragCallbacks) list.getAdapter());
        RecyclerView.ViewHolder cards = list.findViewHolderForAdapterPosition(2);
        drag.onMove(list, cards, list.findViewHolderForAdapterPosition(0));
        drag.clearView(list, cards);
        order.finish();

        home.resume();
        idle(500);
        LinearLayout content = main.findViewById(R.id.layoutContent);
        // After the resume, the moved credit-card box comes first and the accounts box, which was
        // at the top, is pushed to second.
        assertEquals(R.id.layoutCreditCards, content.getChildAt(0).getId());
        assertEquals(R.id.layoutAccounts, content.getChildAt(1).getId());
    }

    @Test
    public void aFreeUserWithACardIsOfferedThePlanInsteadOfASecondCard() throws Exception {
        // With no card yet, the add-card box opens the institutions grid.
        main.findViewById(R.id.layoutAddCreditCard).performClick();
        assertEquals(InstitutionsGridActivity.class, started(main));

        post("credit_cards", "{\"credit_card\":{\"name\":\"Visa\",\"limit_cents\":100000,\"closing_day\":5,\"due_day\":15}}");
        pullToRefresh();
        assertTrue(awaitShows(R.id.listCreditCards, "Visa"));

        // Once this free user has a card, the add button leads to the premium sale screen instead
        // of adding a second card.
        main.findViewById(R.id.buttonAddCreditCard).performClick();
        assertEquals(NewPricesPremiumSaleWithLifetimeActivity.class, started(main));
    }
}
