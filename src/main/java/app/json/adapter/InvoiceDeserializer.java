/*
 * Builds an Invoice from one JSON object by hand. Ids and cent amounts go through readLong, which
 * maps JSON null to zero, and dates go through DateUtils.parse. The transaction and payment arrays
 * are handed back to the Gson context, so whatever Transaction handling that Gson has registered
 * applies.
 */
package app.json.adapter;

import com.ixreren.android.models.Invoice;
import com.ixreren.android.models.Transaction;

import app.ui.DateUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Arrays;

public class InvoiceDeserializer implements JsonDeserializer<Invoice> {

    /**
     * The key must exist: a missing key makes get return null and the isJsonNull call throw, while
     * an explicit JSON null gives 0.
     */
    private long readLong(JsonObject jsonObject, String field) {
        JsonElement jsonElement = jsonObject.get(field);
        if (jsonElement.isJsonNull()) {
            return 0;
        }
        return jsonElement.getAsLong();
    }

    @Override
    public Invoice deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Invoice invoice = new Invoice();
        JsonObject jsonObject = json.getAsJsonObject();
        invoice.setInvoiceId(readLong(jsonObject, "invoice_id"));
        invoice.setCreditCardId(readLong(jsonObject, "credit_card_id"));
        invoice.setClosingDate(DateUtils.parse(jsonObject.get("closing_date").getAsString()));
        invoice.setDate(DateUtils.parse(jsonObject.get("date").getAsString()));
        invoice.setAmount(readLong(jsonObject, "amount_cents"));
        // Stored as a magnitude whatever sign is sent, so -5000 becomes 5000.
        invoice.setPaymentAmount(Math.abs(readLong(jsonObject, "payment_amount_cents")));
        invoice.setBalance(readLong(jsonObject, "balance_cents"));
        invoice.setPreviousBalance(readLong(jsonObject, "previous_balance_cents"));
        invoice.setPaid(jsonObject.get("paid").getAsBoolean());
        invoice.setAutomatic(jsonObject.get("automatic").getAsBoolean());

        Transaction[] propertyAsArray = context.deserialize(jsonObject.get("transactions"), Transaction[].class);
        // Arrays.asList gives a fixed-size list backed by the array, so adding or removing entries
        // later throws UnsupportedOperationException.
        invoice.setTransactions(Arrays.asList(propertyAsArray));

        Transaction[] payments = context.deserialize(jsonObject.get("payments"), Transaction[].class);
        invoice.setPayments(Arrays.asList(payments));
        return invoice;
    }
}
