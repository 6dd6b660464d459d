// Stand-in for the app's REST server (api.moneyapp.example/mobile/v21|v22), which can't be had:
// the domain logic of one user account (accounts, cards and invoices, categories, tags,
// transactions with recurrences and transfers, budgets, overview, reports).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** Works on one Store.Book; the caller holds the store's lock. */
final class Ledger {

    /** An answer other than success: HTTP status and body (JSON, or plain text when plain). */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String body;
        final boolean plain;

        Fail(int status, String body, boolean plain) {
            super(body);
            this.status = status;
            this.body = body;
            this.plain = plain;
        }
    }

    static Fail fail(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return new Fail(status, error.toString(), false);
    }

    /** A recurrence: the occurrences of one transaction, made from its first one. */
    static final class Series {
        String id;
        String frequency;
        LocalDate anchor;
        boolean infinite;
        int total;
        int generated;
        boolean stopped;
        long shiftDays;
        long invoiceOffset;
        JsonObject template;
    }

    static final String PAYMENT = "CreditCardBillsPayment";
    static final String INVOICE = "CreditCardInvoice";
    static final String INITIAL = "InitialAmount";
    static final String TRANSFER = "Transference";
    static final String PLAIN = "Transaction";
    private static final DateTimeFormatter DAY_MONTH = DateTimeFormatter.ofPattern("dd/MM");
    private static final DateTimeFormatter MONTH_YEAR = DateTimeFormatter.ofPattern("MM/yyyy");
    private static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private final Store store;
    private final Store.Book book;

    Ledger(Store store, Store.Book book) {
        this.store = store;
        this.book = book;
    }

    // ---------------------------------------------------------------------------------------
    // JSON helpers

    static JsonObject unwrap(JsonObject body, String key) {
        if (body != null && body.has(key) && body.get(key).isJsonObject()) return body.getAsJsonObject(key);
        return body != null ? body : new JsonObject();
    }

    static boolean has(JsonObject o, String key) {
        return o != null && o.has(key);
    }

    static Long optLong(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        JsonElement e = o.get(key);
        if (!e.isJsonPrimitive()) return null;
        String text = e.getAsString().trim();
        if (text.isEmpty() || text.equals("null")) return null;
        try {
            return new BigDecimal(text).longValue();
        } catch (NumberFormatException ex) {
            throw fail(422, key + " is not a number");
        }
    }

    /** An id: 0 and empty mean none. */
    static Long optId(JsonObject o, String key) {
        Long value = optLong(o, key);
        return value == null || value == 0 ? null : value;
    }

    static String optString(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean optBool(JsonObject o, String key, boolean fallback) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return fallback;
        JsonElement e = o.get(key);
        if (!e.isJsonPrimitive()) return fallback;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return p.getAsInt() != 0;
        String s = p.getAsString().trim();
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    static BigDecimal optDecimal(JsonObject o, String key) {
        String text = optString(o, key);
        if (text == null || text.trim().isEmpty()) return null;
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw fail(422, key + " is not a number");
        }
    }

    static long longOf(JsonObject o, String key) {
        Long value = optLong(o, key);
        return value == null ? 0 : value;
    }

    static void putId(JsonObject o, String key, Long value) {
        if (value == null || value == 0) o.add(key, JsonNull.INSTANCE);
        else o.addProperty(key, value);
    }

    /** yyyy-MM-dd (anything after it, such as a time, is ignored) or yyyy-MM (the month's first day). */
    static LocalDate parseDate(String text, String what) {
        try {
            String value = text.trim();
            if (value.length() == 7) return LocalDate.parse(value + "-01");
            return LocalDate.parse(value.substring(0, 10));
        } catch (RuntimeException e) {
            throw fail(422, what + " must be a date (yyyy-MM-dd)");
        }
    }

    static LocalDate dateOf(JsonObject t) {
        return LocalDate.parse(t.get("date").getAsString());
    }

    static long cents(BigDecimal units) {
        return units.movePointRight(2).setScale(0, java.math.RoundingMode.HALF_EVEN).longValue();
    }

    static double units(long cents) {
        return BigDecimal.valueOf(cents, 2).doubleValue();
    }

    private String stamp(JsonObject o) {
        String now = Store.now();
        if (!o.has("created_at") || o.get("created_at").isJsonNull()) o.addProperty("created_at", now);
        o.addProperty("updated_at", now);
        return now;
    }

    // ---------------------------------------------------------------------------------------
    // Accounts

    static String accountKind(JsonElement kind) {
        if (kind == null || kind.isJsonNull()) return null;
        String text = kind.getAsString().trim();
        for (String description : Store.ACCOUNT_KINDS) {
            if (description.equals(text)) return description;
        }
        try {
            int value = Integer.parseInt(text);
            if (value >= 0 && value < Store.ACCOUNT_KINDS.length) return Store.ACCOUNT_KINDS[value];
        } catch (NumberFormatException ignored) {
        }
        throw fail(422, "kind is not an account type: " + text);
    }

    JsonObject account(long id) {
        JsonObject account = book.accounts.get(id);
        if (account == null) throw fail(404, "account " + id + " not found");
        return account;
    }

    JsonObject createAccount(JsonObject body) {
        JsonObject in = unwrap(body, "account");
        if (Store.blank(optString(in, "name"))) throw fail(422, "name can't be blank");
        JsonObject account = new JsonObject();
        long id = store.newId();
        account.addProperty("id", id);
        account.addProperty("kind", "checking_account");
        account.add("description", JsonNull.INSTANCE);
        account.addProperty("archived", false);
        account.add("institution_id", JsonNull.INSTANCE);
        account.add("institution_name", JsonNull.INSTANCE);
        account.add("bank_key", JsonNull.INSTANCE);
        account.add("color", JsonNull.INSTANCE);
        account.addProperty("automatic", false);
        applyAccount(account, in);
        stamp(account);
        book.accounts.put(id, account);
        BigDecimal initial = optDecimal(in, "initial_amount_value");
        if (initial != null) setInitialAmount(account, cents(initial));
        return accountJson(account);
    }

    JsonObject updateAccount(long id, JsonObject body) {
        JsonObject account = account(id);
        JsonObject in = unwrap(body, "account");
        if (in.has("name") && Store.blank(optString(in, "name"))) throw fail(422, "name can't be blank");
        applyAccount(account, in);
        stamp(account);
        BigDecimal initial = optDecimal(in, "initial_amount_value");
        if (initial != null) setInitialAmount(account, cents(initial));
        return accountJson(account);
    }

    private void applyAccount(JsonObject account, JsonObject in) {
        if (in.has("kind")) account.addProperty("kind", accountKind(in.get("kind")));
        for (String key : new String[]{"name", "description", "institution_id", "institution_name", "color"}) {
            if (in.has(key)) {
                String value = optString(in, key);
                if (value == null) account.add(key, JsonNull.INSTANCE);
                else account.addProperty(key, value);
            }
        }
        if (in.has("archived")) account.addProperty("archived", optBool(in, "archived", false));
        account.add("bank_key", account.get("institution_id").deepCopy());
    }

    /** The account's initial amount is a done transaction of type InitialAmount on the account. */
    private void setInitialAmount(JsonObject account, long cents) {
        long accountId = account.get("id").getAsLong();
        String uuid = optString(account, "_initial_uuid");
        JsonObject t = uuid != null ? book.transactions.get(uuid) : null;
        if (t == null) {
            t = newTransaction(Store.newUuid());
            t.addProperty("type", INITIAL);
            t.addProperty("date", Store.today().toString());
            t.addProperty("done", true);
            t.addProperty("description_text", "Saldo inicial");
            putId(t, "account_id", accountId);
            book.transactions.put(t.get("uuid").getAsString(), t);
            account.addProperty("_initial_uuid", t.get("uuid").getAsString());
        }
        t.addProperty("amount_in_cents", cents);
        t.addProperty("activity_type", cents < 0 ? 0 : 1);
        stamp(t);
    }

    long balanceCents(long accountId, LocalDate until, boolean predicted) {
        long sum = 0;
        for (JsonObject t : book.transactions.values()) {
            if (!Long.valueOf(accountId).equals(optId(t, "account_id"))) continue;
            if (!predicted && !optBool(t, "done", false)) continue;
            if (until != null && dateOf(t).isAfter(until)) continue;
            sum += longOf(t, "amount_in_cents");
        }
        return sum;
    }

    JsonObject accountJson(JsonObject account) {
        JsonObject json = Store.publicCopy(account);
        long id = account.get("id").getAsLong();
        json.addProperty("balance", BigDecimal.valueOf(balanceCents(id, null, false), 2));
        boolean paysInvoices = false;
        for (JsonObject card : book.cards.values()) {
            if (Long.valueOf(id).equals(optId(card, "payment_account_id"))) paysInvoices = true;
        }
        json.addProperty("have_credit_card_invoice_payment", paysInvoices);
        String initial = optString(account, "_initial_uuid");
        if (initial != null && book.transactions.containsKey(initial)) {
            json.add("initial_amount", transactionJson(book.transactions.get(initial)));
        }
        return json;
    }

    /** Balances are always computed, so include_balances changes nothing. */
    JsonArray accounts() {
        JsonArray list = new JsonArray();
        for (JsonObject account : book.accounts.values()) list.add(accountJson(account));
        return list;
    }

    JsonArray balances() {
        JsonArray list = new JsonArray();
        for (JsonObject account : book.accounts.values()) {
            JsonObject balance = new JsonObject();
            long id = account.get("id").getAsLong();
            balance.addProperty("account_id", id);
            balance.addProperty("balance_in_cents", balanceCents(id, null, false));
            list.add(balance);
        }
        return list;
    }

    void deleteAccount(long id) {
        account(id);
        List<String> doomed = new ArrayList<>();
        for (JsonObject t : book.transactions.values()) {
            Long accountId = optId(t, "account_id");
            if (Long.valueOf(id).equals(accountId) || Long.valueOf(id).equals(optId(t, "credit_account_id"))
                    || Long.valueOf(id).equals(optId(t, "debit_account_id"))) {
                doomed.add(t.get("uuid").getAsString());
            }
        }
        for (String uuid : doomed) removeTransaction(uuid);
        for (Series series : book.series.values()) {
            JsonObject template = series.template;
            if (Long.valueOf(id).equals(optId(template, "account_id")) || Long.valueOf(id).equals(optId(template, "debit_account_id"))) {
                series.stopped = true;
            }
        }
        for (JsonObject card : book.cards.values()) {
            if (Long.valueOf(id).equals(optId(card, "payment_account_id"))) card.add("payment_account_id", JsonNull.INSTANCE);
        }
        book.accounts.remove(id);
    }

    // ---------------------------------------------------------------------------------------
    // Credit cards and invoices

    JsonObject card(long id) {
        JsonObject card = book.cards.get(id);
        if (card == null) throw fail(404, "credit card " + id + " not found");
        return card;
    }

    JsonObject createCard(JsonObject body) {
        JsonObject in = unwrap(body, "credit_card");
        if (Store.blank(optString(in, "name"))) throw fail(422, "name can't be blank");
        JsonObject card = new JsonObject();
        long id = store.newId();
        card.addProperty("id", id);
        card.addProperty("flag_key", "");
        card.add("institution_id", JsonNull.INSTANCE);
        card.add("institution_name", JsonNull.INSTANCE);
        card.add("color", JsonNull.INSTANCE);
        card.addProperty("automatic", false);
        card.addProperty("archived", false);
        card.addProperty("billing_cycle_day", 1);
        card.addProperty("billing_due_day", 10);
        card.addProperty("limit_in_cents", 0);
        card.add("payment_account_id", JsonNull.INSTANCE);
        applyCard(card, in);
        stamp(card);
        book.cards.put(id, card);
        return cardJson(card);
    }

    JsonObject updateCard(long id, JsonObject body) {
        JsonObject card = card(id);
        JsonObject in = unwrap(body, "credit_card");
        if (in.has("name") && Store.blank(optString(in, "name"))) throw fail(422, "name can't be blank");
        applyCard(card, in);
        stamp(card);
        return cardJson(card);
    }

    private void applyCard(JsonObject card, JsonObject in) {
        for (String key : new String[]{"name", "institution_id", "institution_name", "color"}) {
            if (in.has(key)) {
                String value = optString(in, key);
                if (value == null) card.add(key, JsonNull.INSTANCE);
                else card.addProperty(key, value);
            }
        }
        if (in.has("archived")) card.addProperty("archived", optBool(in, "archived", false));
        for (String key : new String[]{"billing_cycle_day", "billing_due_day"}) {
            if (in.has(key)) {
                Long day = optLong(in, key);
                if (day == null || day < 1 || day > 31) throw fail(422, key + " must be a day of the month (1-31)");
                card.addProperty(key, day);
            }
        }
        if (in.has("payment_account_id")) {
            Long accountId = optId(in, "payment_account_id");
            if (accountId != null) account(accountId);
            putId(card, "payment_account_id", accountId);
        }
        if (in.has("limit")) {
            BigDecimal limit = optDecimal(in, "limit");
            card.addProperty("limit_in_cents", limit == null ? 0 : cents(limit));
        }
    }

    JsonObject cardJson(JsonObject card) {
        JsonObject json = Store.publicCopy(card);
        long id = card.get("id").getAsLong();
        boolean paid = false;
        for (JsonObject t : book.transactions.values()) {
            if (PAYMENT.equals(optString(t, "type")) && Long.valueOf(id).equals(optId(t, "paid_credit_card_id"))) paid = true;
        }
        json.addProperty("have_credit_card_invoice_payment", paid);
        return json;
    }

    JsonArray cards() {
        JsonArray list = new JsonArray();
        for (JsonObject card : book.cards.values()) list.add(cardJson(card));
        return list;
    }

    void deleteCard(long id) {
        card(id);
        List<String> doomed = new ArrayList<>();
        for (JsonObject t : book.transactions.values()) {
            if (Long.valueOf(id).equals(optId(t, "credit_card_id")) || Long.valueOf(id).equals(optId(t, "paid_credit_card_id"))) {
                doomed.add(t.get("uuid").getAsString());
            }
        }
        for (String uuid : doomed) removeTransaction(uuid);
        for (Series series : book.series.values()) {
            if (Long.valueOf(id).equals(optId(series.template, "credit_card_id"))) series.stopped = true;
        }
        book.cards.remove(id);
    }

    /** Invoice ids are month indexes from January 2000 (the app's AppUtils.getMonthIndex). */
    static int monthIndex(LocalDate date) {
        return (date.getYear() - 2000) * 12 + date.getMonthValue() - 1;
    }

    static LocalDate monthStart(int index) {
        return LocalDate.of(2000, 1, 1).plusMonths(index);
    }

    /** The invoice a purchase on this date belongs to, as the app's AppUtils.getInvoiceId counts it. */
    static int invoiceFor(JsonObject card, LocalDate date) {
        int cycle = card.get("billing_cycle_day").getAsInt();
        int due = card.get("billing_due_day").getAsInt();
        LocalDate month = date.withDayOfMonth(1);
        if (cycle > due) month = month.plusMonths(1);
        if (date.getDayOfMonth() > cycle) month = month.plusMonths(1);
        return monthIndex(month);
    }

    static LocalDate dueDate(JsonObject card, int invoice) {
        LocalDate month = monthStart(invoice);
        return month.withDayOfMonth(Math.min(card.get("billing_due_day").getAsInt(), month.lengthOfMonth()));
    }

    static LocalDate closingDate(JsonObject card, int invoice) {
        LocalDate month = monthStart(invoice);
        if (card.get("billing_cycle_day").getAsInt() > card.get("billing_due_day").getAsInt()) month = month.minusMonths(1);
        return month.withDayOfMonth(Math.min(card.get("billing_cycle_day").getAsInt(), month.lengthOfMonth()));
    }

    static final class InvoiceSum {
        int id;
        long amount;
        long payments;
        long previous;
        long balance;
        final List<JsonObject> transactions = new ArrayList<>();
        final List<JsonObject> paymentList = new ArrayList<>();

        boolean paid() {
            return balance >= 0 && (amount != 0 || payments != 0 || previous != 0);
        }
    }

    /** The card's invoices that have purchases or payments, in order, each with what it carries over. */
    TreeMap<Integer, InvoiceSum> invoices(long cardId) {
        TreeMap<Integer, InvoiceSum> sums = new TreeMap<>();
        for (JsonObject t : book.transactions.values()) {
            if (PAYMENT.equals(optString(t, "type"))) {
                if (Long.valueOf(cardId).equals(optId(t, "paid_credit_card_id"))) {
                    InvoiceSum sum = sums.computeIfAbsent((int) longOf(t, "paid_credit_card_invoice_id"), k -> new InvoiceSum());
                    sum.payments += Math.abs(longOf(t, "amount_in_cents"));
                    sum.paymentList.add(t);
                    continue;
                }
            }
            if (Long.valueOf(cardId).equals(optId(t, "credit_card_id"))) {
                InvoiceSum sum = sums.computeIfAbsent((int) longOf(t, "credit_card_invoice_id"), k -> new InvoiceSum());
                sum.amount += longOf(t, "amount_in_cents");
                sum.transactions.add(t);
            }
        }
        long carried = 0;
        for (Map.Entry<Integer, InvoiceSum> entry : sums.entrySet()) {
            InvoiceSum sum = entry.getValue();
            sum.id = entry.getKey();
            sum.previous = Math.min(carried, 0);
            sum.balance = sum.previous + sum.amount + sum.payments;
            carried = sum.balance;
        }
        return sums;
    }

    private InvoiceSum invoiceSum(long cardId, int invoice) {
        TreeMap<Integer, InvoiceSum> sums = invoices(cardId);
        InvoiceSum sum = sums.get(invoice);
        if (sum == null) {
            sum = new InvoiceSum();
            sum.id = invoice;
            Map.Entry<Integer, InvoiceSum> before = sums.lowerEntry(invoice);
            sum.previous = before == null ? 0 : Math.min(before.getValue().balance, 0);
            sum.balance = sum.previous;
        }
        return sum;
    }

    JsonObject invoiceJson(long cardId, int invoice) {
        JsonObject card = card(cardId);
        materialize(dueDate(card, invoice));
        InvoiceSum sum = invoiceSum(cardId, invoice);
        JsonObject json = new JsonObject();
        json.addProperty("invoice_id", invoice);
        json.addProperty("credit_card_id", cardId);
        json.addProperty("closing_date", closingDate(card, invoice).toString());
        json.addProperty("date", dueDate(card, invoice).toString());
        json.addProperty("amount_cents", sum.amount);
        json.addProperty("payment_amount_cents", sum.payments);
        json.addProperty("balance_cents", sum.balance);
        json.addProperty("previous_balance_cents", sum.previous);
        json.addProperty("paid", sum.paid());
        json.addProperty("automatic", false);
        JsonArray transactions = new JsonArray();
        sum.transactions.sort(BY_DATE);
        for (JsonObject t : sum.transactions) transactions.add(transactionJson(t));
        json.add("transactions", transactions);
        JsonArray payments = new JsonArray();
        for (JsonObject t : sum.paymentList) payments.add(transactionJson(t));
        json.add("payments", payments);
        return json;
    }

    /** Per card: its open invoice (the one today's purchases go to) and the limit left. */
    JsonArray cardDetails() {
        materialize(Store.today());
        JsonArray list = new JsonArray();
        for (JsonObject card : book.cards.values()) {
            long id = card.get("id").getAsLong();
            int current = invoiceFor(card, Store.today());
            InvoiceSum sum = invoiceSum(id, current);
            long used = 0;
            for (InvoiceSum each : invoices(id).values()) used += each.amount + each.payments;
            JsonObject detail = new JsonObject();
            detail.addProperty("credit_card_id", id);
            detail.addProperty("current_invoice_id", current);
            detail.addProperty("current_invoice_date", dueDate(card, current).toString());
            detail.addProperty("current_invoice_in_cents", sum.balance);
            detail.addProperty("limit_available_in_cents", longOf(card, "limit_in_cents") + used);
            list.add(detail);
        }
        return list;
    }

    JsonObject createPayment(long cardId, int invoice, JsonObject body) {
        JsonObject card = card(cardId);
        JsonObject in = unwrap(body, "invoice_payment");
        BigDecimal amount = optDecimal(in, "amount");
        if (amount == null || amount.signum() == 0) throw fail(422, "amount must be given");
        long cents = cents(amount.abs());
        JsonObject t = newTransaction(Store.newUuid());
        t.addProperty("type", PAYMENT);
        t.addProperty("date", parseDate(optString(in, "date"), "date").toString());
        t.addProperty("amount_in_cents", -cents);
        t.addProperty("activity_type", in.has("activity_type") ? (int) longOf(in, "activity_type") : 0);
        t.addProperty("done", true);
        t.addProperty("description_text", "Pagamento da fatura " + optString(card, "name"));
        Long tag = optId(in, "tag_id");
        if (tag != null) category(tag);
        putId(t, "tag_id", tag != null ? tag : systemCategory(Store.GROUP_INVOICE_PAYMENT));
        Long accountId = optId(in, "account_id");
        Long payingCard = optId(in, "credit_card_id");
        if (accountId != null) {
            account(accountId);
            putId(t, "account_id", accountId);
            putId(t, "payment_account_id", accountId);
        } else if (payingCard != null) {
            JsonObject other = card(payingCard);
            putId(t, "credit_card_id", payingCard);
            t.addProperty("credit_card_invoice_id", invoiceFor(other, dateOf(t)));
        } else {
            throw fail(422, "account_id or credit_card_id must be given");
        }
        putId(t, "paid_credit_card_id", cardId);
        t.addProperty("paid_credit_card_invoice_id", invoice);
        stamp(t);
        book.transactions.put(t.get("uuid").getAsString(), t);
        return transactionJson(t);
    }

    void deletePayment(long cardId, int invoice, String uuid) {
        card(cardId);
        JsonObject t = book.transactions.get(uuid);
        if (t == null || !PAYMENT.equals(optString(t, "type")) || !Long.valueOf(cardId).equals(optId(t, "paid_credit_card_id"))
                || longOf(t, "paid_credit_card_invoice_id") != invoice) {
            throw fail(404, "payment " + uuid + " not found");
        }
        book.transactions.remove(uuid);
    }

    /** The bill of each invoice with purchases, as the entry of type CreditCardInvoice the app lists. */
    private List<JsonObject> invoiceEntries(LocalDate start, LocalDate end) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject card : book.cards.values()) {
            long cardId = card.get("id").getAsLong();
            for (InvoiceSum sum : invoices(cardId).values()) {
                if (sum.amount == 0) continue;
                LocalDate due = dueDate(card, sum.id);
                if (due.isBefore(start) || due.isAfter(end)) continue;
                JsonObject entry = newTransaction(java.util.UUID.nameUUIDFromBytes(
                        ("invoice:" + book.id + ":" + cardId + ":" + sum.id).getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString());
                entry.addProperty("type", INVOICE);
                entry.addProperty("date", due.toString());
                entry.addProperty("billing_date", due.toString());
                entry.addProperty("description_text", optString(card, "name"));
                entry.addProperty("amount_in_cents", sum.amount + Math.min(sum.previous, 0));
                entry.addProperty("activity_type", 0);
                entry.addProperty("done", sum.paid());
                putId(entry, "credit_card_id", cardId);
                entry.addProperty("credit_card_invoice_id", sum.id);
                putId(entry, "payment_account_id", optId(card, "payment_account_id"));
                entry.add("created_at", card.get("created_at"));
                entry.add("updated_at", card.get("updated_at"));
                entries.add(entry);
            }
        }
        return entries;
    }

    // ---------------------------------------------------------------------------------------
    // Categories and tags

    JsonObject category(long id) {
        JsonObject category = book.categories.get(id);
        if (category == null) throw fail(404, "category " + id + " not found");
        return category;
    }

    Long systemCategory(String groupId) {
        for (JsonObject category : book.categories.values()) {
            if (groupId.equals(optString(category, "group_id"))) return category.get("id").getAsLong();
        }
        return null;
    }

    JsonArray categories() {
        JsonArray list = new JsonArray();
        for (JsonObject category : book.categories.values()) list.add(Store.publicCopy(category));
        return list;
    }

    JsonObject createCategory(JsonObject body) {
        JsonObject in = unwrap(body, "category");
        String name = optString(in, "name");
        if (Store.blank(name)) throw fail(422, "name can't be blank");
        Long parentId = optId(in, "parent_id");
        JsonObject parent = parentId != null ? category(parentId) : null;
        if (parent != null && optId(parent, "parent_id") != null) throw fail(422, "parent_id must name a top-level category");
        String group = Store.blank(optString(in, "group_id")) ? "none" : optString(in, "group_id");
        int kind = parent != null ? parent.get("kind").getAsInt()
                : !optBool(book.account, "fixed_categories", false) ? -1 : group.startsWith("ear_") ? 1 : 0;
        JsonObject category = store.category(book, name.trim(), group, kind,
                Store.blank(optString(in, "color")) ? "828282" : optString(in, "color"), false);
        putId(category, "parent_id", parentId);
        category.addProperty("essential", optBool(in, "essential", false));
        category.addProperty("available", optBool(in, "available", true));
        return Store.publicCopy(category);
    }

    JsonObject updateCategory(long id, JsonObject body) {
        JsonObject category = category(id);
        JsonObject in = unwrap(body, "category");
        if (in.has("name")) {
            if (Store.blank(optString(in, "name"))) throw fail(422, "name can't be blank");
            category.addProperty("name", optString(in, "name").trim());
        }
        if (in.has("color") && !Store.blank(optString(in, "color"))) category.addProperty("color", optString(in, "color"));
        if (in.has("group_id") && !Store.blank(optString(in, "group_id"))) category.addProperty("group_id", optString(in, "group_id"));
        if (in.has("essential")) category.addProperty("essential", optBool(in, "essential", false));
        if (in.has("available")) category.addProperty("available", optBool(in, "available", true));
        if (in.has("parent_id")) {
            Long parentId = optId(in, "parent_id");
            if (parentId != null) {
                if (parentId == id) throw fail(422, "a category can't be its own parent");
                JsonObject parent = category(parentId);
                if (optId(parent, "parent_id") != null) throw fail(422, "parent_id must name a top-level category");
                category.addProperty("kind", parent.get("kind").getAsInt());
            }
            putId(category, "parent_id", parentId);
        }
        stamp(category);
        return Store.publicCopy(category);
    }

    /** The category and its subcategories. */
    Set<Long> family(long id) {
        Set<Long> ids = new HashSet<>();
        ids.add(id);
        for (JsonObject category : book.categories.values()) {
            if (Long.valueOf(id).equals(optId(category, "parent_id"))) ids.add(category.get("id").getAsLong());
        }
        return ids;
    }

    /** Deletes the category and its subcategories; their transactions and budgets move to the substitute. */
    void deleteCategory(long id, Long substituteId) {
        category(id);
        Set<Long> doomed = family(id);
        Long substitute = substituteId != null && book.categories.containsKey(substituteId) && !doomed.contains(substituteId)
                ? substituteId : null;
        for (JsonObject t : book.transactions.values()) {
            if (doomed.contains(optId(t, "tag_id"))) {
                putId(t, "tag_id", substitute);
                stamp(t);
            }
        }
        for (Series series : book.series.values()) {
            if (doomed.contains(optId(series.template, "tag_id"))) putId(series.template, "tag_id", substitute);
        }
        for (Map<Long, JsonObject> budgets : List.of(book.budgets21, book.budgets22)) {
            Iterator<JsonObject> it = budgets.values().iterator();
            while (it.hasNext()) {
                JsonObject budget = it.next();
                if (doomed.contains(optId(budget, "category_id"))) {
                    if (substitute == null) it.remove();
                    else putId(budget, "category_id", substitute);
                }
            }
        }
        for (Long each : doomed) book.categories.remove(each);
    }

    JsonArray updateEssentials(JsonObject body) {
        Set<Long> ids = new HashSet<>();
        if (body.has("essential_ids") && body.get("essential_ids").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("essential_ids")) ids.add(e.getAsLong());
        }
        for (Long id : ids) category(id);
        for (JsonObject category : book.categories.values()) {
            boolean essential = ids.contains(category.get("id").getAsLong());
            if (optBool(category, "essential", false) != essential) {
                category.addProperty("essential", essential);
                stamp(category);
            }
        }
        return categories();
    }

    JsonObject tag(long uid) {
        JsonObject tag = book.tags.get(uid);
        if (tag == null) throw fail(404, "tag " + uid + " not found");
        return tag;
    }

    JsonObject tagByName(String name, boolean create) {
        for (JsonObject tag : book.tags.values()) {
            if (tag.get("name").getAsString().equalsIgnoreCase(name)) return tag;
        }
        if (!create) return null;
        JsonObject tag = new JsonObject();
        long uid = store.newId();
        tag.addProperty("uid", uid);
        tag.addProperty("entity_id", book.id);
        tag.addProperty("name", name);
        stamp(tag);
        book.tags.put(uid, tag);
        return tag;
    }

    JsonArray tags() {
        JsonArray list = new JsonArray();
        for (JsonObject tag : book.tags.values()) list.add(tag.deepCopy());
        return list;
    }

    JsonObject createTag(JsonObject body) {
        String name = optString(unwrap(body, "tag"), "name");
        if (Store.blank(name)) throw fail(422, "name can't be blank");
        return tagByName(name.trim(), true).deepCopy();
    }

    JsonObject updateTag(long uid, JsonObject body) {
        JsonObject tag = tag(uid);
        String name = optString(unwrap(body, "tag"), "name");
        if (Store.blank(name)) throw fail(422, "name can't be blank");
        JsonObject other = tagByName(name.trim(), false);
        if (other != null && other != tag) throw fail(422, "name has already been taken");
        tag.addProperty("name", name.trim());
        stamp(tag);
        return tag.deepCopy();
    }

    void deleteTag(long uid) {
        tag(uid);
        book.tags.remove(uid);
        for (JsonObject t : book.transactions.values()) removeTagUid(t, uid);
        for (Series series : book.series.values()) removeTagUid(series.template, uid);
    }

    private static void removeTagUid(JsonObject t, long uid) {
        JsonArray uids = t.getAsJsonArray("_tag_uids");
        if (uids == null) return;
        JsonArray kept = new JsonArray();
        for (JsonElement e : uids) if (e.getAsLong() != uid) kept.add(e);
        t.add("_tag_uids", kept);
    }

    // ---------------------------------------------------------------------------------------
    // Transactions

    static final Comparator<JsonObject> BY_DATE = Comparator
            .comparing((JsonObject t) -> t.get("date").getAsString())
            .thenComparing(t -> t.get("created_at").getAsString())
            .thenComparing(t -> t.get("uuid").getAsString());

    /** Every key the app's TransactionJsonAdapter reads, with its empty value. */
    JsonObject newTransaction(String uuid) {
        JsonObject t = new JsonObject();
        t.addProperty("uuid", uuid);
        t.addProperty("date", Store.today().toString());
        t.add("billing_date", JsonNull.INSTANCE);
        t.add("first_occurrence_date", JsonNull.INSTANCE);
        t.addProperty("description_text", "");
        t.addProperty("amount_in_cents", 0);
        t.addProperty("activity_type", 0);
        for (String key : new String[]{"tag_id", "account_id"}) t.add(key, JsonNull.INSTANCE);
        t.addProperty("done", false);
        t.add("repeat_index", JsonNull.INSTANCE);
        t.add("repeat_total", JsonNull.INSTANCE);
        t.addProperty("recurring", false);
        t.addProperty("limited", false);
        for (String key : new String[]{"credit_card_id", "credit_card_invoice_id", "paid_credit_card_id",
                "paid_credit_card_invoice_id", "payment_account_id", "credit_account_id", "debit_account_id"}) {
            t.add(key, JsonNull.INSTANCE);
        }
        t.addProperty("type", PLAIN);
        t.addProperty("has_observation", false);
        t.add("observation", JsonNull.INSTANCE);
        t.add("related_transaction_uuid", JsonNull.INSTANCE);
        String now = Store.now();
        t.addProperty("created_at", now);
        t.addProperty("updated_at", now);
        t.add("latitude", JsonNull.INSTANCE);
        t.add("longitude", JsonNull.INSTANCE);
        t.addProperty("automatic", false);
        t.add("attachments", new JsonArray());
        t.add("_tag_uids", new JsonArray());
        return t;
    }

    JsonObject transactionJson(JsonObject t) {
        JsonObject json = Store.publicCopy(t);
        JsonArray tags = new JsonArray();
        JsonArray uids = t.getAsJsonArray("_tag_uids");
        if (uids != null) {
            for (JsonElement uid : uids) {
                JsonObject tag = book.tags.get(uid.getAsLong());
                if (tag != null) tags.add(tag.deepCopy());
            }
        }
        json.add("tags", tags);
        return json;
    }

    JsonObject transaction(String uuid) {
        JsonObject t = book.transactions.get(uuid);
        if (t == null) throw fail(404, "transaction " + uuid + " not found");
        return t;
    }

    JsonObject observation(String uuid) {
        JsonObject t = transaction(uuid);
        JsonObject json = new JsonObject();
        json.addProperty("uuid", uuid);
        json.add("observation", t.get("observation").deepCopy());
        return json;
    }

    /**
     * Copies what the app sends (TransactionJsonAdapter.serialize) into the stored form. shared: only
     * the fields that an update of several occurrences passes on (not the date, done, invoice, files).
     */
    private void applyTransaction(JsonObject t, JsonObject in, boolean shared) {
        if (in.has("description")) t.addProperty("description_text", Store.blank(optString(in, "description")) ? "" : optString(in, "description"));
        if (in.has("type") && !Store.blank(optString(in, "type"))) t.addProperty("type", optString(in, "type"));
        if (in.has("amount_in_cents")) t.addProperty("amount_in_cents", longOf(in, "amount_in_cents"));
        // An amount given in units (the key invoice payments use) is taken when no cents are given.
        else if (optDecimal(in, "amount") != null) t.addProperty("amount_in_cents", cents(optDecimal(in, "amount")));
        if (in.has("activity_type")) {
            long activity = longOf(in, "activity_type");
            t.addProperty("activity_type", activity == 1 ? 1 : 0);
        }
        if (in.has("tag_id")) {
            Long tag = optId(in, "tag_id");
            if (tag != null) category(tag);
            putId(t, "tag_id", tag);
        }
        if (in.has("account_id")) {
            Long accountId = optId(in, "account_id");
            if (accountId != null) account(accountId);
            putId(t, "account_id", accountId);
        }
        if (in.has("credit_card_id")) {
            Long cardId = optId(in, "credit_card_id");
            if (cardId != null) card(cardId);
            putId(t, "credit_card_id", cardId);
        }
        for (String key : new String[]{"credit_account_id", "debit_account_id"}) {
            if (in.has(key)) {
                Long accountId = optId(in, key);
                if (accountId != null) account(accountId);
                putId(t, key, accountId);
            }
        }
        if (in.has("observation")) {
            String observation = optString(in, "observation");
            if (Store.blank(observation)) {
                t.add("observation", JsonNull.INSTANCE);
                t.addProperty("has_observation", false);
            } else {
                t.addProperty("observation", observation);
                t.addProperty("has_observation", true);
            }
        }
        if (in.has("joined_tags")) {
            JsonArray uids = new JsonArray();
            String joined = optString(in, "joined_tags");
            if (joined != null) {
                for (String name : joined.split(",")) {
                    if (!name.trim().isEmpty()) uids.add(tagByName(name.trim(), true).get("uid").getAsLong());
                }
            }
            t.add("_tag_uids", uids);
        }
        if (shared) return;
        if (in.has("date")) t.addProperty("date", parseDate(optString(in, "date"), "date").toString());
        if (in.has("done")) t.addProperty("done", optBool(in, "done", false));
        for (String key : new String[]{"latitude", "longitude"}) {
            if (in.has(key)) {
                BigDecimal value = optDecimal(in, key);
                if (value == null || value.signum() == 0) t.add(key, JsonNull.INSTANCE);
                else t.addProperty(key, value.doubleValue());
            }
        }
        if (in.has("credit_card_invoice_id")) putId(t, "credit_card_invoice_id", optId(in, "credit_card_invoice_id"));
        if (in.has("attachments_attributes") && in.get("attachments_attributes").isJsonArray()) {
            JsonArray attachments = t.getAsJsonArray("attachments");
            for (JsonElement e : in.getAsJsonArray("attachments_attributes")) {
                JsonObject a = e.getAsJsonObject();
                if (optBool(a, "_destroy", false)) {
                    Long id = optLong(a, "id");
                    JsonArray kept = new JsonArray();
                    for (JsonElement old : attachments) if (id == null || old.getAsJsonObject().get("id").getAsLong() != id) kept.add(old);
                    attachments = kept;
                    continue;
                }
                // The app sends its whole list again on every update; a transaction keeps one file per name.
                boolean known = false;
                for (JsonElement old : attachments) known |= old.getAsJsonObject().get("file_file_name").equals(a.get("file_file_name"));
                if (known) continue;
                JsonObject attachment = new JsonObject();
                attachment.addProperty("id", store.newId());
                attachment.addProperty("attachable_type", "Transaction");
                attachment.addProperty("attachable_uuid", t.get("uuid").getAsString());
                attachment.add("file_file_url", a.has("file_file_url") ? a.get("file_file_url") : JsonNull.INSTANCE);
                attachment.add("file_file_name", a.has("file_file_name") ? a.get("file_file_name") : JsonNull.INSTANCE);
                attachment.add("file_human_type", a.has("file_human_type") ? a.get("file_human_type") : JsonNull.INSTANCE);
                attachment.add("file_content_type", JsonNull.INSTANCE);
                attachment.addProperty("_destroy", false);
                stamp(attachment);
                attachments.add(attachment);
            }
            t.add("attachments", attachments);
        }
    }

    /** Makes a stored transaction consistent: card invoice, transfer sides, system categories. */
    private void normalize(JsonObject t) {
        String type = optString(t, "type");
        Long cardId = optId(t, "credit_card_id");
        if (TRANSFER.equals(type)) {
            Long source = optId(t, "credit_account_id");
            Long destination = optId(t, "debit_account_id");
            if (source == null) source = optId(t, "account_id");
            if (source == null || destination == null) throw fail(422, "a transference needs credit_account_id and debit_account_id");
            if (source.equals(destination)) throw fail(422, "a transference needs two different accounts");
            putId(t, "credit_account_id", source);
            putId(t, "account_id", source);
            t.addProperty("amount_in_cents", -Math.abs(longOf(t, "amount_in_cents")));
            t.addProperty("activity_type", 0);
            t.add("credit_card_id", JsonNull.INSTANCE);
            cardId = null;
            if (optId(t, "tag_id") == null) putId(t, "tag_id", systemCategory(Store.GROUP_TRANSFERENCE));
            t.addProperty("related_transaction_uuid", t.get("uuid").getAsString());
        }
        if (PLAIN.equals(type)) {
            // Expenses are stored negative and earnings positive, whichever sign was sent.
            long amount = Math.abs(longOf(t, "amount_in_cents"));
            t.addProperty("amount_in_cents", longOf(t, "activity_type") == 1 ? amount : -amount);
        }
        if (cardId != null) {
            JsonObject card = card(cardId);
            t.add("account_id", JsonNull.INSTANCE);
            if (optId(t, "credit_card_invoice_id") == null) t.addProperty("credit_card_invoice_id", invoiceFor(card, dateOf(t)));
            int invoice = (int) longOf(t, "credit_card_invoice_id");
            t.addProperty("billing_date", dueDate(card, invoice).toString());
            if (!PAYMENT.equals(type)) putId(t, "payment_account_id", optId(card, "payment_account_id"));
        } else if (!PAYMENT.equals(type)) {
            t.add("credit_card_invoice_id", JsonNull.INSTANCE);
            t.add("billing_date", JsonNull.INSTANCE);
            t.add("payment_account_id", JsonNull.INSTANCE);
            if (optId(t, "account_id") == null) throw fail(422, "account_id or credit_card_id must be given");
        }
    }

    /** The receiving side of a transfer: the debit account gets the amount as an earning. */
    private void mirrorTransfer(JsonObject main) {
        String mainUuid = main.get("uuid").getAsString();
        JsonObject side = counterpartOf(mainUuid);
        if (side == null) {
            side = newTransaction(Store.newUuid());
            book.transactions.put(side.get("uuid").getAsString(), side);
        }
        for (String key : new String[]{"date", "billing_date", "first_occurrence_date", "description_text", "tag_id", "done",
                "repeat_index", "repeat_total", "recurring", "limited", "credit_account_id", "debit_account_id", "type",
                "has_observation", "observation", "latitude", "longitude", "_tag_uids"}) {
            side.add(key, main.get(key).deepCopy());
        }
        side.addProperty("amount_in_cents", Math.abs(longOf(main, "amount_in_cents")));
        side.addProperty("activity_type", 1);
        side.add("account_id", main.get("debit_account_id").deepCopy());
        side.addProperty("related_transaction_uuid", mainUuid);
        side.addProperty("_side", true);
        stamp(side);
    }

    private JsonObject counterpartOf(String mainUuid) {
        for (JsonObject t : book.transactions.values()) {
            if (optBool(t, "_side", false) && mainUuid.equals(optString(t, "related_transaction_uuid"))) return t;
        }
        return null;
    }

    private void removeTransaction(String uuid) {
        JsonObject t = book.transactions.remove(uuid);
        if (t == null) return;
        if (TRANSFER.equals(optString(t, "type")) && !optBool(t, "_side", false)) {
            JsonObject side = counterpartOf(uuid);
            if (side != null) book.transactions.remove(side.get("uuid").getAsString());
        }
    }

    JsonObject createTransaction(JsonObject body) {
        if (body.has("invoice_payment")) {
            throw fail(422, "an invoice payment is made with POST credit_cards/{card}/invoices/{invoice}/payments");
        }
        JsonObject in = unwrap(body, "transaction");
        String uuid = optString(in, "uuid");
        if (Store.blank(uuid)) uuid = Store.newUuid();
        if (book.transactions.containsKey(uuid)) return updateTransaction(uuid, body);
        if (!in.has("date")) throw fail(422, "date can't be blank");
        JsonObject t = newTransaction(uuid);
        applyTransaction(t, in, false);
        normalize(t);
        stamp(t);
        book.transactions.put(uuid, t);
        startRecurrence(t, in);
        if (TRANSFER.equals(optString(t, "type"))) mirrorTransfer(t);
        return transactionJson(t);
    }

    JsonObject updateTransaction(String uuid, JsonObject body) {
        JsonObject t = transaction(uuid);
        if (body.has("invoice_payment")) {
            if (!PAYMENT.equals(optString(t, "type"))) throw fail(422, "transaction " + uuid + " is not an invoice payment");
            JsonObject in = unwrap(body, "invoice_payment");
            if (in.has("date")) t.addProperty("date", parseDate(optString(in, "date"), "date").toString());
            BigDecimal amount = optDecimal(in, "amount");
            if (amount != null && amount.signum() != 0) t.addProperty("amount_in_cents", -cents(amount.abs()));
            Long accountId = optId(in, "account_id");
            if (accountId != null) {
                account(accountId);
                putId(t, "account_id", accountId);
                putId(t, "payment_account_id", accountId);
            }
            if (in.has("tag_id")) {
                Long tag = optId(in, "tag_id");
                if (tag != null) category(tag);
                putId(t, "tag_id", tag != null ? tag : systemCategory(Store.GROUP_INVOICE_PAYMENT));
            }
            stamp(t);
            return transactionJson(t);
        }
        JsonObject in = unwrap(body, "transaction");
        if (optBool(t, "_side", false)) {
            // The receiving side of a transfer: the change goes to the main side, which is mirrored back.
            JsonObject main = transaction(optString(t, "related_transaction_uuid"));
            JsonObject toMain = in.deepCopy();
            toMain.remove("uuid");
            toMain.remove("account_id");
            if (in.has("amount_in_cents")) toMain.addProperty("amount_in_cents", -Math.abs(longOf(in, "amount_in_cents")));
            toMain.remove("activity_type");
            updateTransaction(main.get("uuid").getAsString(), toMain);
            return transactionJson(counterpartOf(main.get("uuid").getAsString()));
        }
        String mode = optString(in, "recurrence_update");
        LocalDate before = dateOf(t);
        applyTransaction(t, in, false);
        normalize(t);
        stamp(t);
        if (TRANSFER.equals(optString(t, "type"))) {
            mirrorTransfer(t);
        } else {
            JsonObject side = counterpartOf(uuid);
            if (side != null) book.transactions.remove(side.get("uuid").getAsString());
            t.add("related_transaction_uuid", JsonNull.INSTANCE);
        }
        Series series = book.series.get(optString(t, "_series"));
        if (series != null && ("update_future".equals(mode) || "update_all".equals(mode))) {
            long shift = ChronoUnit.DAYS.between(before, dateOf(t));
            series.shiftDays += shift;
            int seq = t.get("_seq").getAsInt();
            for (JsonObject other : new ArrayList<>(book.transactions.values())) {
                if (other == t || !series.id.equals(optString(other, "_series"))) continue;
                if ("update_future".equals(mode) && other.get("_seq").getAsInt() < seq) continue;
                applyTransaction(other, in, true);
                if (shift != 0) {
                    other.addProperty("date", dateOf(other).plusDays(shift).toString());
                    if (optId(other, "credit_card_id") != null) {
                        JsonObject card = card(optId(other, "credit_card_id"));
                        other.addProperty("credit_card_invoice_id", invoiceOf(series, card, other.get("_seq").getAsInt(), dateOf(other)));
                    }
                }
                normalize(other);
                stamp(other);
                if (TRANSFER.equals(optString(other, "type"))) mirrorTransfer(other);
            }
            applyTransaction(series.template, in, true);
        } else if (series == null) {
            startRecurrence(t, in);
        }
        return transactionJson(t);
    }

    JsonObject deleteTransaction(String uuid, JsonObject body) {
        JsonObject t = transaction(uuid);
        if (optBool(t, "_side", false)) t = transaction(optString(t, "related_transaction_uuid"));
        String mode = optString(body, "recurrence_update");
        JsonObject answer = transactionJson(t);
        Series series = book.series.get(optString(t, "_series"));
        List<String> doomed = new ArrayList<>();
        doomed.add(t.get("uuid").getAsString());
        if (series != null && ("update_future".equals(mode) || "update_all".equals(mode))) {
            int seq = t.get("_seq").getAsInt();
            for (JsonObject other : book.transactions.values()) {
                if (other == t || !series.id.equals(optString(other, "_series"))) continue;
                if ("update_future".equals(mode) && other.get("_seq").getAsInt() < seq) continue;
                doomed.add(other.get("uuid").getAsString());
            }
            series.stopped = true;
            if ("update_all".equals(mode)) book.series.remove(series.id);
        }
        for (String each : doomed) removeTransaction(each);
        return answer;
    }

    // ---------------------------------------------------------------------------------------
    // Recurrences

    private void startRecurrence(JsonObject t, JsonObject in) {
        boolean infinite = optBool(in, "infinite", false);
        boolean finite = optBool(in, "finite", false);
        if (!infinite && !finite) return;
        String frequency = optString(in, infinite ? "infinite_periodicity" : "finite_periodicity");
        if (frequency == null) frequency = "monthly";
        step(LocalDate.of(2000, 1, 1), frequency, 1);  // rejects an unknown periodicity
        int times = (int) longOf(in, "times");
        if (finite && times < 1) throw fail(422, "times must be at least 1");
        Series series = new Series();
        series.id = t.get("uuid").getAsString();
        series.frequency = frequency;
        series.anchor = dateOf(t);
        series.infinite = infinite;
        series.total = infinite ? 0 : times;
        series.generated = 1;
        Long cardId = optId(t, "credit_card_id");
        if (cardId != null) series.invoiceOffset = longOf(t, "credit_card_invoice_id") - invoiceFor(card(cardId), series.anchor);
        t.addProperty("_series", series.id);
        t.addProperty("_seq", 0);
        t.addProperty("first_occurrence_date", series.anchor.toString());
        t.addProperty("repeat_index", 1);
        t.addProperty("repeat_total", series.total);
        t.addProperty("recurring", infinite);
        t.addProperty("limited", !infinite);
        series.template = t.deepCopy();
        book.series.put(series.id, series);
        if (TRANSFER.equals(optString(t, "type"))) mirrorTransfer(t);
        while (!infinite && series.generated < series.total) generate(series);
        extend(series, Store.today().plusYears(1));
    }

    static LocalDate step(LocalDate anchor, String frequency, int n) {
        switch (frequency) {
            case "daily": return anchor.plusDays(n);
            case "weekly": return anchor.plusWeeks(n);
            case "biweekly": return anchor.plusWeeks(2L * n);
            case "monthly":
            case "accumulated": return anchor.plusMonths(n);
            case "bimonthly": return anchor.plusMonths(2L * n);
            case "trimonthly": return anchor.plusMonths(3L * n);
            case "sixmonthly": return anchor.plusMonths(6L * n);
            case "yearly": return anchor.plusYears(n);
            default: throw fail(422, "periodicity is not known: " + frequency);
        }
    }

    private void generate(Series series) {
        int n = series.generated;
        LocalDate date = step(series.anchor, series.frequency, n).plusDays(series.shiftDays);
        JsonObject t = series.template.deepCopy();
        String uuid = Store.newUuid();
        t.addProperty("uuid", uuid);
        t.addProperty("date", date.toString());
        t.addProperty("_seq", n);
        t.addProperty("repeat_index", n + 1);
        t.addProperty("done", false);
        t.add("attachments", new JsonArray());
        t.remove("created_at");
        Long cardId = optId(t, "credit_card_id");
        if (cardId != null) t.addProperty("credit_card_invoice_id", invoiceOf(series, card(cardId), n, date));
        normalize(t);
        stamp(t);
        book.transactions.put(uuid, t);
        if (TRANSFER.equals(optString(t, "type"))) mirrorTransfer(t);
        series.generated++;
    }

    /**
     * The invoice of occurrence n of a card's recurrence. A step of whole months (instalments) moves
     * the first invoice by as many months, so each lands on its own month's invoice: the date, cut
     * to a shorter month's end (31 Jan → 28 Feb), can fall before the closing day and back an invoice.
     */
    private static long invoiceOf(Series series, JsonObject card, int n, LocalDate date) {
        if (series.frequency.equals("daily") || series.frequency.contains("weekly")) return invoiceFor(card, date) + series.invoiceOffset;
        long months = monthIndex(step(LocalDate.of(2000, 1, 1), series.frequency, n));
        return invoiceFor(card, series.anchor.plusDays(series.shiftDays)) + months + series.invoiceOffset;
    }

    private void extend(Series series, LocalDate until) {
        if (!series.infinite || series.stopped) return;
        while (series.generated < 100000
                && !step(series.anchor, series.frequency, series.generated).plusDays(series.shiftDays).isAfter(until)) {
            generate(series);
        }
    }

    /** Open-ended recurrences are made up to a year ahead, or to the asked date if later. */
    void materialize(LocalDate until) {
        LocalDate horizon = Store.today().plusYears(1);
        if (until != null && until.isAfter(horizon)) horizon = until;
        for (Series series : new ArrayList<>(book.series.values())) extend(series, horizon);
    }

    // ---------------------------------------------------------------------------------------
    // Lists, alerts, overview

    JsonArray transactions(LocalDate start, LocalDate end) {
        materialize(end);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : book.transactions.values()) {
            LocalDate date = dateOf(t);
            if (!date.isBefore(start) && !date.isAfter(end)) found.add(t);
        }
        found.addAll(invoiceEntries(start, end));
        found.sort(BY_DATE);
        JsonArray list = new JsonArray();
        for (JsonObject t : found) list.add(transactionJson(t));
        return list;
    }

    /** Not done account transactions from a year ago to tomorrow (the app's alert window). */
    JsonArray alerts() {
        materialize(null);
        LocalDate from = Store.today().minusYears(1);
        LocalDate to = Store.today().plusDays(1);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : book.transactions.values()) {
            if (optBool(t, "done", false) || optId(t, "account_id") == null || optBool(t, "_side", false)) continue;
            String type = optString(t, "type");
            if (!PLAIN.equals(type) && !TRANSFER.equals(type)) continue;
            LocalDate date = dateOf(t);
            if (!date.isBefore(from) && !date.isAfter(to)) found.add(t);
        }
        found.sort(BY_DATE);
        JsonArray list = new JsonArray();
        for (JsonObject t : found) list.add(transactionJson(t));
        return list;
    }

    /**
     * Once a day, when account transactions are overdue or due by tomorrow and not done, a message
     * of kind "transactions_alerts" (the app's SectionRouter opens its alerts screen for it) that
     * carries them.
     */
    void postAlertMessage() {
        String day = Store.today().toString();
        if (book.alertDays.contains(day)) return;
        JsonArray overdue = new JsonArray();
        JsonArray nextExpenses = new JsonArray();
        JsonArray nextEarnings = new JsonArray();
        for (JsonElement e : alerts()) {
            JsonObject t = e.getAsJsonObject();
            if (dateOf(t).isBefore(Store.today())) overdue.add(t);
            else if (longOf(t, "amount_in_cents") < 0) nextExpenses.add(t);
            else nextEarnings.add(t);
        }
        if (overdue.size() + nextExpenses.size() + nextEarnings.size() == 0) return;
        book.alertDays.add(day);
        JsonObject alerts = new JsonObject();
        alerts.add("next_expenses", nextExpenses);
        alerts.add("next_earnings", nextEarnings);
        alerts.add("overdue_transactions", overdue);
        JsonObject author = new JsonObject();
        author.addProperty("name", "Ixreren");
        author.add("avatar_url", JsonNull.INSTANCE);
        JsonObject message = new JsonObject();
        long id = store.newId();
        message.addProperty("id", id);
        message.addProperty("subject", "Lançamentos pendentes");
        message.add("image_url", JsonNull.INSTANCE);
        message.addProperty("title", "Você tem lançamentos pendentes");
        message.addProperty("message", overdue.size() + " atrasado(s), " + (nextExpenses.size() + nextEarnings.size())
                + " para hoje ou amanhã.");
        message.add("author", author);
        message.addProperty("publish_at", Store.now());
        message.add("read_at", JsonNull.INSTANCE);
        message.addProperty("kind", "transactions_alerts");
        message.add("section_url", JsonNull.INSTANCE);
        message.addProperty("section_label", "Ver lançamentos");
        message.addProperty("app_section", "transactions_alerts");
        message.addProperty("pro_active", true);
        message.add("transactions_alerts", alerts);
        book.messages.put(id, message);
    }

    /** Card purchases count as made; other transactions when marked done. */
    static boolean settled(JsonObject t) {
        return optBool(t, "done", false) || optId(t, "credit_card_id") != null;
    }

    /**
     * The transactions that are earnings or expenses: no initial amounts, no invoice payments (the
     * card purchases count), and transfers only when one account is looked at.
     */
    private boolean counts(JsonObject t, Long accountId) {
        String type = optString(t, "type");
        if (INITIAL.equals(type)) return false;
        if (accountId == null) return !TRANSFER.equals(type) && !PAYMENT.equals(type);
        return accountId.equals(optId(t, "account_id"));
    }

    JsonObject overview(LocalDate start, LocalDate end, Long accountId) {
        if (accountId != null) account(accountId);
        materialize(end);
        long previous = 0, balance = 0, predictedBalance = 0, earnings = 0, predictedEarnings = 0, expenses = 0, predictedExpenses = 0;
        for (JsonObject t : book.transactions.values()) {
            LocalDate date = dateOf(t);
            long amount = longOf(t, "amount_in_cents");
            Long account = optId(t, "account_id");
            boolean onAccount = account != null && (accountId == null || accountId.equals(account));
            boolean done = optBool(t, "done", false);
            if (onAccount) {
                if (done && date.isBefore(start)) previous += amount;
                if (done && !date.isAfter(end)) balance += amount;
                if (!date.isAfter(end)) predictedBalance += amount;
            }
            if (date.isBefore(start) || date.isAfter(end) || !counts(t, accountId)) continue;
            if (amount > 0) {
                predictedEarnings += amount;
                if (settled(t)) earnings += amount;
            } else {
                predictedExpenses += amount;
                if (settled(t)) expenses += amount;
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("previous_balance_in_cents", previous);
        json.addProperty("balance_in_cents", balance);
        json.addProperty("predicted_balance_in_cents", predictedBalance);
        json.addProperty("earnings_in_cents", earnings);
        json.addProperty("predicted_earnings_in_cents", predictedEarnings);
        json.addProperty("expenses_in_cents", expenses);
        json.addProperty("predicted_expenses_in_cents", predictedExpenses);
        return json;
    }

    // ---------------------------------------------------------------------------------------
    // Reports

    /** The periods of [start, end] for a periodicity (the app's PeriodicityFrequency names). */
    static List<LocalDate[]> periods(LocalDate start, LocalDate end, String periodicity) {
        List<LocalDate[]> periods = new ArrayList<>();
        if (end.isBefore(start)) return periods;
        if (periodicity == null || periodicity.equals("accumulated")) {
            periods.add(new LocalDate[]{start, end});
            return periods;
        }
        int months;
        int days;
        switch (periodicity) {
            case "daily": days = 1; months = 0; break;
            case "weekly": days = 7; months = 0; break;
            case "biweekly": days = 14; months = 0; break;
            case "monthly": days = 0; months = 1; break;
            case "bimonthly": days = 0; months = 2; break;
            case "trimonthly": days = 0; months = 3; break;
            case "sixmonthly": days = 0; months = 6; break;
            case "yearly": days = 0; months = 12; break;
            default: throw fail(422, "periodicity is not known: " + periodicity);
        }
        LocalDate from = start;
        while (!from.isAfter(end) && periods.size() < 5000) {
            LocalDate to = days > 0 ? from.plusDays(days - 1) : from.withDayOfMonth(1).plusMonths(months).minusDays(1);
            if (to.isAfter(end)) to = end;
            periods.add(new LocalDate[]{from, to});
            from = to.plusDays(1);
        }
        return periods;
    }

    private static String label(LocalDate[] period, String periodicity) {
        if (periodicity == null || periodicity.equals("accumulated")) return FULL.format(period[0]) + " - " + FULL.format(period[1]);
        switch (periodicity) {
            case "daily":
            case "weekly":
            case "biweekly": return DAY_MONTH.format(period[0]);
            default: return MONTH_YEAR.format(period[0]);
        }
    }

    private List<JsonObject> reportTransactions(LocalDate start, LocalDate end, Long accountId, boolean predicted) {
        if (accountId != null) account(accountId);
        materialize(end);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : book.transactions.values()) {
            LocalDate date = dateOf(t);
            if (date.isBefore(start) || date.isAfter(end) || !counts(t, accountId)) continue;
            if (!predicted && !settled(t)) continue;
            found.add(t);
        }
        found.sort(BY_DATE);
        return found;
    }

    JsonObject generalReport(LocalDate start, LocalDate end, String periodicity, boolean predicted, Long accountId) {
        List<JsonObject> found = reportTransactions(start, end, accountId, predicted);
        JsonArray periods = new JsonArray();
        for (LocalDate[] period : periods(start, end, periodicity)) {
            long incomes = 0, outcomes = 0;
            for (JsonObject t : found) {
                LocalDate date = dateOf(t);
                if (date.isBefore(period[0]) || date.isAfter(period[1])) continue;
                long amount = longOf(t, "amount_in_cents");
                if (amount > 0) incomes += amount;
                else outcomes += amount;
            }
            long balance = 0;
            for (JsonObject account : book.accounts.values()) {
                long id = account.get("id").getAsLong();
                if (accountId == null || accountId == id) balance += balanceCents(id, period[1], predicted);
            }
            JsonObject json = new JsonObject();
            json.addProperty("start_date", period[0].toString());
            json.addProperty("end_date", period[1].toString());
            json.addProperty("label", label(period, periodicity));
            json.addProperty("title", FULL.format(period[0]) + " - " + FULL.format(period[1]));
            json.addProperty("incomes", units(incomes));
            json.addProperty("outcomes", units(outcomes));
            json.addProperty("result", units(incomes + outcomes));
            json.addProperty("balance", units(balance));
            periods.add(json);
        }
        JsonObject report = new JsonObject();
        report.addProperty("start_date", start.toString());
        report.addProperty("end_date", end.toString());
        report.addProperty("periodicity", periodicity);
        report.addProperty("predicted", predicted);
        report.add("periods", periods);
        return report;
    }

    JsonObject categoryReport(LocalDate start, LocalDate end, String periodicity, boolean predicted, Long accountId, Long categoryId) {
        List<JsonObject> found = reportTransactions(start, end, accountId, predicted);
        // Expenses by category: the reports show (and take shares of) what was spent.
        found.removeIf(t -> longOf(t, "activity_type") == 1);
        List<LocalDate[]> periods = periods(start, end, periodicity);
        List<JsonObject> order = new ArrayList<>();
        if (categoryId != null) {
            order.add(category(categoryId));
            for (Long id : family(categoryId)) if (!id.equals(categoryId)) order.add(book.categories.get(id));
        } else {
            for (JsonObject category : book.categories.values()) if (optId(category, "parent_id") == null) order.add(category);
            for (JsonObject category : book.categories.values()) if (optId(category, "parent_id") != null) order.add(category);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject category : order) {
            long id = category.get("id").getAsLong();
            Set<Long> ids = optId(category, "parent_id") == null ? family(id) : Set.of(id);
            long total = 0;
            JsonArray periodList = new JsonArray();
            boolean any = false;
            for (LocalDate[] period : periods) {
                long sum = 0;
                for (JsonObject t : found) {
                    LocalDate date = dateOf(t);
                    if (!ids.contains(optId(t, "tag_id")) || date.isBefore(period[0]) || date.isAfter(period[1])) continue;
                    sum += longOf(t, "amount_in_cents");
                    any = true;
                }
                total += sum;
                JsonObject json = new JsonObject();
                json.addProperty("id", id);
                json.addProperty("start_date", period[0].toString());
                json.addProperty("end_date", period[1].toString());
                json.addProperty("label", label(period, periodicity));
                json.addProperty("total", units(sum));
                // CategoryPeriod reads its parent under the Gson field name.
                putId(json, "parentId", optId(category, "parent_id"));
                periodList.add(json);
            }
            if (!any) continue;
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("name", optString(category, "name"));
            putId(row, "parent_id", optId(category, "parent_id"));
            row.add("color", category.get("color").deepCopy());
            row.addProperty("total", units(total));
            row.addProperty("start_date", start.toString());
            row.addProperty("end_date", end.toString());
            row.addProperty("periodicity", periodicity);
            row.addProperty("predicted", predicted);
            row.add("periods", periodList);
            rows.add(row);
        }
        if (categoryId == null) {
            // Largest amounts first, subcategories after the top-level ones.
            rows.sort(Comparator.comparing((JsonObject r) -> r.get("parent_id").isJsonNull() ? 0 : 1)
                    .thenComparing(r -> -Math.abs(r.get("total").getAsDouble())));
        }
        JsonArray categories = new JsonArray();
        for (JsonObject row : rows) categories.add(row);
        JsonObject report = new JsonObject();
        report.addProperty("start_date", start.toString());
        report.addProperty("end_date", end.toString());
        report.addProperty("periodicity", periodicity);
        report.addProperty("predicted", predicted);
        report.add("categories", categories);
        return report;
    }

    JsonArray categoryTransactions(long categoryId, LocalDate start, LocalDate end, boolean predicted) {
        category(categoryId);
        Set<Long> ids = family(categoryId);
        JsonArray list = new JsonArray();
        for (JsonObject t : reportTransactions(start, end, null, predicted)) {
            if (ids.contains(optId(t, "tag_id"))) list.add(transactionJson(t));
        }
        return list;
    }

    // ---------------------------------------------------------------------------------------
    // Budgets (v21: flat, with activity type; v22: {"budget": …})

    /** Sum of the category's (and subcategories') settled or, predicted, all transactions in a month. */
    private long spent(long categoryId, LocalDate month, boolean predicted, Integer activityType) {
        LocalDate start = month.withDayOfMonth(1);
        LocalDate end = start.plusMonths(1).minusDays(1);
        Set<Long> ids = book.categories.containsKey(categoryId) ? family(categoryId) : Set.of(categoryId);
        long sum = 0;
        for (JsonObject t : reportTransactions(start, end, null, predicted)) {
            if (!ids.contains(optId(t, "tag_id"))) continue;
            if (activityType != null && longOf(t, "activity_type") != activityType) continue;
            sum += longOf(t, "amount_in_cents");
        }
        return Math.abs(sum);
    }

    private static LocalDate budgetMonth(JsonObject budget) {
        return LocalDate.parse(budget.get("date").getAsString()).withDayOfMonth(1);
    }

    JsonObject budget21Json(JsonObject budget) {
        JsonObject json = Store.publicCopy(budget);
        long category = budget.get("category_id").getAsLong();
        int activity = budget.get("activity_type").getAsInt();
        json.addProperty("currentAmount", spent(category, budgetMonth(budget), false, activity));
        json.addProperty("predictedAmount", spent(category, budgetMonth(budget), true, activity));
        return json;
    }

    JsonArray budgets21(LocalDate month) {
        JsonArray list = new JsonArray();
        for (JsonObject budget : book.budgets21.values()) {
            if (budgetMonth(budget).equals(month.withDayOfMonth(1))) list.add(budget21Json(budget));
        }
        return list;
    }

    JsonObject saveBudget21(Long id, JsonObject body) {
        JsonObject in = unwrap(body, "budget");
        JsonObject budget = id != null ? book.budgets21.get(id) : null;
        if (id != null && budget == null) throw fail(404, "budget " + id + " not found");
        LocalDate month = in.has("date") ? parseDate(optString(in, "date"), "date").withDayOfMonth(1) : budget != null ? budgetMonth(budget) : null;
        Long categoryId = in.has("category_id") ? optId(in, "category_id") : budget != null ? budget.get("category_id").getAsLong() : null;
        if (month == null) throw fail(422, "date can't be blank");
        if (categoryId == null) throw fail(422, "category_id can't be blank");
        category(categoryId);
        int activity = in.has("activity_type") ? (longOf(in, "activity_type") == 1 ? 1 : 0) : budget != null ? budget.get("activity_type").getAsInt() : 0;
        if (budget == null) {
            for (JsonObject other : book.budgets21.values()) {
                if (budgetMonth(other).equals(month) && other.get("category_id").getAsLong() == categoryId
                        && other.get("activity_type").getAsInt() == activity) budget = other;
            }
        }
        if (budget == null) {
            budget = new JsonObject();
            budget.addProperty("id", store.newId());
            book.budgets21.put(budget.get("id").getAsLong(), budget);
        }
        budget.addProperty("date", month.toString());
        budget.addProperty("category_id", categoryId);
        budget.addProperty("activity_type", activity);
        if (in.has("amount_in_cents") || !budget.has("amount_in_cents")) budget.addProperty("amount_in_cents", Math.abs(longOf(in, "amount_in_cents")));
        stamp(budget);
        return budget21Json(budget);
    }

    /** Copies the previous month's budgets into the month of date, where that month has none for the category. */
    JsonArray cloneBudgets21(LocalDate date) {
        LocalDate month = date.withDayOfMonth(1);
        LocalDate previous = month.minusMonths(1);
        for (JsonObject source : new ArrayList<>(book.budgets21.values())) {
            if (!budgetMonth(source).equals(previous)) continue;
            boolean exists = false;
            for (JsonObject other : book.budgets21.values()) {
                if (budgetMonth(other).equals(month) && other.get("category_id").equals(source.get("category_id"))
                        && other.get("activity_type").equals(source.get("activity_type"))) exists = true;
            }
            if (exists) continue;
            JsonObject copy = new JsonObject();
            copy.addProperty("id", store.newId());
            copy.addProperty("date", month.toString());
            copy.add("category_id", source.get("category_id").deepCopy());
            copy.add("activity_type", source.get("activity_type").deepCopy());
            copy.add("amount_in_cents", source.get("amount_in_cents").deepCopy());
            stamp(copy);
            book.budgets21.put(copy.get("id").getAsLong(), copy);
        }
        return budgets21(month);
    }

    JsonObject budget22Json(JsonObject budget) {
        JsonObject json = Store.publicCopy(budget);
        long category = budget.get("category_id").getAsLong();
        LocalDate month = budgetMonth(budget);
        json.addProperty("used_amount_in_cents", spent(category, month, false, null));
        json.addProperty("predicted_amount_in_cents", spent(category, month, true, null));
        json.addProperty("previous_used_amount", spent(category, month.minusMonths(1), false, null));
        return json;
    }

    JsonArray budgets22(LocalDate start, LocalDate end) {
        JsonArray list = new JsonArray();
        for (JsonObject budget : book.budgets22.values()) {
            LocalDate month = budgetMonth(budget);
            LocalDate monthEnd = month.plusMonths(1).minusDays(1);
            if (!monthEnd.isBefore(start) && !month.isAfter(end)) list.add(budget22Json(budget));
        }
        return list;
    }

    JsonObject saveBudget22(Long id, JsonObject body) {
        JsonObject in = unwrap(body, "budget");
        JsonObject budget = id != null ? book.budgets22.get(id) : null;
        if (id != null && budget == null) throw fail(404, "budget " + id + " not found");
        LocalDate month = in.has("date") && !Store.blank(optString(in, "date"))
                ? parseDate(optString(in, "date"), "date").withDayOfMonth(1) : budget != null ? budgetMonth(budget) : null;
        Long categoryId = optId(in, "category_id");
        if (categoryId == null && budget != null) categoryId = budget.get("category_id").getAsLong();
        if (month == null) throw fail(422, "date can't be blank");
        if (categoryId == null) throw fail(422, "category_id can't be blank");
        category(categoryId);
        for (JsonObject other : book.budgets22.values()) {
            if (other != budget && budgetMonth(other).equals(month) && other.get("category_id").getAsLong() == categoryId) {
                throw fail(422, "category_id already has a budget in this month");
            }
        }
        if (budget == null) {
            budget = new JsonObject();
            budget.addProperty("id", store.newId());
            book.budgets22.put(budget.get("id").getAsLong(), budget);
        }
        budget.addProperty("category_id", categoryId);
        budget.addProperty("date", month.toString());
        if (in.has("amount_in_cents") || !budget.has("amount_in_cents")) budget.addProperty("amount_in_cents", Math.abs(longOf(in, "amount_in_cents")));
        stamp(budget);
        return budget22Json(budget);
    }

    void deleteBudget22(long id) {
        if (book.budgets22.remove(id) == null) throw fail(404, "budget " + id + " not found");
    }

    // ---------------------------------------------------------------------------------------
    // Clearing

    /** Sellavex "restart": the account's transactions and budgets go; accounts, cards, categories stay. */
    void clearTransactions() {
        for (JsonObject account : book.accounts.values()) account.remove("_initial_uuid");
        book.transactions.clear();
        book.series.clear();
        book.budgets21.clear();
        book.budgets22.clear();
    }

    /**
     * reset_account ("Apagar transações"): the transactions go, with what only they make (invoices'
     * purchases, initial amounts, recurrences, the pending-transactions alerts); accounts, cards,
     * tags, categories and the rest stay.
     */
    void reset() {
        for (JsonObject account : book.accounts.values()) account.remove("_initial_uuid");
        book.transactions.clear();
        book.series.clear();
        book.messages.values().removeIf(m -> "transactions_alerts".equals(optString(m, "kind")));
        book.alertDays.clear();
        book.resetState = "done";
    }

    /** free_trials DELETE: the accounts and cards not chosen to stay are archived. */
    void keepOnly(JsonObject body) {
        Set<Long> accounts = ids(body, "account_ids");
        Set<Long> cards = ids(body, "credit_card_ids");
        if (!accounts.isEmpty()) {
            for (JsonObject account : book.accounts.values()) {
                if (!accounts.contains(account.get("id").getAsLong())) account.addProperty("archived", true);
            }
        }
        if (!cards.isEmpty()) {
            for (JsonObject card : book.cards.values()) {
                if (!cards.contains(card.get("id").getAsLong())) card.addProperty("archived", true);
            }
        }
    }

    static Set<Long> ids(JsonObject body, String key) {
        Set<Long> ids = new HashSet<>();
        if (body != null && body.has(key) && body.get(key).isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray(key)) ids.add(e.getAsLong());
        }
        return ids;
    }
}
