package api;

import android.content.Intent;
import android.os.Build;

import app.json.adapter.AccountSerializer;
import app.json.adapter.BudgetSerializer;
import app.json.adapter.CategorySerializer;
import app.json.adapter.CreditCardSerializer;
import app.json.adapter.InstitutionDeserializer;
import app.json.adapter.InvoiceDeserializer;
import app.json.adapter.OnboardingStepsDeserializer;
import app.json.adapter.SettingSerializer;
import app.json.adapter.SubscriptionSerializer;
import app.json.adapter.TransactionJsonAdapter;

import com.ixreren.android.Ixreren;
import com.ixreren.android.fragments.settings.ExitProgressActivity;
import com.ixreren.android.models.Account;
import com.ixreren.android.models.Budget;
import com.ixreren.android.models.Category;
import com.ixreren.android.models.CreditCard;
import com.ixreren.android.models.Institution;
import com.ixreren.android.models.Invoice;
import com.ixreren.android.models.OnboardingSteps;
import com.ixreren.android.models.Setting;
import com.ixreren.android.models.Subscription;
import com.ixreren.android.models.Transaction;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kf.y_2;

/**
 * Builds the one shared HTTP client that every service interface here is created from.
 */
public class ServiceFactory {

    private static final String systemVersion;
    private static final String deviceModel;

    // Header values keep only the part before the first comma
    static {
        // For example, a model reported as "Pixel 7, 5G" is sent as "Pixel 7".
        String sysVersion = Build.VERSION.RELEASE;
        if (sysVersion.contains(",")) {
            systemVersion = sysVersion.substring(0, sysVersion.indexOf(","));
        } else {
            systemVersion = sysVersion;
        }

        String devModel = Build.MODEL;
        if (devModel.contains(",")) {
            deviceModel = devModel.substring(0, devModel.indexOf(","));
        } else {
            deviceModel = devModel;
        }
    }

    /**
     * The shared client is built on the first call and reused after that.
     */
    public static <T> T createService(Class<T> clazz) {
        return getRetrofit().b(clazz);
    }

    private static cg.s_2 buildRetrofit() {
        y_2.b_2 builder = new y_2.b_2();
        builder.a(Ixreren.getContextHelper());
        // The default headers are added before the 401 check, so that check sees a request that
        // already carries them.
        builder.a(ServiceFactory::addDefaultHeaders);
        builder.a(ServiceFactory::handleUnauthorized);

        // Dates use this pattern with a numeric zone offset (Z), for both sending and reading.
        j8.f_2 gson = new j8.g_2()
                .e("yyyy-MM-dd'T'HH:mm:ssZ")
                .d(Account.class, new AccountSerializer())
                .d(CreditCard.class, new CreditCardSerializer())
                .d(Category.class, new CategorySerializer())
                .d(Budget.class, new BudgetSerializer())
                .d(Transaction.class, new TransactionJsonAdapter())
                .d(Invoice.class, new InvoiceDeserializer())
                .d(Setting.class, new SettingSerializer())
                .d(Subscription.class, new SubscriptionSerializer())
                .d(Institution.class, new InstitutionDeserializer())
                .d(OnboardingSteps.class, new OnboardingStepsDeserializer())
                .f(new j8.b_2() {
                    // Skips fields that carry the ed.a_2 annotation
                    @Override
                    public boolean b(j8.c_2 field) {
                        return field.a(ed.a_2.class) != null;
                    }

                    @Override
                    public boolean a(Class<?> aClass) {
                        // Returns false, so no whole type is excluded. Only annotated fields are
                        // skipped.
                        return false;
                    }
                })
                .b();

        // Relative service paths resolve against baseUrl. The absolute v22 URLs in some interfaces
        // do not use it.
        return new cg.s_2.b_2()
                .c(baseUrl)
                .b(eg.a_2.f(gson))
                .a(dg.h_2.d())
                .g(builder.c())
                .e();
    }

    /**
     * Per-call headers that the services take as a header map, separate from the defaults added by
     * the interceptor.
     */
    public synchronized static Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("device-uuid", Ixreren.getSessionPrefs().getDeviceUuid());
        String userUUID = Ixreren.getSessionPrefs().getUserUuid();

        // A user uuid stored as the text "null" is treated as absent.
        if (userUUID != null && !userUUID.equals("null")) {
            headers.put("user-uuid", userUUID);
        }

        // With no current account this puts the text "null", which the null removal below does not
        // drop.
        headers.put("user-account-id", String.valueOf(Ixreren.getCurrentAccount() != null ? Ixreren.getCurrentAccount().getRemoteID() : null));
        // The push token and the one-signal id are sent as empty strings rather than left out.
        headers.put("push-notification-token", Ixreren.getSessionPrefs().getPushToken() != null ? Ixreren.getSessionPrefs().getPushToken() : "");
        headers.put("one-signal-id", Ixreren.getSessionPrefs().getOneSignalId() != null ? Ixreren.getSessionPrefs().getOneSignalId() : "");

        if (Ixreren.getSessionPrefs().getLocale() != null) {
            // Keeps only the first two characters. For example, "pt_BR" becomes "pt". A locale
            // shorter than two characters throws.
            headers.put("app-locale", Ixreren.getSessionPrefs().getLocale().substring(0, 2));
        }

        // Drops entries whose value is null, for example a missing device uuid.
        headers.values().removeAll(Collections.singleton(null));
        return headers;
    }

    private static String baseUrl = "https://api.moneyapp.example/mobile/v21/";
    private static cg.s_2 retrofit;

    public static cg.s_2 getRetrofit() {
        // The baseUrl is read here, once. Changing it later has no effect on a client that is
        // already built.
        if (retrofit == null) {
            retrofit = buildRetrofit();
        }
        return retrofit;
    }

    private static kf.d0_2 addDefaultHeaders(kf.v_2.a_2 chain) throws IOException {
        kf.b0_2.a_2 requestBuilder = chain.d().h();
        requestBuilder.e("Content-Type", "application/json");
        requestBuilder.e("Accept", "application/json");
        requestBuilder.e("device-type", "android");
        requestBuilder.e("device-system", ServiceFactory.systemVersion);
        requestBuilder.e("device-name", ServiceFactory.deviceModel);
        requestBuilder.e("app-version", "3.3.9");
        requestBuilder.e("app-name", "moneyapp");
        return chain.e(requestBuilder.b());
    }

    // A 401 outside of authentication opens the exit screen and ends the process
    private static kf.d0_2 handleUnauthorized(kf.v_2.a_2 chain) throws IOException {
        kf.b0_2 request = chain.d();
        kf.d0_2 response = chain.e(request);
        // Any path containing "authenticate" is exempt, so a failed login returns its 401 to the
        // caller.
        if (response.i() == 401 && Ixreren.isSessionActive() && !request.i().h().contains("authenticate")) {
            Ixreren.getInstance().getApplicationContext().startActivity(new Intent(Ixreren.getInstance().getApplicationContext(), ExitProgressActivity.class).putExtra("codeError", 401).addFlags(32768).addFlags(268435456));
            // The process ends here, so the 401 response never reaches the caller.
            System.exit(0);
        }
        return response;
    }
}
