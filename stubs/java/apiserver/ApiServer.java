// Stand-in for the app's REST server (https://api.moneyapp.example/mobile/v21/ and the absolute
// /mobile/v22/ URLs) and for the IP-to-country look-up (http://ip-api.com/json), which can't be had:
// a small working in-memory HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver + Gson).
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import apiserver.Ledger.Fail;

/**
 * The replacement server. Requests go to {@code <root>/mobile/v21/<path>},
 * {@code <root>/mobile/v22/<path>} and {@code <root>/json}. The user is known by the
 * {@code user-uuid} header, the user account by {@code user-account-id} (the current one when
 * absent or "null"). A 401 is only ever answered on {@code authenticate}.
 */
public final class ApiServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store = new Store();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private ApiServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static ApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "apiserver");
            thread.setDaemon(true);
            return thread;
        });
        ApiServer api = new ApiServer(http, executor);
        http.createContext("/", api::handle);
        http.createContext("/logos/", ApiServer::logo);
        http.createContext("/storage/", api::storage);
        http.setExecutor(executor);
        http.start();
        return api;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String root() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * The operator's side, as the real server does when a free trial's end date has passed: the
     * user's accounts go from the trial to an expired plan (nothing paid is ever granted).
     */
    public void endTrial(String email) {
        synchronized (store) {
            for (Store.User user : store.users.values()) {
                if (!email.equalsIgnoreCase(user.email)) continue;
                for (Long id : user.bookIds) {
                    JsonObject account = store.books.get(id).account;
                    account.addProperty("plan_status", "expired");
                    account.addProperty("free_trial_expired", true);
                    account.addProperty("plan_range", "trial");
                    account.addProperty("updated_at", Store.now());
                }
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ApiServer api = start(port);
        System.out.println(api.root());
        System.out.flush();
    }

    // ---------------------------------------------------------------------------------------
    // HTTP plumbing

    private static final class Request {
        String method;
        String version;
        String[] path;
        final Map<String, String> query = new HashMap<>();
        JsonObject body;
        HttpExchange exchange;

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String seg(int i) {
            return i < path.length ? path[i] : null;
        }

        boolean is(String method, int length) {
            return this.method.equals(method) && path.length == length;
        }
    }

    private static final class Reply {
        int status = 200;
        String body;
        String contentType = "application/json; charset=utf-8";
        final Map<String, String> headers = new LinkedHashMap<>();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        Request request = null;
        try {
            request = parse(exchange);
            synchronized (store) {
                reply = route(request);
            }
        } catch (Fail fail) {
            reply = new Reply();
            reply.status = fail.status;
            reply.body = fail.body;
            if (fail.plain) reply.contentType = "text/plain; charset=utf-8";
        } catch (RuntimeException e) {
            reply = new Reply();
            reply.status = 500;
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e));
            reply.body = error.toString();
        }
        try {
            if (request != null && "GET".equals(request.method) && reply.status == 200 && reply.body != null) {
                String digest = Store.sha1(reply.body);
                String sent = request.header("digest") != null ? request.header("digest") : request.header("data-digest");
                reply.headers.put("digest", digest);
                if (digest.equals(sent)) {
                    reply.status = 304;
                    reply.body = null;
                }
            }
            for (Map.Entry<String, String> header : reply.headers.entrySet()) {
                exchange.getResponseHeaders().set(header.getKey(), header.getValue());
            }
            if (reply.body == null) {
                exchange.sendResponseHeaders(reply.status == 200 ? 204 : reply.status, -1);
            } else {
                byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", reply.contentType);
                exchange.sendResponseHeaders(reply.status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.exchange = exchange;
        request.method = exchange.getRequestMethod().toUpperCase();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                request.query.put(key, value);
            }
        }
        String text;
        try (InputStream in = exchange.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        if (text.isEmpty()) {
            request.body = new JsonObject();
        } else {
            try {
                JsonElement element = JsonParser.parseString(text);
                request.body = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                throw Ledger.fail(400, "the body is not JSON");
            }
        }
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/json") || path.startsWith("/json/")) {
            request.version = "ip";
            request.path = path.substring(1).split("/");
            return request;
        }
        String rest;
        if (path.startsWith("/mobile/v21/")) {
            request.version = "v21";
            rest = path.substring("/mobile/v21/".length());
        } else if (path.startsWith("/mobile/v22/")) {
            request.version = "v22";
            rest = path.substring("/mobile/v22/".length());
        } else {
            throw Ledger.fail(404, "no such path: " + path);
        }
        while (rest.endsWith("/")) rest = rest.substring(0, rest.length() - 1);
        request.path = rest.isEmpty() ? new String[0] : rest.split("/");
        return request;
    }

    private Reply json(JsonElement element) {
        Reply reply = new Reply();
        reply.body = gson.toJson(element);
        return reply;
    }

    private static Reply empty() {
        Reply reply = new Reply();
        reply.status = 204;
        return reply;
    }

    // ---------------------------------------------------------------------------------------
    // Who is asking

    private Store.User user(Request request) {
        String uuid = request.header("user-uuid");
        if (Store.blank(uuid) || uuid.equals("null")) throw Ledger.fail(403, "user-uuid header missing");
        Store.User user = store.users.get(uuid);
        if (user == null) throw Ledger.fail(403, "unknown user");
        String device = request.header("device-uuid");
        if (device != null && user.signedOutDevices.contains(device)) throw Ledger.fail(403, "this device signed out");
        return user;
    }

    private Store.Book book(Request request) {
        Store.User user = user(request);
        String header = request.header("user-account-id");
        long id = user.currentBookId;
        if (!Store.blank(header) && !header.equals("null")) {
            try {
                id = Long.parseLong(header.trim());
            } catch (NumberFormatException e) {
                throw Ledger.fail(400, "user-account-id is not a number");
            }
        }
        if (!user.bookIds.contains(id)) throw Ledger.fail(403, "user account " + id + " is not this user's");
        return store.books.get(id);
    }

    private void signedIn(Store.User user, Request request) {
        String device = request.header("device-uuid");
        if (device != null) user.signedOutDevices.remove(device);
        user.json.addProperty("last_request_at", Store.now());
    }

    // ---------------------------------------------------------------------------------------
    // Routes

    private Reply route(Request r) {
        if (r.version.equals("ip")) return ipLookup(r);
        if (r.path.length == 0) throw Ledger.fail(404, "no such path");
        String head = r.path[0];
        switch (head) {
            case "authenticate": if (r.is("POST", 1)) return authenticate(r); break;
            case "registration": if (r.is("POST", 1)) return register(r); break;
            case "oauth": if (r.is("POST", 1)) return oauth(r); break;
            case "institutions": if (r.is("GET", 1)) return institutions(r); break;
            default: break;
        }
        Store.Book book = book(r);
        Store.User user = book.owner;
        Ledger ledger = new Ledger(store, book);
        switch (head) {
            case "sign_out":
                if (r.is("DELETE", 1)) {
                    String device = r.header("device-uuid");
                    if (device != null) user.signedOutDevices.add(device);
                    return empty();
                }
                break;
            case "user":
                if (r.is("GET", 1)) return json(user.json);
                if (r.is("PUT", 1)) return updateUser(user, r.body);
                break;
            case "password":
                if (r.is("PUT", 1)) return updatePassword(user, r.body);
                break;
            case "user_accounts":
                if (r.is("GET", 1)) {
                    JsonArray list = new JsonArray();
                    for (Long id : user.bookIds) list.add(Store.userAccountJson(store.books.get(id)));
                    return json(list);
                }
                if (r.is("PUT", 2)) return updateUserAccount(user, parseLong(r.seg(1)), r.body);
                break;
            case "settings":
                if (r.is("GET", 1)) return json(book.settings);
                if (r.is("PUT", 1)) {
                    applySettings(book, Ledger.unwrap(r.body, "settings"));
                    return json(book.settings);
                }
                break;
            case "subscriptions":
                if (r.is("GET", 1)) return json(subscription(book, "true".equalsIgnoreCase(r.query.get("include_payment_history"))));
                if (r.is("PUT", 1)) throw Ledger.fail(422, "the purchase could not be verified with the store; the plan is unchanged");
                if (r.is("PUT", 2) && "extend_trial".equals(r.seg(1))) throw Ledger.fail(422, "no free trial to extend");
                break;
            case "free_trials":
                if (r.is("DELETE", 1)) {
                    ledger.keepOnly(r.body);
                    book.account.addProperty("plan_key", "free");
                    book.account.addProperty("product", "free");
                    book.account.addProperty("plan_id", "free");
                    book.account.addProperty("plan_status", "active");
                    book.account.addProperty("free_trial_expired", false);
                    book.account.addProperty("updated_at", Store.now());
                    return json(Store.userAccountJson(book));
                }
                break;
            case "sellavex":
                if (r.is("POST", 1)) return sellavex(user, ledger, r.body);
                break;
            case "reset_account":
                if (r.is("POST", 1)) {
                    ledger.reset();
                    return empty();
                }
                if (r.is("GET", 1)) {
                    JsonObject state = new JsonObject();
                    state.addProperty("state", book.resetState);
                    return json(state);
                }
                break;
            case "accounts":
                if (r.is("GET", 1)) return json(ledger.accounts());
                if (r.is("POST", 1)) return json(ledger.createAccount(r.body));
                if (r.is("PUT", 2)) return json(ledger.updateAccount(parseLong(r.seg(1)), r.body));
                if (r.is("DELETE", 2)) {
                    ledger.deleteAccount(parseLong(r.seg(1)));
                    return empty();
                }
                break;
            case "balances":
                if (r.is("GET", 1)) return json(ledger.balances());
                break;
            case "credit_cards":
                if (r.is("GET", 1)) return json(ledger.cards());
                if (r.is("POST", 1)) return json(ledger.createCard(r.body));
                if (r.is("PUT", 2)) return json(ledger.updateCard(parseLong(r.seg(1)), r.body));
                if (r.is("DELETE", 2)) {
                    ledger.deleteCard(parseLong(r.seg(1)));
                    return empty();
                }
                if (r.path.length >= 5 && "invoices".equals(r.seg(2)) && "payments".equals(r.seg(4))) {
                    long card = parseLong(r.seg(1));
                    int invoice = (int) parseLong(r.seg(3));
                    if (r.is("POST", 5)) return json(ledger.createPayment(card, invoice, r.body));
                    if (r.is("DELETE", 6)) {
                        ledger.deletePayment(card, invoice, r.seg(5));
                        return empty();
                    }
                }
                break;
            case "credit_card_invoices":
                if (r.is("GET", 1)) return json(ledger.cardDetails());
                if (r.is("GET", 3)) return json(ledger.invoiceJson(parseLong(r.seg(1)), (int) parseLong(r.seg(2))));
                break;
            case "categories":
                if (r.is("GET", 1)) return json(ledger.categories());
                if (r.is("POST", 1)) return json(ledger.createCategory(r.body));
                if (r.is("PUT", 2) && "update-essentials".equals(r.seg(1))) return json(ledger.updateEssentials(r.body));
                if (r.is("PUT", 2)) return json(ledger.updateCategory(parseLong(r.seg(1)), r.body));
                if (r.is("DELETE", 2)) {
                    String substitute = r.query.get("substitute_id");
                    ledger.deleteCategory(parseLong(r.seg(1)), Store.blank(substitute) ? null : parseLong(substitute));
                    return empty();
                }
                break;
            case "tags":
                if (r.is("GET", 1)) return json(ledger.tags());
                if (r.is("POST", 1)) return json(ledger.createTag(r.body));
                if (r.is("PUT", 2)) return json(ledger.updateTag(parseLong(r.seg(1)), r.body));
                if (r.is("DELETE", 2)) {
                    ledger.deleteTag(parseLong(r.seg(1)));
                    return empty();
                }
                break;
            case "budgets":
                if (r.version.equals("v22")) {
                    if (r.is("GET", 1)) return json(ledger.budgets22(date(r, "start_date"), date(r, "end_date")));
                    if (r.is("POST", 1)) return json(ledger.saveBudget22(null, r.body));
                    if (r.is("PUT", 2)) return json(ledger.saveBudget22(parseLong(r.seg(1)), r.body));
                    if (r.is("DELETE", 2)) {
                        ledger.deleteBudget22(parseLong(r.seg(1)));
                        return empty();
                    }
                } else {
                    if (r.is("GET", 1)) return json(ledger.budgets21(date(r, "date")));
                    if (r.is("POST", 2) && "clone".equals(r.seg(1))) return json(ledger.cloneBudgets21(date(r, "date")));
                    if (r.is("POST", 1)) return json(ledger.saveBudget21(null, r.body));
                    if (r.is("PUT", 2)) return json(ledger.saveBudget21(parseLong(r.seg(1)), r.body));
                }
                break;
            case "transactions":
                if (r.is("GET", 1)) return json(ledger.transactions(date(r, "start_date"), date(r, "end_date")));
                if (r.is("POST", 1)) return json(ledger.createTransaction(r.body));
                if (r.is("GET", 2)) return json(ledger.observation(r.seg(1)));
                if (r.is("PUT", 2)) return json(ledger.updateTransaction(r.seg(1), r.body));
                if (r.is("DELETE", 2)) return json(ledger.deleteTransaction(r.seg(1), r.body));
                break;
            case "transactions_list":
                if (r.is("GET", 1)) return json(ledger.transactions(date(r, "start_date"), date(r, "end_date")));
                break;
            case "transactions_alerts":
                if (r.is("GET", 1)) return json(ledger.alerts());
                break;
            case "transaction_list_results":
                if (r.is("GET", 1)) return json(ledger.overview(date(r, "start_date"), date(r, "end_date"), optionalLong(r, "account_id")));
                break;
            case "general_report_data":
                if (r.is("GET", 1)) {
                    return json(ledger.generalReport(date(r, "start_date"), date(r, "end_date"), r.query.get("periodicity"),
                            "1".equals(r.query.get("predicted")), optionalLong(r, "account_id")));
                }
                break;
            case "categories_report_data":
                if (r.is("GET", 1)) {
                    return json(ledger.categoryReport(date(r, "start_date"), date(r, "end_date"), r.query.get("periodicity"),
                            "1".equals(r.query.get("predicted")), optionalLong(r, "account_id"), optionalLong(r, "category_id")));
                }
                break;
            case "categories_report_transactions":
                if (r.is("GET", 1)) {
                    Long category = optionalLong(r, "category_id");
                    if (category == null) throw Ledger.fail(422, "category_id must be given");
                    return json(ledger.categoryTransactions(category, date(r, "start_date"), date(r, "end_date"),
                            "1".equals(r.query.get("predicted"))));
                }
                break;
            case "messages":
                if (r.is("GET", 1)) {
                    ledger.postAlertMessage();
                    boolean unreadOnly = "1".equals(r.query.get("unread_only")) || "true".equalsIgnoreCase(r.query.get("unread_only"));
                    JsonArray list = new JsonArray();
                    for (JsonObject message : book.messages.values()) {
                        if (!unreadOnly || message.get("read_at").isJsonNull()) list.add(message);
                    }
                    return json(list);
                }
                if (r.is("PUT", 2)) {
                    JsonObject message = book.messages.get(parseLong(r.seg(1)));
                    if (message == null) throw Ledger.fail(404, "message not found");
                    String readAt = Ledger.optString(Ledger.unwrap(r.body, "message"), "read_at");
                    message.addProperty("read_at", Store.blank(readAt) ? Store.now() : readAt);
                    return empty();
                }
                break;
            case "bulk_messages":
                if (r.is("PUT", 2) && "update".equals(r.seg(1))) {
                    for (Long id : Ledger.ids(r.body, "ids")) {
                        JsonObject message = book.messages.get(id);
                        if (message != null && message.get("read_at").isJsonNull()) message.addProperty("read_at", Store.now());
                    }
                    return empty();
                }
                if (r.is("DELETE", 2) && "destroy".equals(r.seg(1))) {
                    for (Long id : Ledger.ids(r.body, "ids")) book.messages.remove(id);
                    return empty();
                }
                break;
            case "mobile_notification_preferences":
                if (r.is("GET", 1)) {
                    JsonArray list = new JsonArray();
                    for (JsonObject preference : book.notificationPreferences) list.add(preference);
                    return json(list);
                }
                if (r.is("PUT", 1)) {
                    savePreferences(book, r.body);
                    return empty();
                }
                break;
            case "mobile_system_notifications":
                if (r.is("POST", 1)) return json(saveNotification(book, null, r.body));
                if (r.is("PUT", 2)) return json(saveNotification(book, r.seg(1), r.body));
                break;
            case "wallet_links":
                if (r.is("GET", 1)) {
                    JsonArray list = new JsonArray();
                    for (JsonObject link : book.walletLinks.values()) list.add(Store.publicCopy(link));
                    return json(list);
                }
                if (r.is("POST", 1)) return json(saveWalletLink(book, null, r.body));
                if (r.is("GET", 2)) return json(Store.publicCopy(walletLink(book, parseLong(r.seg(1)))));
                if (r.is("PUT", 2)) return json(saveWalletLink(book, parseLong(r.seg(1)), r.body));
                if (r.is("POST", 3) && "commit".equals(r.seg(2))) return json(commitWalletLink(book, ledger, parseLong(r.seg(1))));
                break;
            default:
                break;
        }
        throw Ledger.fail(404, "no such endpoint: " + r.method + " /mobile/" + r.version + "/" + String.join("/", r.path));
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            throw Ledger.fail(404, "not an id: " + text);
        }
    }

    private static Long optionalLong(Request r, String key) {
        String value = r.query.get(key);
        if (Store.blank(value) || value.equals("null") || value.equals("0")) return null;
        return parseLong(value);
    }

    private static LocalDate date(Request r, String key) {
        return Ledger.parseDate(r.query.get(key), key);
    }

    // ---------------------------------------------------------------------------------------
    // Sign-in

    private Reply register(Request r) {
        JsonObject in = Ledger.unwrap(r.body, "registration");
        String email = Ledger.optString(in, "email");
        String password = Ledger.optString(in, "password");
        // The app (AccountsPresenter) shows its e-mail error for a 400 whose body text starts with "email".
        if (Store.blank(email) || !email.contains("@")) throw new Fail(400, "email is invalid", true);
        if (store.userByEmail(email) != null) throw new Fail(400, "email has already been taken", true);
        if (Store.blank(password)) throw new Fail(400, "password can't be blank", true);
        Store.User user = store.register(Ledger.optString(in, "name"), email, password,
                Ledger.optString(in, "country_code"), Ledger.optString(in, "currency"));
        signedIn(user, r);
        return json(user.json);
    }

    private Reply authenticate(Request r) {
        String header = r.header("Authorization");
        Store.User user = null;
        if (header != null && header.regionMatches(true, 0, "Basic ", 0, 6)) {
            try {
                String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
                int colon = pair.indexOf(':');
                if (colon > 0) {
                    Store.User found = store.userByEmail(pair.substring(0, colon));
                    if (found != null && found.password != null && found.password.equals(pair.substring(colon + 1))) user = found;
                }
            } catch (IllegalArgumentException ignored) {
            }
        }
        if (user == null) throw Ledger.fail(401, "invalid email or password");
        signedIn(user, r);
        return json(user.json);
    }

    private Reply oauth(Request r) {
        JsonObject in = Ledger.unwrap(r.body, "oauth");
        String provider = Ledger.optString(in, "provider");
        String uid = Ledger.optString(in, "uid");
        if (Store.blank(provider) || Store.blank(uid)) throw new Fail(400, "provider and uid must be given", true);
        Store.User user = store.userByOauth(provider, uid);
        if (user == null) user = store.userByEmail(Ledger.optString(in, "email"));
        if (user == null) {
            String email = Ledger.optString(in, "email");
            // Facebook gives the app no e-mail: a new social user is made without one.
            if (!Store.blank(email) && !email.contains("@")) throw new Fail(400, "email is invalid", true);
            user = store.register(Ledger.optString(in, "name"), Store.blank(email) ? null : email, null,
                    Ledger.optString(in, "country_code"), Ledger.optString(in, "currency"));
        }
        user.oauth.put(provider, uid);
        signedIn(user, r);
        return json(user.json);
    }

    private Reply updateUser(Store.User user, JsonObject body) {
        JsonObject in = Ledger.unwrap(body, "user");
        if (in.has("name")) {
            String name = Ledger.optString(in, "name");
            if (Store.blank(name)) throw Ledger.fail(422, "name can't be blank");
            user.json.addProperty("name", name.trim());
        }
        if (in.has("avatar")) {
            String avatar = Ledger.optString(in, "avatar");
            if (avatar == null) user.json.add("avatar", JsonNull.INSTANCE);
            else user.json.addProperty("avatar", avatar);
        }
        user.json.addProperty("updated_at", Store.now());
        return json(user.json);
    }

    private Reply updatePassword(Store.User user, JsonObject body) {
        JsonObject in = Ledger.unwrap(body, "user");
        String current = Ledger.optString(in, "current_password");
        String password = Ledger.optString(in, "password");
        String confirmation = Ledger.optString(in, "password_confirmation");
        if (user.password != null && !user.password.equals(current)) throw Ledger.fail(422, "current_password is invalid");
        if (Store.blank(password)) throw Ledger.fail(422, "password can't be blank");
        if (confirmation != null && !confirmation.equals(password)) throw Ledger.fail(422, "password_confirmation doesn't match password");
        user.password = password;
        user.json.addProperty("updated_at", Store.now());
        return empty();
    }

    private Reply sellavex(Store.User user, Ledger ledger, JsonObject body) {
        String operation = Ledger.optString(Ledger.unwrap(body, "sellavex"), "operation");
        if ("restart".equals(operation)) {
            String password = body.has("user") ? Ledger.optString(Ledger.unwrap(body, "user"), "password") : null;
            boolean byPassword = user.password != null && user.password.equals(password);
            boolean byOauth = body.has("oauth") && user.password == null && !user.oauth.isEmpty();
            // The app (SellavexPresenter) reads 400 as "unauthorized".
            if (!byPassword && !byOauth) throw Ledger.fail(400, "unauthorized");
            ledger.clearTransactions();
        } else if (!"continue".equals(operation)) {
            throw Ledger.fail(422, "operation must be restart or continue");
        }
        user.json.addProperty("inactive", false);
        user.json.addProperty("updated_at", Store.now());
        return json(user.json);
    }

    // ---------------------------------------------------------------------------------------
    // User accounts, settings, plan

    private Reply updateUserAccount(Store.User user, long id, JsonObject body) {
        if (!user.bookIds.contains(id)) throw Ledger.fail(403, "user account " + id + " is not this user's");
        Store.Book book = store.books.get(id);
        JsonObject in = Ledger.unwrap(body, "user_account");
        if (in.has("name") && !Store.blank(Ledger.optString(in, "name"))) book.account.addProperty("name", Ledger.optString(in, "name").trim());
        if (in.has("onboarding_steps") && in.get("onboarding_steps").isJsonObject()) {
            JsonObject steps = in.getAsJsonObject("onboarding_steps");
            JsonObject stored = new JsonObject();
            for (String key : new String[]{"accounts", "credit_card", "expense", "earning", "notification"}) {
                String from = key.equals("credit_card") && !steps.has(key) ? "creditcard" : key;
                stored.addProperty(key, Ledger.optBool(steps, from, false));
            }
            if (steps.has("budgets") && steps.get("budgets").isJsonArray()) stored.add("budgets", steps.get("budgets").deepCopy());
            book.account.add("onboarding_steps", stored);
        }
        boolean fixed = book.account.get("fixed_categories").getAsBoolean();
        for (String key : new String[]{"fixed_categories", "test_categories"}) {
            if (in.has(key)) book.account.addProperty(key, Ledger.optBool(in, key, false));
        }
        // An account turned to or from fixed categories gets the given ones of such an account (typed,
        // with their groups, or untyped) in place of its given ones.
        if (fixed != book.account.get("fixed_categories").getAsBoolean()) {
            book.categories.values().removeIf(c -> c.get("default").getAsBoolean());
            store.addDefaultCategories(book);
        }
        if (in.has("settings") && in.get("settings").isJsonObject()) applySettings(book, Ledger.unwrap(in.getAsJsonObject("settings"), "settings"));
        if (Ledger.optBool(in, "current", false)) user.currentBookId = id;
        book.account.addProperty("updated_at", Store.now());
        return json(Store.userAccountJson(book));
    }

    private static void applySettings(Store.Book book, JsonObject in) {
        for (String key : new String[]{"currency", "country_code", "transactions_order"}) {
            String value = Ledger.optString(in, key);
            if (!Store.blank(value)) book.settings.addProperty(key, key.equals("transactions_order") ? value : value.trim().toUpperCase());
        }
        if (in.has("hide_saving_accounts")) book.settings.addProperty("hide_saving_accounts", Ledger.optBool(in, "hide_saving_accounts", false));
        book.settings.addProperty("updated_at", Store.now());
    }

    /** The plan data: every user account is on the free plan (a paid one is never granted). */
    private static JsonObject subscription(Store.Book book, boolean withHistory) {
        JsonObject license = new JsonObject();
        license.addProperty("managed_by", "ixreren");
        license.addProperty("plan_id", book.account.get("plan_id").getAsString());
        license.addProperty("status", book.account.get("plan_status").getAsString());
        license.addProperty("start_date", book.account.get("created_at").getAsString().substring(0, 10));
        license.add("end_date", JsonNull.INSTANCE);
        license.add("extended_at", JsonNull.INSTANCE);
        JsonObject range = new JsonObject();
        range.addProperty("name", book.account.has("plan_range") ? book.account.get("plan_range").getAsString() : "");
        range.addProperty("time_unit", "");
        range.addProperty("time_range", 1);
        license.add("plan_time_range", range);
        JsonObject data = new JsonObject();
        data.addProperty("status", book.account.get("plan_status").getAsString());
        data.addProperty("managed_by", "ixreren");
        data.addProperty("ready_to_test", false);
        data.add("current_license", license);
        data.add("payment_history", withHistory ? new JsonArray() : JsonNull.INSTANCE);
        return data;
    }

    // ---------------------------------------------------------------------------------------
    // Notifications, wallet links, institutions, IP look-up

    private static void savePreferences(Store.Book book, JsonObject body) {
        if (!body.has("notification_preferences") || !body.get("notification_preferences").isJsonArray()) {
            throw Ledger.fail(422, "notification_preferences must be a list");
        }
        for (JsonElement e : body.getAsJsonArray("notification_preferences")) {
            JsonObject preference = e.getAsJsonObject().deepCopy();
            String key = Ledger.optString(preference, "notifiable_type") + "/" + Ledger.optString(preference, "notifiable_id")
                    + "/" + Ledger.optString(preference, "preference_name");
            book.notificationPreferences.removeIf(old -> key.equals(Ledger.optString(old, "notifiable_type") + "/"
                    + Ledger.optString(old, "notifiable_id") + "/" + Ledger.optString(old, "preference_name")));
            book.notificationPreferences.add(preference);
        }
    }

    private JsonObject saveNotification(Store.Book book, String uuid, JsonObject body) {
        JsonObject in = Ledger.unwrap(body, "notification");
        JsonObject stored;
        if (uuid != null) {
            stored = book.systemNotifications.get(uuid);
            if (stored == null) throw Ledger.fail(404, "notification " + uuid + " not found");
        } else {
            String given = Ledger.optString(in, "uuid");
            stored = given != null ? book.systemNotifications.get(given) : null;
            if (stored == null) {
                stored = new JsonObject();
                stored.addProperty("id", store.newId());
                stored.addProperty("uuid", Store.blank(given) ? Store.newUuid() : given);
                stored.addProperty("created_at", Store.now());
                book.systemNotifications.put(stored.get("uuid").getAsString(), stored);
            }
        }
        for (String key : new String[]{"description", "transaction_uuid", "institution", "extracted_data", "latitude",
                "longitude", "amount_in_cents", "category_group_id", "raw_content"}) {
            if (in.has(key)) stored.add(key, in.get(key).deepCopy());
        }
        stored.addProperty("entity_id", book.id);
        stored.addProperty("updated_at", Store.now());
        return stored;
    }

    private static JsonObject walletLink(Store.Book book, long id) {
        JsonObject link = book.walletLinks.get(id);
        if (link == null) throw Ledger.fail(404, "wallet link " + id + " not found");
        return link;
    }

    /**
     * A bank can't be reached from here: the link keeps the institution, the product and the
     * credentials the app sent, checked against the fields the institution asks; its one step,
     * the login, is done when they are all given. Else it is refused with the errors the app reads.
     */
    private JsonObject saveWalletLink(Store.Book book, Long id, JsonObject body) {
        JsonObject in = Ledger.unwrap(body, "link");
        JsonObject link = id != null ? walletLink(book, id) : new JsonObject();
        String institutionId = in.has("institution_id") ? Ledger.optString(in, "institution_id") : Ledger.optString(link, "institution_id");
        JsonArray groups = new JsonArray();
        for (JsonObject known : store.institutions) {
            if (known.get("id").getAsString().equals(institutionId)) groups = known.getAsJsonArray("authentication_fields");
        }
        if (groups.size() == 0) throw linkRefused("institution_id", "Esta instituição não pode ser conectada.");
        JsonObject credentials = new JsonObject();
        for (JsonElement e : groups.get(0).getAsJsonObject().getAsJsonArray("fields")) {
            JsonObject field = e.getAsJsonObject();
            String value = Ledger.optString(in, field.get("name").getAsString());
            if (Store.blank(value)) throw linkRefused(field.get("name").getAsString(), field.get("label").getAsString() + ": campo obrigatório.");
            credentials.addProperty(field.get("name").getAsString(), value);
        }
        String product = in.has("product_type") ? Ledger.optString(in, "product_type") : Ledger.optString(link, "product_type");
        if (!java.util.Arrays.asList(Store.ACCOUNT_KINDS).contains(product)) throw linkRefused("product_type", "Tipo de produto inválido.");
        String now = Store.now();
        if (id == null) {
            long newId = store.newId();
            link.addProperty("id", newId);
            link.addProperty("entity_id", book.id);
            link.addProperty("local_wallet_id", 0);
            link.addProperty("epoch", String.valueOf(System.currentTimeMillis() / 1000));
            link.addProperty("inserted_at", now);
            link.addProperty("synched_at", "");
            book.walletLinks.put(newId, link);
        }
        link.addProperty("institution_id", institutionId);
        link.addProperty("product_type", product);
        link.add("_credentials", credentials);
        link.addProperty("state", "connected");
        link.addProperty("updated_at", now);
        JsonObject step = new JsonObject();
        step.addProperty("position", 1);
        step.addProperty("name", "login");
        step.addProperty("state", "completed");
        step.add("errors", JsonNull.INSTANCE);
        JsonObject connect = new JsonObject();
        connect.addProperty("id", link.get("id").getAsLong());
        JsonArray steps = new JsonArray();
        steps.add(step);
        connect.add("steps", steps);
        link.add("connect", connect);
        return Store.publicCopy(link);
    }

    /** The error list the app reads from a refused link (422). */
    private Fail linkRefused(String field, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", "invalid_link");
        error.add("doc_url", JsonNull.INSTANCE);
        error.addProperty("field", field);
        error.addProperty("id", store.newId());
        error.addProperty("message", message);
        error.add("meta", JsonNull.INSTANCE);
        error.addProperty("type", "validation");
        error.add("variables", JsonNull.INSTANCE);
        JsonArray errors = new JsonArray();
        errors.add(error);
        return new Fail(422, errors.toString(), false);
    }

    /** Commit: the link's wallet on this user account (made on the first commit) and when it was synced. */
    private JsonObject commitWalletLink(Store.Book book, Ledger ledger, long id) {
        JsonObject link = walletLink(book, id);
        if (!"connected".equals(Ledger.optString(link, "state"))) throw linkRefused("state", "A conexão não foi concluída.");
        if (link.get("local_wallet_id").getAsLong() == 0) {
            String institutionId = link.get("institution_id").getAsString();
            String product = link.get("product_type").getAsString();
            JsonObject wallet = new JsonObject();
            for (JsonObject known : store.institutions) {
                if (known.get("id").getAsString().equals(institutionId)) wallet.addProperty("name", known.get("name").getAsString());
            }
            wallet.addProperty("institution_id", institutionId);
            wallet.addProperty("institution_name", wallet.get("name").getAsString());
            if (!product.equals("credit_card")) wallet.addProperty("kind", product);
            JsonObject made = product.equals("credit_card") ? ledger.createCard(wallet) : ledger.createAccount(wallet);
            link.addProperty("local_wallet_id", made.get("id").getAsLong());
        }
        link.addProperty("synched_at", Store.now());
        return Store.publicCopy(link);
    }

    private Reply institutions(Request r) {
        long since = 0;
        String value = r.query.get("since");
        if (!Store.blank(value)) {
            try {
                since = Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                throw Ledger.fail(422, "since must be a number");
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject institution : store.institutions) {
            if (institution.get("_ts").getAsLong() > since) {
                JsonObject copy = Store.publicCopy(institution);
                copy.addProperty("logo_url", root() + "/logos/" + institution.get("id").getAsString() + ".png");
                list.add(copy);
            }
        }
        Reply reply = json(list);
        reply.headers.put("Collection-TS", String.valueOf(store.institutionsTs));
        return reply;
    }

    /** The file storage (the avatars' S3 bucket), path style: /storage/<bucket>/<key>. */
    private final Map<String, byte[]> objects = new java.util.concurrent.ConcurrentHashMap<>();

    /** As S3 answers: PUT keeps the bytes (ETag: their MD5), GET gives them back, else 404 NoSuchKey. */
    private void storage(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().substring("/storage/".length());
        byte[] body = exchange.getRequestBody().readAllBytes();
        int status = 200;
        // Only PUT and GET are served here. A DELETE or HEAD falls to the 404 branch, whereas S3
        // answers a DELETE with 204 even when the key is missing, and a HEAD of a stored object
        // with 200.
        if (exchange.getRequestMethod().equalsIgnoreCase("PUT") && key.indexOf('/') > 0) {
            objects.put(key, body);
            try {
                byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(body);
                exchange.getResponseHeaders().set("ETag", "\"" + String.format("%032x", new java.math.BigInteger(1, md5)) + "\"");
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            body = new byte[0];
        } else if (exchange.getRequestMethod().equalsIgnoreCase("GET") && objects.containsKey(key)) {
            // The bytes go back with no Content-Type header. S3 returns the content type that was
            // stored with the object.
            body = objects.get(key);
        } else {
            status = 404;
            body = "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** An institution's logo: a small grey square PNG. */
    private static void logo(HttpExchange exchange) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, 0x9E9E9E);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /** As ip-api.com answers for the caller's (or the asked) address; only loopback reaches this server. */
    private Reply ipLookup(Request r) {
        String query = r.path.length > 1 ? r.path[1] : r.exchange.getRemoteAddress().getAddress().getHostAddress();
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "fail");
        try {
            // Any query that is not a numeric address, a host name included, gets "invalid query"
            // here, whereas ip-api resolves domain names. A public address also gets the fail
            // answer, where ip-api replies with status success and the address's country and
            // location fields.
            if (!query.matches("[0-9a-fA-F:.]+")) throw new IOException("not an address");
            InetAddress address = InetAddress.getByName(query);
            if (address.isSiteLocalAddress()) answer.addProperty("message", "private range");
            else if (address.isLoopbackAddress() || address.isAnyLocalAddress() || address.isLinkLocalAddress()
                    || address.isMulticastAddress()) answer.addProperty("message", "reserved range");
            else answer.addProperty("message", "invalid query");
        } catch (IOException | RuntimeException e) {
            answer.addProperty("message", "invalid query");
        }
        answer.addProperty("query", query);
        return json(answer);
    }
}
