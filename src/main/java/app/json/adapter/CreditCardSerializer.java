/*
 * Builds the request body for a credit card, nested under a "credit_card" key; cards are only
 * written here, never read.
 */
package app.json.adapter;

import com.ixreren.android.models.CreditCard;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class CreditCardSerializer implements JsonSerializer<CreditCard> {
    @Override
    public JsonElement serialize(CreditCard creditCard, Type typeOfSrc, JsonSerializationContext context) {
        final JsonObject accountElement = new JsonObject();
        accountElement.addProperty("name", creditCard.getName());
        accountElement.addProperty("billing_cycle_day", creditCard.getBillingCycleDay());
        accountElement.addProperty("billing_due_day", creditCard.getBillingDueDay());
        accountElement.addProperty("archived", creditCard.isArchived());
        accountElement.addProperty("institution_id", creditCard.getInstitutionId());
        accountElement.addProperty("color", creditCard.getColor());
        accountElement.addProperty("institution_name", creditCard.getInstitutionName());

        // payment_account_id is always present: a positive id is sent as a number, otherwise the
        // key carries an empty string instead of being left out.
        if (creditCard.getPaymentAccountId() > 0) {
            accountElement.addProperty("payment_account_id", creditCard.getPaymentAccountId());
        } else {
            accountElement.addProperty("payment_account_id", "");
        }

        // A zero limit leaves the key out. Any other value, negative included, is divided by
        // 100.0, so 150000 is sent as 1500.0.
        if (creditCard.getLimit() != 0) {
            // the limit is kept in cents but sent in currency units
            accountElement.addProperty("limit", creditCard.getLimit() / 100.0);
        }

        final JsonObject jsonObject = new JsonObject();
        jsonObject.add("credit_card", accountElement);

        return jsonObject;
    }
}
