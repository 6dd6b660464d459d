// Stand-in for the app's REST server (api.moneyapp.example/mobile/v21|v22), which can't be had:
// the in-memory data it keeps (users, their user accounts and each account's records).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** All data of the server, in memory. Callers hold the store's lock while they use it. */
final class Store {

    /** Timestamps as the app's Gson reads them. */
    static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    /** The app's AccountType values: the int it sends, the description it reads back. */
    static final String[] ACCOUNT_KINDS = {"checking_account", "saving_account", "general_account", "credit_card"};

    /**
     * The given categories of a new user account: for fixed categories, the group ids whose names
     * the app has as resources ("new_categories_" + group id), with the names those resources give
     * (untyped ones keep the names, of group "none"). Kind 0 = expense, 1 = earning (the app's
     * TransactionType values).
     */
    private static final String[][] DEFAULT_CATEGORIES = {
            {"food", "Alimentação", "0", "F2994A"},
            {"home", "Casa", "0", "8976BF"},
            {"education", "Educação", "0", "2D9CDB"},
            {"health", "Saúde", "0", "EB5757"},
            {"entertainment", "Lazer", "0", "F2C94C"},
            {"personal_care", "Cuidados pessoais", "0", "BB6BD9"},
            {"subscriptions_and_services", "Assinaturas e serviços", "0", "56CCF2"},
            {"transport", "Transporte", "0", "855F2A"},
            {"other", "Outros", "0", "828282"},
            {"salary", "Salário", "1", "27AE60"},
            {"other", "Outros", "1", "6FCF97"},
    };

    /** Group ids that the app's CategoryDAO keeps out of its pickers: system categories. */
    static final String GROUP_TRANSFERENCE = "transference";
    static final String GROUP_INVOICE_PAYMENT = "invoice_payment";

    static final class User {
        long id;
        String uuid;
        String email;
        String password;            // null for a user made by social sign-in
        final Map<String, String> oauth = new LinkedHashMap<>();  // provider -> uid
        JsonObject json;            // the wire form (User model keys)
        final List<Long> bookIds = new ArrayList<>();
        long currentBookId;
        final Set<String> signedOutDevices = new HashSet<>();
    }

    /** One user account ("entity") with everything stored under it. */
    static final class Book {
        long id;
        User owner;
        JsonObject account;         // user account wire form, without settings
        JsonObject settings;
        final Map<Long, JsonObject> accounts = new LinkedHashMap<>();
        final Map<Long, JsonObject> cards = new LinkedHashMap<>();
        final Map<Long, JsonObject> categories = new LinkedHashMap<>();
        final Map<Long, JsonObject> tags = new LinkedHashMap<>();
        final Map<String, JsonObject> transactions = new LinkedHashMap<>();
        final Map<String, Ledger.Series> series = new LinkedHashMap<>();
        final Map<Long, JsonObject> budgets21 = new LinkedHashMap<>();
        final Map<Long, JsonObject> budgets22 = new LinkedHashMap<>();
        final Map<Long, JsonObject> messages = new LinkedHashMap<>();
        final List<JsonObject> notificationPreferences = new ArrayList<>();
        final Map<String, JsonObject> systemNotifications = new LinkedHashMap<>();
        final Map<Long, JsonObject> walletLinks = new LinkedHashMap<>();
        final Set<String> alertDays = new HashSet<>();
        String resetState = "none";
    }

    private long nextId = 1;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<Long, Book> books = new LinkedHashMap<>();
    final List<JsonObject> institutions = new ArrayList<>();
    final long institutionsTs = System.currentTimeMillis() / 1000;

    Store() {
        // The banks that the app's code names (its notification parser's bank profiles), by the
        // key the app uses for them.
        String[][] banks = {
                {"nubank", "Nubank", "Nu Pagamentos S.A."},
                // The app's own entries: the wallet, and "default" (another institution, named by the user).
                {"carteira", "Carteira", "Carteira"},
                {"default", "Outra", "Outra instituição"},
                {"itau", "Itaú", "Itaú Unibanco S.A."},
                {"bb", "Banco do Brasil", "Banco do Brasil S.A."},
                {"bradesco", "Bradesco", "Banco Bradesco S.A."},
                {"caixa", "Caixa", "Caixa Econômica Federal"},
                {"santander", "Santander", "Banco Santander (Brasil) S.A."},
                {"inter", "Inter", "Banco Inter S.A."},
                {"c6", "C6 Bank", "Banco C6 S.A."},
                {"picpay", "PicPay", "PicPay Serviços S.A."},
                {"neon", "Neon", "Neon Pagamentos S.A."},
                {"sicredi", "Sicredi", "Sicredi"},
                {"sicoob", "Sicoob", "Sicoob"},
                {"original", "Original", "Banco Original S.A."},
                {"digio", "digio", "Banco Digio S.A."},
                {"next", "next", "Banco Bradesco S.A."},
                {"pan", "PAN", "Banco Pan S.A."},
        };
        int rank = 1;
        for (String[] bank : banks) {
            JsonObject institution = new JsonObject();
            institution.addProperty("id", bank[0]);
            institution.addProperty("legal_name", bank[2]);
            institution.addProperty("name", bank[1]);
            institution.addProperty("support_sync", false);
            institution.add("products", strings("checking_account", "savings_account", "credit_card"));
            institution.add("countries", strings("BR"));
            institution.add("keywords", strings(bank[0]));
            institution.addProperty("ranking", rank++);
            institution.addProperty("logo_url", "");
            institution.addProperty("deleted", false);
            institution.add("authentication_fields", bank[0].equals("carteira") || bank[0].equals("default") ? new JsonArray() : loginFields());
            institution.addProperty("_ts", institutionsTs);
            institutions.add(institution);
        }
    }

    /** What a bank asks to link: one group of fields (the holder's CPF and the internet banking password). */
    private static JsonArray loginFields() {
        JsonArray fields = new JsonArray();
        for (String[] f : new String[][]{{"document", "CPF", "number", "CPF do titular"}, {"password", "Senha", "password", "Senha do internet banking"}}) {
            JsonObject field = new JsonObject();
            field.addProperty("name", f[0]);
            field.addProperty("label", f[1]);
            field.addProperty("type", f[2]);
            field.addProperty("description", f[3]);
            fields.add(field);
        }
        JsonObject group = new JsonObject();
        group.addProperty("name", "login");
        group.add("product_types", strings("checking_account", "saving_account", "credit_card"));
        group.add("fields", fields);
        JsonArray groups = new JsonArray();
        groups.add(group);
        return groups;
    }

    long newId() {
        return nextId++;
    }

    static String now() {
        return ZonedDateTime.now(ZoneOffset.UTC).format(TIMESTAMP);
    }

    static LocalDate today() {
        return LocalDate.now();
    }

    static String newUuid() {
        return UUID.randomUUID().toString();
    }

    User userByEmail(String email) {
        if (email == null) return null;
        for (User user : users.values()) {
            if (email.trim().equalsIgnoreCase(user.email)) return user;
        }
        return null;
    }

    User userByOauth(String provider, String uid) {
        if (provider == null || uid == null) return null;
        for (User user : users.values()) {
            if (uid.equals(user.oauth.get(provider))) return user;
        }
        return null;
    }

    /** A new user with its first user account (current, free plan) and default categories. */
    User register(String name, String email, String password, String countryCode, String currency) {
        User user = new User();
        user.id = newId();
        user.uuid = newUuid();
        user.email = email == null ? null : email.trim(); // a Facebook account may have no e-mail
        user.password = password;
        String now = now();
        JsonObject json = new JsonObject();
        json.addProperty("id", user.id);
        json.addProperty("uuid", user.uuid);
        json.addProperty("name", name != null && !name.trim().isEmpty() ? name.trim() : user.email);
        json.addProperty("email", user.email);
        json.add("avatar", JsonNull.INSTANCE);
        json.addProperty("referral_code", Long.toString(user.id * 7919L + 46656L, 36).toUpperCase());
        json.add("gender", JsonNull.INSTANCE);
        json.add("birth_date", JsonNull.INSTANCE);
        json.addProperty("created_at", now);
        json.addProperty("updated_at", now);
        json.addProperty("last_request_at", now);
        json.addProperty("inactive", false);
        user.json = json;
        users.put(user.uuid, user);
        Book book = newBook(user, json.get("name").getAsString(), countryCode, currency);
        user.currentBookId = book.id;
        return user;
    }

    Book newBook(User owner, String name, String countryCode, String currency) {
        Book book = new Book();
        book.id = newId();
        book.owner = owner;
        String now = now();
        JsonObject account = new JsonObject();
        account.addProperty("id", book.id);
        account.addProperty("entity_id", book.id);
        account.addProperty("name", name);
        account.addProperty("plan_status", "active");
        account.addProperty("product", "free");
        account.addProperty("plan_key", "free");
        account.addProperty("plan_id", "free");
        account.addProperty("role", "sheldon");
        JsonObject permissions = new JsonObject();
        for (String key : new String[]{"cost_center", "category", "user_account", "transaction", "preference",
                "proposal", "credit_card", "entity", "calendar_event", "account", "feature", "contact", "goal",
                "cashflow", "balance", "report", "activities"}) {
            permissions.addProperty(key, "manage");
        }
        account.add("permissions", permissions);
        account.add("onboarding_steps", new JsonObject());
        account.addProperty("free_trial_expired", false);
        account.addProperty("test_categories", false);
        // A signed-up user's account has fixed categories: the app's new-user flows are written for them.
        account.addProperty("fixed_categories", true);
        account.addProperty("created_at", now);
        account.addProperty("updated_at", now);
        book.account = account;
        JsonObject settings = new JsonObject();
        settings.addProperty("currency", blank(currency) ? "BRL" : currency.trim().toUpperCase());
        settings.addProperty("country_code", blank(countryCode) ? "BR" : countryCode.trim().toUpperCase());
        settings.addProperty("transactions_order", "asc");
        settings.addProperty("hide_saving_accounts", false);
        settings.addProperty("updated_at", now);
        book.settings = settings;
        addDefaultCategories(book);
        books.put(book.id, book);
        owner.bookIds.add(book.id);
        return book;
    }

    void addDefaultCategories(Book book) {
        // Accounts without fixed categories keep one untyped list (kind -1), as the app's category
        // screen, pickers and queries read it; so they get a single "Outros". Untyped categories
        // are of no group ("none"): the budgets (app.budget2.BudgetRepository) list a category
        // whose group is "none" or whose kind is the tab's, and show them with no group icon.
        boolean fixed = book.account.get("fixed_categories").getAsBoolean();
        for (String[] c : DEFAULT_CATEGORIES) {
            if (!fixed && c[2].equals("1") && c[0].equals("other")) continue;
            // The fixed set of such an account is its default categories (free plans budget only these).
            category(book, c[1], fixed ? c[0] : "none", fixed ? Integer.parseInt(c[2]) : -1, c[3], true);
        }
        category(book, "Transferência", GROUP_TRANSFERENCE, -1, "BDBDBD", true);
        category(book, "Pagamento de fatura", GROUP_INVOICE_PAYMENT, -1, "BDBDBD", true);
    }

    JsonObject category(Book book, String name, String groupId, int kind, String color, boolean isDefault) {
        String now = now();
        JsonObject category = new JsonObject();
        long id = newId();
        category.addProperty("id", id);
        category.addProperty("name", name);
        category.add("parent_id", JsonNull.INSTANCE);
        category.addProperty("default", isDefault);
        category.addProperty("color", color);
        category.addProperty("group_id", groupId);
        category.addProperty("kind", kind);
        category.addProperty("essential", false);
        category.addProperty("available", true);
        category.addProperty("fixed", isDefault);  // the account's given categories, open to the free plan
        category.addProperty("created_at", now);
        category.addProperty("updated_at", now);
        book.categories.put(id, category);
        return category;
    }

    /** The user account's wire form, with its settings and whether it is the owner's current one. */
    static JsonObject userAccountJson(Book book) {
        JsonObject json = book.account.deepCopy();
        // The onboarding steps the user does with data (an account, a card, an expense, an earning)
        // are marked by the server from that data; the app sends only the others.
        JsonObject steps = json.getAsJsonObject("onboarding_steps");
        if (!book.accounts.isEmpty()) steps.addProperty("accounts", true);
        if (!book.cards.isEmpty()) steps.addProperty("credit_card", true);
        for (JsonObject t : book.transactions.values()) {
            if (Ledger.PLAIN.equals(Ledger.optString(t, "type"))) steps.addProperty(t.get("activity_type").getAsInt() == 1 ? "earning" : "expense", true);
        }
        json.add("settings", book.settings.deepCopy());
        json.addProperty("current", book.owner.currentBookId == book.id);
        return json;
    }

    static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    static JsonArray strings(String... values) {
        JsonArray array = new JsonArray();
        for (String value : values) array.add(value);
        return array;
    }

    static String sha1(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy without the keys that start with "_" (the server's own bookkeeping). */
    static JsonObject publicCopy(JsonObject object) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (!entry.getKey().startsWith("_")) copy.add(entry.getKey(), entry.getValue().deepCopy());
        }
        return copy;
    }
}
