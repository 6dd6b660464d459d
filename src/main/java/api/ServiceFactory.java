/*
 * Builds the shared Retrofit instance that createService uses for the service interfaces, and
 * supplies the per-user header map that callers pass to those services. A request passes through
 * four OkHttp interceptors in the order they are added: the context helper's check, fixed device
 * and app headers, the 401 handler, then the host rewrite to the configured root. The device
 * strings, baseUrl and the retrofit field are set during class initialisation in declaration
 * order.
 */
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

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceFactory {

    /**
     * Both device strings are set once by the static block and sent as the device-system and
     * device-name headers.
     */
    private static final String systemVersion;
    private static final String deviceModel;

    // Header values keep only the part before the first comma
    static {
        String sysVersion = Build.VERSION.RELEASE;
        // For example, a release string of 13,beta becomes 13; a value with no comma is kept
        // whole.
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
     * Each call asks Retrofit for a new proxy of the interface, and every proxy shares one client
     * and one Gson setup.
     */
    public static <T> T createService(Class<T> clazz) {
        return getRetrofit().create(clazz);
    }

    public static <T> T create(Class<T> clazz) {
        return createService(clazz);
    }

    public static Retrofit getInstance() {
        return getRetrofit();
    }

    public static Map<String, String> headers() {
        return buildHeaders();
    }

    private static Retrofit buildRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The connectivity check is looked up per request, so the client can be built before the app.
        builder.addInterceptor(chain -> Ixreren.getContextHelper().intercept(chain));
        // OkHttp runs application interceptors in the order they are added, so the headers are set
        // before the 401 check and the host rewrite runs last before the network.
        builder.addInterceptor(ServiceFactory::addDefaultHeaders);
        // This handler wraps the rewrite, so it sees the reply from whichever host the request
        // went to.
        builder.addInterceptor(ServiceFactory::handleUnauthorized);
        builder.addInterceptor(ServiceFactory::redirectToApiRoot);

        // Dates use a numeric zone offset with no colon, such as -0300. Each listed model class is
        // handled by its own registered adapter instead of Gson's field reflection.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .registerTypeAdapter(Account.class, new AccountSerializer())
                .registerTypeAdapter(CreditCard.class, new CreditCardSerializer())
                .registerTypeAdapter(Category.class, new CategorySerializer())
                .registerTypeAdapter(Budget.class, new BudgetSerializer())
                .registerTypeAdapter(Transaction.class, new TransactionJsonAdapter())
                .registerTypeAdapter(Invoice.class, new InvoiceDeserializer())
                .registerTypeAdapter(Setting.class, new SettingSerializer())
                .registerTypeAdapter(Subscription.class, new SubscriptionSerializer())
                .registerTypeAdapter(Institution.class, new InstitutionDeserializer())
                .registerTypeAdapter(OnboardingSteps.class, new OnboardingStepsDeserializer())
                .setExclusionStrategies(new ExclusionStrategy() {
                    // Skips fields that carry the ed.a_2 annotation
                    @Override
                    public boolean shouldSkipField(FieldAttributes field) {
                        return field.getAnnotation(ed.a_2.class) != null;
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> aClass) {
                        // No whole class is excluded; filtering happens only per field.
                        return false;
                    }
                })
                .create();

        // The Gson converter parses bodies. The RxJava2 call adapter lets the interfaces return
        // Observable, Single, Completable and Response-wrapped types; with no scheduler set, each
        // call runs on the subscribing thread.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build();
    }

    /**
     * synchronized makes concurrent callers build their maps one at a time, and each call returns
     * a new HashMap that the caller may change.
     */
    public synchronized static Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("device-uuid", Ixreren.getSessionPrefs().getDeviceUuid());
        String userUUID = Ixreren.getSessionPrefs().getUserUuid();

        // Both a real null and the literal text null count as no user, so in either case no
        // user-uuid header is sent.
        if (userUUID != null && !userUUID.equals("null")) {
            headers.put("user-uuid", userUUID);
        }

        headers.put("user-account-id", String.valueOf(Ixreren.getCurrentAccount() != null ? Ixreren.getCurrentAccount().getRemoteID() : null));
        // A missing push value is sent as an empty string rather than dropped.
        headers.put("push-notification-token", Ixreren.getSessionPrefs().getPushToken() != null ? Ixreren.getSessionPrefs().getPushToken() : "");
        headers.put("one-signal-id", Ixreren.getSessionPrefs().getOneSignalId() != null ? Ixreren.getSessionPrefs().getOneSignalId() : "");

        if (Ixreren.getSessionPrefs().getLocalePref() != null) {
            // Only the first two characters are sent; for example, a stored pt_BR gives pt. The
            // stored value needs at least two characters.
            headers.put("app-locale", Ixreren.getSessionPrefs().getLocalePref().substring(0, 2));
        }

        // Drops entries whose value is null, such as a missing device uuid, because Retrofit
        // rejects a @HeaderMap that holds a null value.
        headers.values().removeAll(Collections.singleton(null));
        return headers;
    }

    /** Live view of buildHeaders(), for Kotlin callers that read ServiceFactory.headers. */
    public static final Map<String, String> headers = new java.util.AbstractMap<String, String>() {
        // Only entrySet is overridden, so every get, size or iteration rebuilds the headers from
        // the current session state, and put fails with UnsupportedOperationException.
        @Override
        public java.util.Set<Entry<String, String>> entrySet() {
            return buildHeaders().entrySet();
        }
    };

    /**
     * Relative service paths resolve against this. It ends in a slash, so a path such as accounts
     * is appended after the version segment.
     */
    private static String baseUrl = "https://api.moneyapp.example/mobile/v21/";

    /**
     * The one setting for the server address: a root such as "http://127.0.0.1:8080", set by
     * setApiRoot() or else read from the system property ixreren.api.url; neither set keeps the real
     * hosts. Requests to api.moneyapp.example (the v21 baseUrl and the absolute v22 URLs) and to
     * ip-api.com keep their path and query and go to this root's scheme, host and port. Read on
     * every request.
     */
    private static volatile String apiRoot;

    /**
     * The new root takes effect on the next request; a value that HttpUrl can't parse leaves
     * requests on the real hosts.
     */
    public static void setApiRoot(String root) {
        apiRoot = root;
    }

    /** The configured root (see apiRoot), or null when the real hosts are kept. */
    public static String apiRoot() {
        return apiRoot != null ? apiRoot : System.getProperty("ixreren.api.url");
    }

    /**
     * Built eagerly during class initialisation. It is declared after baseUrl, so the base URL
     * string is already set when buildRetrofit runs.
     */
    public static Retrofit retrofit = buildRetrofit();

    public static Retrofit getRetrofit() {
        // The baseUrl is read when the client is built, once.
        if (retrofit == null) {
            // Rebuilds only if the field has been set back to null.
            retrofit = buildRetrofit();
        }
        return retrofit;
    }

    /**
     * header() replaces any value with the same name, so these fixed headers override what a
     * service method put in the request.
     */
    private static Response addDefaultHeaders(Interceptor.Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        requestBuilder.header("Content-Type", "application/json");
        requestBuilder.header("Accept", "application/json");
        requestBuilder.header("device-type", "android");
        requestBuilder.header("device-system", ServiceFactory.systemVersion);
        requestBuilder.header("device-name", ServiceFactory.deviceModel);
        requestBuilder.header("app-version", "3.3.9");
        requestBuilder.header("app-name", "moneyapp");
        return chain.proceed(requestBuilder.build());
    }

    // A 401 outside of authentication opens the exit screen and ends the process
    private static Response handleUnauthorized(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // The authenticate exclusion lets a failed sign-in return its 401 to the caller; a 401
        // while no session is active is also passed through.
        if (response.code() == 401 && Ixreren.isSessionActive() && !request.url().encodedPath().contains("authenticate")) {
            // The intent carries codeError 401 for the exit screen and is started from the
            // application context.
            Ixreren.getInstance().getApplicationContext().startActivity(new Intent(Ixreren.getInstance().getApplicationContext(), ExitProgressActivity.class).putExtra("codeError", 401).addFlags(32768).addFlags(268435456));
            System.exit(0);
        }
        return response;
    }

    // Sends the app's REST host and the IP look-up host to the configured root (see apiRoot)
    private static Response redirectToApiRoot(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String configured = apiRoot != null ? apiRoot : System.getProperty("ixreren.api.url");
        // HttpUrl.parse returns null for text it can't parse, and a null root leaves the request
        // unchanged.
        HttpUrl root = configured != null ? HttpUrl.parse(configured) : null;
        String host = request.url().host();
        if (root != null && (host.equals("api.moneyapp.example") || host.equals("ip-api.com"))) {
            // Only the scheme, host and port change, so a request for /mobile/v21/accounts?x=1
            // keeps that path and query on the new root. A root given with no port gets its
            // scheme's default port from HttpUrl.
            request = request.newBuilder()
                    .url(request.url().newBuilder().scheme(root.scheme()).host(root.host()).port(root.port()).build())
                    .build();
        }
        return chain.proceed(request);
    }
}
