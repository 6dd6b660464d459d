package com.ixreren.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.play_billing.zzd;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * TEST CODE ONLY: the Play Store's billing service (IInAppBillingService, obfuscated zzd in Play Billing
 * 4.0.0), played by the test; under Robolectric there is no store and billing answers unpaid. The app's
 * real billing client binds to it as to the store: it sells the subscriptions and products given here,
 * owns the purchases in {@link #owned}, opens the store's purchase sheet for a buy (recorded in
 * {@link #sheets}; nothing completes it), and {@link #deliver} / {@link #closeSheet} send the store's
 * purchase broadcast to the app's purchase listener.
 */
public final class PlayStore extends Binder implements zzd {
    private final Map<String, String> products = new LinkedHashMap<>();
    public final ArrayList<String> owned = new ArrayList<>();
    /** The skus whose purchase sheet the store opened. */
    public final List<String> sheets = new CopyOnWriteArrayList<>();

    public static PlayStore install() {
        PlayStore store = new PlayStore();
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), info);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), store);
        return store;
    }

    /** A subscription for sale, as the store describes it (price in micros of BRL). */
    public PlayStore sells(String sku, String period, long micros) {
        return sells(sku, period, micros, 0);
    }

    /** A subscription whose first period costs {@code introMicros}. */
    public PlayStore sells(String sku, String period, long micros, long introMicros) {
        String intro = introMicros == 0 ? "" : String.format(",\"introductoryPrice\":\"%s\",\"introductoryPriceAmountMicros\":%d", brl(introMicros), introMicros);
        products.put(sku, String.format("{\"productId\":\"%s\",\"type\":\"subs\",\"price\":\"%s\",\"price_amount_micros\":%d,"
                + "\"price_currency_code\":\"BRL\",\"subscriptionPeriod\":\"%s\",\"title\":\"%1$s\"%s}", sku, brl(micros), micros, period, intro));
        return this;
    }

    /** A product bought once (in-app type). */
    public PlayStore sellsOnce(String sku, long micros) {
        products.put(sku, String.format("{\"productId\":\"%s\",\"type\":\"inapp\",\"price\":\"%s\",\"price_amount_micros\":%d,"
                + "\"price_currency_code\":\"BRL\",\"title\":\"%1$s\"}", sku, brl(micros), micros));
        return this;
    }

    private static String brl(long micros) {
        return String.format("R$ %d,%02d", micros / 1000000, micros / 10000 % 100);
    }

    public static String purchase(String sku, String token) {
        return String.format("{\"orderId\":\"GPA.%2$s\",\"packageName\":\"com.ixreren.android\",\"productId\":\"%1$s\",\"purchaseTime\":1700000000000,"
                + "\"purchaseState\":0,\"purchaseToken\":\"%2$s\",\"autoRenewing\":true,\"acknowledged\":false}", sku, token);
    }

    /** The store's answer to a completed purchase sheet, as its broadcast to the billing client. */
    public static void deliver(String purchase) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED").putExtra("RESPONSE_CODE", 0)
                .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", list(purchase)).putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", list("")));
    }

    /** The purchase sheet closes without a purchase: 1 the user cancelled it, others the store's errors. */
    public static void closeSheet(int responseCode) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED").putExtra("RESPONSE_CODE", responseCode));
    }

    private static ArrayList<String> list(String... items) {
        return new ArrayList<>(java.util.Arrays.asList(items));
    }

    private static Bundle ok(String key, ArrayList<String> list) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        if (key != null) bundle.putStringArrayList(key, list);
        return bundle;
    }

    @Override public IInterface queryLocalInterface(String descriptor) { return this; }
    @Override public IBinder asBinder() { return this; }
    // billing supported
    @Override public int zza(int api, String pkg, String type) { return 0; }
    @Override public int zzb(int api, String pkg, String type) { return 0; }
    @Override public int zzc(int api, String pkg, String type, Bundle extras) { return 0; }

    // product details
    @Override public Bundle zzl(int api, String pkg, String type, Bundle skus, Bundle extras) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) if (products.containsKey(sku) && products.get(sku).contains("\"type\":\"" + type + "\"")) details.add(products.get(sku));
        return ok("DETAILS_LIST", details);
    }

    // a buy: the store's purchase sheet, which nothing here completes
    @Override public Bundle zzg(int api, String pkg, String sku, String type, String payload, Bundle extras) {
        sheets.add(sku);
        Bundle bundle = ok(null, null);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                new Intent("store.PURCHASE_SHEET").putExtra("sku", sku), PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    // what the user owns at the store
    @Override public Bundle zzj(int api, String pkg, String type, String token, Bundle extras) {
        ArrayList<String> skus = new ArrayList<>(), signatures = new ArrayList<>();
        for (String json : owned) {
            skus.add(json.replaceAll(".*\"productId\":\"([^\"]*)\".*", "$1"));
            signatures.add("");
        }
        Bundle bundle = ok("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned));
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    // acknowledge, consume
    @Override public Bundle zzd(int api, String pkg, String token, Bundle extras) { return ok(null, null); }
    @Override public Bundle zze(int api, String pkg, String token, Bundle extras) { return ok(null, null); }
    // older forms of the calls above; price changes
    @Override public Bundle zzk(int api, String pkg, String type, Bundle skus) { return zzl(api, pkg, type, skus, null); }
    @Override public Bundle zzf(int api, String pkg, String sku, String type, String payload) { return zzg(api, pkg, sku, type, payload, null); }
    @Override public Bundle zzi(int api, String pkg, String type, String token) { return zzj(api, pkg, type, token, null); }
    @Override public Bundle zzh(int api, String pkg, String sku, String type, Bundle extras) { return null; }
    @Override public Bundle zzm(int api, String pkg, String sku, String type, Bundle extras) { return null; }
}
