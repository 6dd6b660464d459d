package com.ixreren.android.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.ProxyBillingActivity;
import com.ixreren.android.Ixreren;
import com.ixreren.android.PlayStore;
import com.ixreren.android.R;
import com.ixreren.android.TestSession;
import com.ixreren.android.features.login.FreeTrialBlockingActivity;
import com.ixreren.android.features.main.MainActivity;
import com.ixreren.android.features.premium.PlanMigrationActivity;
import com.ixreren.android.features.premium.lifetime.NewPremiumLifetimeActivity;
import com.ixreren.android.models.dao.SubscriptionDAO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The paywalls no screen opens (plan migration, lifetime, the blocking free-trial offer), started as
 * the host starts them, for a signed-in free user. There is no store under Robolectric: billing
 * answers "unavailable", so each screen shows its plans from its defaults; with {@link PlayStore}
 * installed before it starts, the screen connects to it and shows the store's products; the store's
 * sheet never completes a payment and the account stays free.
 */
@RunWith(RobolectricTestRunner.class)
public class PaywallsTest {
    private TestSession session;

    @Before
    public void signIn() throws Exception {
        session = TestSession.start();
        session.signIn();
    }

    @After
    public void stop() {
        session.stop();
    }

    @Test
    public void planMigrationShowsTheYearlySavingAndStaysUnpaid() throws Exception {
        PlanMigrationActivity screen = Robolectric.buildActivity(PlanMigrationActivity.class).setup().get();
        idle(1500);
        // No store: the loading text gives way to the "store unavailable" notice.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.billingUnavailableLayout).getVisibility());

        store(9_900_000L, 89_900_000L);
        screen = Robolectric.buildActivity(PlanMigrationActivity.class).setup().get();
        idle(1500);
        // 12 x 9,90 = 118,80 against 89,90 a year: 28,90 saved; 89,90 / 12 = 7,49 a month.
        assertTrue(text(screen, R.id.text1), text(screen, R.id.text1).contains("28,90"));
        assertTrue(text(screen, R.id.monthlyPrice), text(screen, R.id.monthlyPrice).contains("7,49"));

        // The upgrade opens the store's sheet, which ends in a store error: the error dialog closes the screen.
        screen.findViewById(R.id.buyYearlyButton).performClick();
        idle(500);
        assertEquals(ProxyBillingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        PlayStore.closeSheet(6);
        idle(500);
        clickDialog(screen);
        assertTrue(screen.isFinishing());
        assertTrue(Ixreren.getUserAccount().isFree());
    }

    @Test
    public void aPurchaseTheServerCantVerifyLeavesThePlanUnchanged() throws Exception {
        store(9_900_000L, 89_900_000L);
        PlanMigrationActivity screen = Robolectric.buildActivity(PlanMigrationActivity.class).setup().get();
        idle(500);
        // What the store hands after a payment: the screen records it and sends it.
        PlayStore.deliver(PlayStore.purchase("premium_yearly_v2", "token-1"));
        for (int i = 0; i < 40 && dialog(screen) == null; i++) idle(250);
        assertNotNull("the server's refusal is shown", dialog(screen));
        assertTrue(Ixreren.getUserAccount().isFree());
        // Recorded locally before the server call, as the purchase it is.
        assertEquals("premium_yearly_v2", new SubscriptionDAO().retrieve(Ixreren.getUserAccount().getRemoteID()).getSubscriptionId());
    }

    @Test
    public void lifetimeShowsItsPriceAndItsButtonsDoWhatTheyName() throws Exception {
        NewPremiumLifetimeActivity screen = Robolectric.buildActivity(NewPremiumLifetimeActivity.class).setup().get();
        idle(1000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutPremiumError).getVisibility());

        PlayStore.install().sellsOnce("organizze_lifetime", 199_900_000L);
        screen = Robolectric.buildActivity(NewPremiumLifetimeActivity.class).setup().get();
        idle(1000);
        assertEquals("R$ 199,90", text(screen, R.id.price));
        assertEquals(View.GONE, screen.findViewById(R.id.layoutProgressButton).getVisibility());

        // The store's sheet opens and ends in a store error, which the screen shows.
        screen.findViewById(R.id.buttonBuyLifetime).performClick();
        idle(500);
        assertEquals(ProxyBillingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        PlayStore.closeSheet(6);
        idle(500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutPremiumError).getVisibility());
        assertTrue(Ixreren.getUserAccount().isFree());

        screen.findViewById(R.id.buttonClose).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void blockingOfferShowsBothPlansAndWithoutAStoreLetsTheUserIn() throws Exception {
        FreeTrialBlockingActivity screen = Robolectric.buildActivity(FreeTrialBlockingActivity.class).setup().get();
        assertEquals("Plano anual", text(screen, R.id.yearlyTitle));
        assertEquals("Teste grátis", text(screen, R.id.trialTitle));
        idle(500);
        // Billing can't start: the error toast, then the main screen (back is disabled here).
        assertEquals(screen.getString(R.string.error_message_default), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // The texts the offer builds from the store's product details.
        store(9_900_000L, 89_900_000L).sells("premium_yearly_promo", "P1Y", 59_900_000L);
        screen = Robolectric.buildActivity(FreeTrialBlockingActivity.class).setup().get();
        idle(500);
        assertEquals("Olá, Ana! Escolha como quer começar", text(screen, R.id.greeting));
        assertTrue(text(screen, R.id.yearlyPriceDescription).contains("7,49"));
        assertEquals("Teste grátis e depois R$ 59,90", text(screen, R.id.monthlyPriceDescription));
    }

    /** The store, selling the subscriptions the screens ask for: monthly and yearly at these prices. */
    private static PlayStore store(long monthly, long yearly) {
        PlayStore store = PlayStore.install().sells("premium_monthly", "P1M", monthly).sells("premium_yearly_v2", "P1Y", yearly);
        for (String sku : new String[]{"premium_semiannual_v1", "premium_yearly_promo", "yearly_super_promo", "premium_yearly_promo_30",
                "premium_yearly_promo_40", "premium_yearly_promo_50", "premium_yearly_promo_60"}) store.sells(sku, "P1Y", yearly);
        return store;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static DialogFragment dialog(Activity screen) {
        return (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("messageDialog");
    }

    private static void clickDialog(Activity screen) throws Exception {
        androidx.appcompat.app.AlertDialog compat = (androidx.appcompat.app.AlertDialog) dialog(screen).getDialog();
        compat.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
    }

    private static void idle(int ms) throws Exception {
        for (int waited = 0; waited < ms; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
