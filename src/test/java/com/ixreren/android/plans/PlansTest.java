/*
 * Drives the app's paywalls under Robolectric against a signed-in test session and a PlayStore
 * that sells a fixed set of products, checking what each screen shows and that no purchase turns
 * the account paid. Each test reaches a screen either by tapping through the app or by building
 * the activity directly. It then runs the main looper with idle and reads the outcome from views,
 * toasts, started intents and the server through serverPlan. The store is installed in setup,
 * before any screen starts. Teardown puts the Joda clock back on system time and stops the
 * session.
 */
package com.ixreren.android.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProxyBillingActivity;
import com.ixreren.android.Ixreren;
import com.ixreren.android.PlayStore;
import com.ixreren.android.R;
import com.ixreren.android.StartApp;
import com.ixreren.android.TestSession;
import com.ixreren.android.features.downgrade.DowngradeActivity;
import com.ixreren.android.features.downgrade.DowngradeInfoActivity;
import com.ixreren.android.features.expired.PlanForTrialExpiredActivity;
import com.ixreren.android.features.login.IntroFreeTrialActivity;
import com.ixreren.android.features.main.MainActivity;
import com.ixreren.android.features.premium.NewPricesPremiumSaleWithLifetimeActivity;
import com.ixreren.android.features.premium.PromoNatalActivity;
import com.ixreren.android.features.premium.PromotionActivity;
import com.ixreren.android.features.settings.subscribes.ManageSubscriptionActivity;
import com.ixreren.android.features.splash.SplashActivity;
import com.ixreren.android.models.Account;
import com.ixreren.android.models.AccountType;
import com.ixreren.android.models.CreditCard;
import com.ixreren.android.models.UserAccount;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import accounts2.AccountRepository;
import api.AccountService;
import api.CreditCardService;
import api.ServiceFactory;
import api.UserAccountService;
import app.creditcard.CreditCardRepository;

/** The paywalls the app opens, with the store played by {@link PlayStore} (test code only). */
@RunWith(RobolectricTestRunner.class)
public class PlansTest {
    /**
     * Created afresh for each test in start; tests also use its server and email to change the
     * user's plan on the server side.
     */
    TestSession session;
    PlayStore store;

    @Before
    public void start() throws Exception {
        session = TestSession.start();
        store = PlayStore.install();
        // Every yearly product, including the promo ones, costs 119_900_000 micros, which is 119
        // 900 000 / 1 000 000 = R$ 119,90, so any yearly screen shows that same amount.
        for (String sku : new String[]{"premium_yearly_v2", "premium_yearly_promo", "yearly_super_promo", "premium_yearly_promo_30",
                "premium_yearly_promo_40", "premium_yearly_promo_50", "premium_yearly_promo_60"}) store.sells(sku, "P1Y", 119_900_000L);
        // sells returns the store, so the calls chain; the monthly 19,90 and semiannual 89,90 are
        // the amounts asserted on the account-limit paywall.
        store.sells("premium_monthly", "P1M", 19_900_000L).sells("premium_semiannual_v1", "P6M", 89_900_000L);
    }

    @After
    public void stop() {
        // A test that freezes the clock with setCurrentMillisFixed would leave it frozen for the
        // next one; resetting here keeps later tests on real time.
        DateTimeUtils.setCurrentMillisSystem();
        session.stop();
    }

    /**
     * Each step moves the main looper 100 ms and then sleeps 25 ms so work off the main thread can
     * post back; idle(20) moves the looper 2 s and waits about half a second.
     */
    static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    /**
     * Joins the text of every TextView under view, depth first, each followed by "|"; other leaf
     * views add nothing, so a group holding TextViews "R$" and "5" gives "R$|5|".
     */
    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    /**
     * Returns null when no fragment carries the tag, and throws if the activity is not a
     * FragmentActivity.
     */
    static DialogFragment fragment(Activity activity, String tag) {
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the next started intent, so a second call sees the one after it or null; once
     * buyStaysUnpaid has taken the billing intent, a later call sees only what follows it.
     */
    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** What the server says of the user's plan. */
    static String serverPlan() {
        // Blocks the test thread on the first user account the service lists and joins status and
        // key, for example "active/free".
        UserAccount account = ServiceFactory.retrofit.create(UserAccountService.class).listUserAccounts(ServiceFactory.headers()).blockingFirst().get(0);
        return account.getPlanStatus() + "/" + account.getPlanKey();
    }

    /** Taps the screen's buy button: the store's purchase sheet opens, nothing completes it, the user stays free. */
    static void buyStaysUnpaid(Activity screen, int button) throws InterruptedException {
        screen.findViewById(button).performClick();
        idle(20);
        // The billing client opens its ProxyBillingActivity to show the purchase sheet.
        assertEquals(ProxyBillingActivity.class.getName(), started(screen));
        // Nothing completed the purchase, so the paywall stays open.
        assertFalse(screen.isFinishing());
        assertEquals("active/free", serverPlan());
    }

    /**
     * Saves a checking account on the server and waits for the reply; only the name differs
     * between accounts, which is how the downgrade test tells them apart.
     */
    static void account(String name) {
        Account account = new Account();
        account.setName(name);
        account.setType(AccountType.CHECKING_ACCOUNT);
        account.setInstitutionId("default");
        account.setColor("d5d5d5");
        new AccountRepository().updateAccount(Ixreren.getUserAccount().getRemoteID(), account).blockingFirst();
    }

    /** A free user with two accounts asks for a third: the app stops it and opens its paywall. */
    Activity paywallAtTheAccountLimit() throws Exception {
        Activity main = session.signIn();
        account("Uma");
        account("Duas");
        // Reloads the accounts after the two additions, before the list screen opens.
        new AccountRepository().loadAccounts(Ixreren.getUserAccount().getRemoteID(), false).blockingFirst();
        main.findViewById(R.id.buttonAllAccounts).performClick();
        Activity list = StartApp.follow(main);
        // Fires the toolbar's new-account item, which opens the paywall instead of the account
        // form.
        shadowOf(list).clickMenuItem(R.id.newAccountButton);
        Activity paywall = StartApp.follow(list);
        assertTrue(String.valueOf(paywall), paywall instanceof NewPricesPremiumSaleWithLifetimeActivity);
        // Selects the yearly plan, so buyStaysUnpaid buys that product.
        paywall.findViewById(R.id.planYear).performClick();
        return paywall;
    }

    @Test
    public void aFreeUserAtTheAccountLimitGetsThePlansFromTheStoreAndStaysUnpaid() throws Exception {
        Activity paywall = paywallAtTheAccountLimit();
        // The monthly amount is shown without the currency prefix, hence "19,90".
        assertEquals("R$ 119,90|R$ 89,90|19,90", text(paywall, R.id.textAmountYear) + "|" + text(paywall, R.id.textAmountSemiannual)
                + "|" + text(paywall, R.id.textAmountMonth));
        // The error layout stays hidden because the store returned the product details.
        assertEquals(View.GONE, paywall.findViewById(R.id.layoutError).getVisibility());
        buyStaysUnpaid(paywall, R.id.buttonPlan);
        assertTrue(Ixreren.getUserAccount().isFree());
    }

    @Test
    public void aPurchaseFromTheStoreGoesToTheServerWhichRefusesIt() throws Exception {
        Activity paywall = paywallAtTheAccountLimit();
        buyStaysUnpaid(paywall, R.id.buttonPlan);
        // Hands the store's purchase to the waiting sheet; the app then sends it to the server,
        // and the reply's HTTP 422 is shown in the "messageDialog" fragment.
        PlayStore.deliver(PlayStore.purchase("premium_yearly_v2", "tok-1"));
        idle(40);
        // Throws if the dialog fragment is missing, which makes the test fail.
        String shown = texts(fragment(paywall, "messageDialog").getDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("HTTP 422"));
        assertEquals("active/free", serverPlan());
        assertTrue(Ixreren.getUserAccount().isFree());
        // No success, so the main screen is never asked to show its subscription dialog.
        assertEquals(null, started(paywall));
    }

    @Test
    public void theFreeTrialScreenShowsTheTrialFromTheStoreAndSkipsToMain() throws Exception {
        session.signIn();
        // openFreeTrialScreen's "C" (B, D and E name it too); the remote config stand-in serves "A", so the host starts it.
        Activity intro = Robolectric.buildActivity(IntroFreeTrialActivity.class).setup().get();
        // Gives the billing client time to load the yearly details the trial message is built
        // from.
        idle(30);
        assertTrue(text(intro, R.id.messagePlan), text(intro, R.id.messagePlan).contains("R$ 119,90 por ano"));
        buyStaysUnpaid(intro, R.id.buttonStartTrial);
        // started returns MainActivity here because buyStaysUnpaid already consumed the billing
        // intent.
        intro.findViewById(R.id.buttonSkipTrial).performClick();
        assertEquals(MainActivity.class.getName(), started(intro));
    }

    @Test
    public void theDashboardOpensTheRemoteConfigPromotionAndTheChristmasPromoInTheirWindows() throws Exception {
        session.signIn();
        // The remote config's promotion runs from 2021-01-01 to 01-02 (ANUAL); the Christmas one 2021-12-13 to 12-23.
        String[][] windows = {{"2021-01-01T12:00:00", PromotionActivity.class.getName()}, {"2021-12-15T12:00:00", PromoNatalActivity.class.getName()}};
        for (String[] window : windows) {
            // The clock is frozen before main is built, so the dashboard decides which promotion
            // to open by that instant.
            DateTimeUtils.setCurrentMillisFixed(DateTime.parse(window[0]).getMillis());
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle(20);
            main.findViewById(R.id.buttonLifetime).performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(window[1], opened.getComponent().getClassName());
            // Built from the exact intent that main sent, so its extras reach the promotion.
            Activity promo = Robolectric.buildActivity(Class.forName(window[1]).asSubclass(Activity.class), opened).setup().get();
            idle(30);
            // The currency formatter may put a no-break space after the symbol, so it is turned
            // into a plain space before comparing.
            assertEquals("R$ 119,90", text(promo, R.id.price).replace('\u00a0', ' '));
            buyStaysUnpaid(promo, R.id.cardSubscription);
        }
    }

    @Test
    public void restoreFindsNothingAtTheStoreAndAnOwnedPurchaseIsRefusedByTheServer() throws Exception {
        Activity main = session.signIn();
        // The taps go avatar, then settings, then subscriptions, with an idle after each so every
        // screen is up before the next tap.
        for (int id : new int[]{R.id.imageAvatar, R.id.configButton, R.id.settingsSubscribe}) {
            main.findViewById(id).performClick();
            idle(15);
        }
        Activity manage = StartApp.follow(main);
        assertTrue(String.valueOf(manage), manage instanceof ManageSubscriptionActivity);
        manage.findViewById(R.id.cardRestoreSubscription).performClick();
        idle(30);
        // With nothing owned at the store, restore ends in the no_subscription toast.
        assertEquals(manage.getString(R.string.no_subscription), ShadowToast.getTextOfLatestToast());

        // The owned purchase is what the next restore finds and sends to the server.
        store.owned.add(PlayStore.purchase("premium_yearly_v2", "tok-2"));
        manage.findViewById(R.id.cardRestoreSubscription).performClick();
        idle(40);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("HTTP 422"));
        assertEquals("active/free", serverPlan());
    }

    @Test
    public void anExpiredTrialOpensTheExpiryScreenOnStartWhichCannotBePassed() throws Exception {
        session.signIn();
        // The server marks this user's trial as ended; the app learns of it only on a later start.
        session.server.endTrial(session.email);
        // The first start after the trial ended refreshes the plan; the next one acts on it.
        follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        List<Activity> shown = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // follow keeps the activities in order, so main is second to last and the expiry screen is
        // last.
        Activity expiry = shown.get(shown.size() - 1), main = shown.get(shown.size() - 2);
        assertTrue(String.valueOf(shown), expiry instanceof PlanForTrialExpiredActivity && main instanceof MainActivity);
        assertEquals("119,90", text(expiry, R.id.textAmountYear));
        // Back hands a result to the main screen, which then holds a sheet that can't be dismissed; its way on
        // is the expiry screen again, as on every later start.
        expiry.findViewById(R.id.toolbarBack).performClick();
        // Robolectric does not deliver results between activities, so main is handed the expiry
        // screen's result by hand, with a request intent whose expiredMessage is false.
        shadowOf(main).receiveResult(new Intent(main, PlanForTrialExpiredActivity.class).putExtra("expiredMessage", false),
                Activity.RESULT_OK, shadowOf(expiry).getResultIntent());
        idle(10);
        DialogFragment sheet = fragment(main, "ExpiredPlanWarningBottomDialog");
        // The sheet cannot be dismissed, so its plans button is the only way on.
        assertFalse(sheet.isCancelable());
        sheet.requireView().findViewById(R.id.buttonPlans).performClick();
        idle(5);
        assertEquals(PlanForTrialExpiredActivity.class.getName(), started(main));
        // A fresh main start leads straight to the expiry screen, the second activity of the
        // chain.
        assertEquals(PlanForTrialExpiredActivity.class, follow(Robolectric.buildActivity(MainActivity.class).setup().get()).get(1).getClass());
        assertEquals("expired/free", serverPlan());
    }

    /** Like StartApp.follow, keeping every activity opened on the way. */
    static List<Activity> follow(Activity activity) throws Exception {
        // Starts the chain with the given activity and makes at most 6 hops; each hop polls up to
        // 40 idle steps, about 4 s of looper time, for a started intent.
        List<Activity> chain = new ArrayList<>(List.of(activity));
        for (int hop = 0; hop < 6; hop++) {
            Intent next = null;
            for (int i = 0; i < 40 && next == null; i++) {
                idle(1);
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) break;
            // The next hop polls the new activity, built from the intent itself so its extras
            // arrive.
            chain.add(activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
        }
        return chain;
    }

    @Test
    public void downgradeKeepsTheTwoAccountsAndTheCardTheUserPicks() throws Exception {
        session.signIn();
        // Three accounts and two cards are more than the downgrade keeps, so the info screen goes
        // to its second step.
        for (String name : new String[]{"Uma", "Duas", "Tres"}) account(name);
        for (String name : new String[]{"Visa", "Master"}) {
            CreditCard card = new CreditCard();
            card.setName(name);
            card.setInstitutionId("default");
            card.setColor("d5d5d5");
            card.setLimit(100000);
            card.setBillingCycleDay(1);
            card.setBillingDueDay(10);
            // Each card is saved on the server and awaited before the next one.
            new CreditCardRepository().updateCard(Ixreren.getUserAccount().getRemoteID(), card).blockingFirst();
        }
        new AccountRepository().loadAccounts(Ixreren.getUserAccount().getRemoteID(), false).blockingFirst();
        // Nothing in the app opens the explanation, so the host starts it; with too many to keep: step two, then the choice.
        Activity info = Robolectric.buildActivity(DowngradeInfoActivity.class).setup().get();
        idle(10);
        info.findViewById(R.id.buttonContinue).performClick();
        idle(10);
        info.findViewById(R.id.buttonDowngrade).performClick();
        Activity downgrade = StartApp.follow(info);
        assertTrue(String.valueOf(downgrade), downgrade instanceof DowngradeActivity);
        // Saving before any pick is refused with downgrade_error_accounts_size in the
        // "DialogMessage" dialog.
        downgrade.findViewById(R.id.buttonSave).performClick();
        idle(5);
        String refused = texts(fragment(downgrade, "DialogMessage").getDialog().getWindow().getDecorView());
        assertTrue(refused, refused.contains(downgrade.getString(R.string.downgrade_error_accounts_size)));
        pick(downgrade, R.id.layoutAccountOne, "Uma");
        pick(downgrade, R.id.layoutAccountTwo, "Tres");
        pick(downgrade, R.id.layoutCreditCards, "Master");
        downgrade.findViewById(R.id.buttonSave).performClick();
        idle(30);
        // A successful save moves on to the main screen.
        assertEquals(MainActivity.class.getName(), started(downgrade));
        StringBuilder kept = new StringBuilder();
        // Only unarchived items are kept, in the server's order, each followed by a space; "Uma
        // Tres Master " therefore means Duas and Visa were archived.
        for (Account a : ServiceFactory.retrofit.create(AccountService.class).listAccountsWithBalances(ServiceFactory.headers(), true).blockingFirst())
            if (!a.isArchived()) kept.append(a.getName()).append(' ');
        for (CreditCard c : ServiceFactory.retrofit.create(CreditCardService.class).listCreditCards(ServiceFactory.headers()).blockingFirst())
            if (!c.isArchived()) kept.append(c.getName()).append(' ');
        assertEquals("Uma Tres Master ", kept.toString());
    }

    /** Taps a slot of the downgrade screen and, in the sheet it opens, the row showing {@code name}. */
    static void pick(Activity screen, int slot, String name) throws InterruptedException {
        // Opens the slot's chooser, the "dialog" fragment.
        screen.findViewById(slot).performClick();
        idle(20);
        RecyclerView rows = fragment(screen, "dialog").requireView().findViewById(R.id.recyclerView);
        // Clicks each laid-out row whose text contains name; rows not yet attached to the
        // RecyclerView are not searched.
        for (int i = 0; i < rows.getChildCount(); i++) if (texts(rows.getChildAt(i)).contains(name)) rows.getChildAt(i).performClick();
        idle(5);
        // The slot must now show the picked name.
        assertTrue(texts(screen.findViewById(slot)), texts(screen.findViewById(slot)).contains(name));
    }
}
