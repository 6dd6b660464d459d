/*
 * Converts accounts between the server's JSON and Account objects in both directions. Reading lets
 * a private Gson fill the fields, then overrides type and balance and reads the initial-amount
 * transaction separately. Writing builds the payload by hand and nests it under an "account" key.
 */
package app.json.adapter;

import com.ixreren.android.models.Account;
import com.ixreren.android.models.AccountType;
import com.ixreren.android.models.Transaction;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.math.BigDecimal;

public class AccountSerializer implements JsonDeserializer<Account>, JsonSerializer<Account> {

    @Override
    public Account deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A fresh Gson is built on each call instead of using the context. It has no Account
        // adapter, so fromJson fills fields reflectively rather than coming back here. Its date
        // pattern and Transaction adapter apply to every nested date and transaction.
        Gson    gson    = new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                        .registerTypeAdapter(Transaction.class, new TransactionJsonAdapter())
                        .create();
        Account account = gson.fromJson(json, Account.class);

        // The "kind" key is required: when it is absent, get returns null and getAsString throws a
        // NullPointerException.
        account.setType(AccountType.getByDescription(json.getAsJsonObject().get("kind").getAsString()));

        // Rounding the double to two places with half-even before shifting removes binary error:
        // 12.34 arrives as 12.3399999…, scales to 12.34 and becomes 1234.
        if (json.getAsJsonObject().has("balance")) {
            // the balance is stored in cents
            account.setBalance(new BigDecimal(json.getAsJsonObject().get("balance").getAsDouble())
                .setScale(2, BigDecimal.ROUND_HALF_EVEN).movePointRight(2).longValue());
        }

        account.setFlag("");

        if (json.getAsJsonObject().has("initial_amount")) {
            // Parsed with the same Gson, so the registered Transaction adapter reads the nested
            // object.
            account.setInitialAmountTransaction(gson.fromJson(json.getAsJsonObject().get("initial_amount"), Transaction.class));
        }

        return account;
    }

    @Override
    public JsonElement serialize(Account account, Type typeOfSrc, JsonSerializationContext context) {
        final JsonObject accountElement = new JsonObject();
        accountElement.addProperty("kind", account.getType().getValue());
        accountElement.addProperty("name", account.getName());
        accountElement.addProperty("description", account.getDescription());
        accountElement.addProperty("archived", account.isArchived());
        accountElement.addProperty("institution_id", account.getInstitutionId());
        accountElement.addProperty("color", account.getColor());
        accountElement.addProperty("institution_name", account.getInstitutionName());

        // initial_amount_value is written only when an initial amount exists, and neither id nor
        // balance is ever sent.
        if (account.getInitialAmount() != null) {
            accountElement.addProperty("initial_amount_value", account.getInitialAmount().getAmount());
        }

        final JsonObject jsonObject = new JsonObject();
        jsonObject.add("account", accountElement);

        return jsonObject;
    }
}
