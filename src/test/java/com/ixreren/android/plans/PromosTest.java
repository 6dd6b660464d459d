package com.ixreren.android.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.ProxyBillingActivity;
import com.ixreren.android.Ixreren;
import com.ixreren.android.PlayStore;
import com.ixreren.android.R;
import com.ixreren.android.TestSession;
import com.ixreren.android.features.premium.FreeUsersPromoActivity;
import com.ixreren.android.features.premium.PremiumBlackNovemberActivity;
import com.ixreren.android.features.premium.PremiumPromoCarnavalActivity;
import com.ixreren.android.features.premium.PromoBirthDayActivity;
import com.ixreren.android.features.premium.PromoIndependenceActivity;
import com.ixreren.android.features.premium.PromoValentineDaysActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

/**
 * The dated promotions and the free users' offer, started by the host as nothing in the app opens
 * them: each shows its product's price from the store's details, its buy button opens the store's
 * sheet for that product (the user leaves it: nothing is bought, the account stays free), and its
 * close button closes it. The store is {@link PlayStore}, installed before the screen starts, which
 * connects to it through its own billing client; without it the real billing client finds no store.
 * Subscriptions cost R$ 119,90 a year; "promo" ones have an introductory R$ 83,88; the lifetime R$ 299,90.
 */
@RunWith(RobolectricTestRunner.class)
public class PromosTest {
    private TestSession session;
    private PlayStore store;

    @Before
    public void signIn() throws Exception {
        session = TestSession.start();
        session.signIn();
    }

    @After
    public void stop() {
        session.stop();
    }

    /** The path every promotion shares, on the Independence one (yearly plan, the price once). */
    @Test
    public void promotionShowsItsPriceAndTheStoreFlowStaysUnpaid() throws Exception {
        Activity promo = open(PromoIndependenceActivity.class);
        assertEquals("R$ 119,90", text(promo, R.id.textOnce));
        assertEquals("R$ 119,90", text(promo, R.id.price));
        assertEquals(View.GONE, promo.findViewById(R.id.layoutProgress).getVisibility());
        buyThenClose(promo, R.id.cardSubscription, "premium_yearly_v2", R.id.back);
    }

    /** What each screen sells and shows of it, its buy and close buttons. */
    @Test
    public void eachPromotionSellsItsOwnProduct() throws Exception {
        Activity valentine = open(PromoValentineDaysActivity.class);
        assertEquals("R$ 299,90", text(valentine, R.id.price));
        buyThenClose(valentine, R.id.cardSubscription, "organizze_lifetime", R.id.back);

        Activity birthday = open(PromoBirthDayActivity.class);
        assertEquals("de R$ 119,90 por", text(birthday, R.id.textValueOld));
        buyThenClose(birthday, R.id.cardSubscription, "premium_yearly_v2", R.id.back);

        Activity black = open(PremiumBlackNovemberActivity.class);
        assertEquals("R$ 119,90", text(black, R.id.price));
        buyThenClose(black, R.id.cardSubscription, "premium_yearly_v2", R.id.imageClose);

        Activity carnaval = open(PremiumPromoCarnavalActivity.class);
        assertEquals("de R$ 119,90 por R$ 83,88", text(carnaval, R.id.period) + " " + text(carnaval, R.id.price));
        buyThenClose(carnaval, R.id.promoKey, "yearly_super_promo", R.id.close);

        Activity freeUsers = open(FreeUsersPromoActivity.class);
        assertEquals("Total de R$ 119,90 por ano", text(freeUsers, R.id.totalPrice));
        assertEquals("R$ 6,99", text(freeUsers, R.id.totalMonth));
        buyThenClose(freeUsers, R.id.checkoutButton, "premium_yearly_promo_30", 0);
    }

    /** With no store on the device (the real billing client), a promotion shows its error, sells nothing, and closes. */
    @Test
    public void withoutAStoreThePromotionShowsItsErrorAndSellsNothing() throws Exception {
        Activity promo = Robolectric.buildActivity(PromoIndependenceActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, promo.findViewById(R.id.layoutContainerError).getVisibility());
        buyThenClose(promo, R.id.cardSubscription, null, R.id.buttonClose);
    }

    private Activity open(Class<? extends Activity> type) throws Exception {
        if (store == null) {
            store = PlayStore.install().sells("premium_monthly", "P1M", 19_900_000L).sells("premium_semiannual_v1", "P6M", 89_900_000L)
                    .sells("premium_yearly_v2", "P1Y", 119_900_000L).sellsOnce("organizze_lifetime", 299_900_000L);
            for (String sku : new String[]{"premium_yearly_promo", "yearly_super_promo", "premium_yearly_promo_30", "premium_yearly_promo_40",
                    "premium_yearly_promo_50", "premium_yearly_promo_60"}) store.sells(sku, "P1Y", 119_900_000L, 83_880_000L);
        }
        Activity activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    /** Taps buy (the store's sheet opens for sku and the user leaves it, or none opens when null), then close (0: Back). */
    private void buyThenClose(Activity promo, int buy, String sku, int close) throws Exception {
        if (store != null) store.sheets.clear();
        promo.findViewById(buy).performClick();
        idle();
        assertEquals(sku == null ? Collections.emptyList() : Collections.singletonList(sku), store == null ? Collections.emptyList() : store.sheets);
        Intent sheet = shadowOf(promo).getNextStartedActivity();
        assertEquals(sku == null ? null : ProxyBillingActivity.class.getName(), sheet == null ? null : sheet.getComponent().getClassName());
        if (sku != null) PlayStore.closeSheet(1);
        idle();
        assertTrue(Ixreren.getUserAccount().isFree());
        assertNull(shadowOf(promo).getNextStartedActivity());
        assertFalse(promo.isFinishing());
        if (close == 0) promo.onBackPressed();
        else promo.findViewById(close).performClick();
        assertTrue(promo.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
