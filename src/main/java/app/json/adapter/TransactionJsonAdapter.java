/*
 * Converts between the server's transaction JSON and Transaction objects for Gson. Reading takes a
 * flat object with snake_case keys, turns JSON null in numeric ids into 0 and in optional dates
 * into null, and hands the attachment and tag arrays to the Gson context so their own registered
 * adapters apply. Writing does the reverse and nests the payload under "invoice_payment" when the
 * type is "CreditCardBillsPayment", and under "transaction" otherwise. Zero ids go out as JSON
 * null, the inverse of how incoming nulls become 0. Reading needs a current account with currency
 * settings, because the amount's currency comes from there.
 */
package app.json.adapter;

import app.ui.DateUtils;
import app.ui.Money;
import com.ixreren.android.Ixreren;
import com.ixreren.android.models.Attachment;
import com.ixreren.android.models.PeriodicityType;
import com.ixreren.android.models.Tag;
import com.ixreren.android.models.Transaction;
import com.ixreren.android.utils.TransactionType;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Arrays;

public class TransactionJsonAdapter implements JsonDeserializer<Transaction>, JsonSerializer<Transaction> {

    /**
     * A JSON null gives 0. A key missing from the object makes get return null, and the isJsonNull
     * call then throws, so every key read through these helpers must be present.
     */
    private double getDouble(JsonObject jsonObject, String memberName) {
        JsonElement element = jsonObject.get(memberName);
        return element.isJsonNull() ? 0 : element.getAsDouble();
    }

    private long getLong(JsonObject jsonObject, String memberName) {
        JsonElement element = jsonObject.get(memberName);
        return element.isJsonNull() ? 0 : element.getAsLong();
    }

    /**
     * Unlike the numeric helpers, a JSON null here gives a Java null rather than a default value.
     */
    private String getString(JsonObject jsonObject, String memberName) {
        JsonElement element = jsonObject.get(memberName);
        return element.isJsonNull() ? null : element.getAsString();
    }

    @Override
    public Transaction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Transaction item = new Transaction();
        JsonObject jsonObject = json.getAsJsonObject();

        item.setUuid(jsonObject.get("uuid").getAsString());
        item.setDate(DateUtils.parseDate(jsonObject.get("date").getAsString()));
        // Billing and first occurrence dates may be JSON null and then stay null, but their keys
        // must still be present.
        item.setBillingDate(jsonObject.get("billing_date").isJsonNull() ? null : DateUtils.parseDate(jsonObject.get("billing_date").getAsString()));
        item.setFirstOccurrenceDate(jsonObject.get("first_occurrence_date").isJsonNull() ? null : DateUtils.parseDate(jsonObject.get("first_occurrence_date").getAsString()));
        item.setDescription(jsonObject.get("description_text").getAsString());
        // The currency is taken from the current account's settings, not from the JSON. For
        // example, amount_in_cents 1250 becomes a Money of 1250 cents in that account's currency.
        item.setAmount(new Money(getLong(jsonObject, "amount_in_cents"), Ixreren.getCurrentAccount().getSettings().getCurrencyObj().getCode()));
        item.setActivityType(TransactionType.getByValue(jsonObject.get("activity_type").getAsInt()));
        item.setTagId(getLong(jsonObject, "tag_id"));
        item.setAccountId(getLong(jsonObject, "account_id"));
        boolean done;
        // Calling getAsBoolean on a JSON null throws UnsupportedOperationException, so a null
        // "done" falls back to false instead of failing the whole parse.
        try { done = jsonObject.get("done").getAsBoolean(); } catch (UnsupportedOperationException e) { done = false; }
        item.setDone(done);
        item.setRepeatIndex(jsonObject.get("repeat_index").isJsonNull() ? 0 : jsonObject.get("repeat_index").getAsInt());
        item.setRepeatTotal(jsonObject.get("repeat_total").isJsonNull() ? 0 : jsonObject.get("repeat_total").getAsInt());
        // These booleans, and the type and timestamp strings below, are read with no null check,
        // so a JSON null in any of them throws.
        item.setRecurring(jsonObject.get("recurring").getAsBoolean());
        item.setLimited(jsonObject.get("limited").getAsBoolean());
        item.setCreditCardId(getLong(jsonObject, "credit_card_id"));
        item.setCreditCardInvoiceId(getLong(jsonObject, "credit_card_invoice_id"));
        item.setPaidCreditCardId(getLong(jsonObject, "paid_credit_card_id"));
        item.setPaidCreditCardInvoiceId(getLong(jsonObject, "paid_credit_card_invoice_id"));
        item.setPaymentAccountId(getLong(jsonObject, "payment_account_id"));
        item.setCreditAccountId(getLong(jsonObject, "credit_account_id"));
        item.setDebitAccountId(getLong(jsonObject, "debit_account_id"));
        item.setType(jsonObject.get("type").getAsString());
        item.setHasObservation(jsonObject.get("has_observation").getAsBoolean());
        item.setRelatedTransactionUUID(getString(jsonObject, "related_transaction_uuid"));
        item.setCreatedAt(jsonObject.get("created_at").getAsString());
        item.setUpdatedAt(jsonObject.get("updated_at").getAsString());
        item.setLatitude(getDouble(jsonObject, "latitude"));
        item.setLongitude(getDouble(jsonObject, "longitude"));
        item.setAutomatic(jsonObject.get("automatic").getAsBoolean());
        // Every item built by this method has the sync flag set to true.
        item.setSync(true);

        // Arrays.asList returns a fixed-size list backed by the array, so adding to or removing
        // from these lists later throws.
        item.setListAttachments(Arrays.asList(context.<Attachment[]>deserialize(jsonObject.get("attachments"), Attachment[].class)));
        item.setListTags(Arrays.asList(context.<Tag[]>deserialize(jsonObject.get("tags"), Tag[].class)));

        // Only the flag is read from the JSON. When it is false, any observation text is cleared.
        if(!item.hasObservation()) {
            item.setObservationText(null);
        }

        return item;
    }

    @Override
    public JsonElement serialize(Transaction src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject wrapperObject = new JsonObject();
        JsonObject dataObject;
        // getType must be non-null. A credit card bill payment sends only the reduced set of
        // fields it needs, and nests them under its own wrapper key.
        if( src.getType().equals("CreditCardBillsPayment")) {

            dataObject = new JsonObject();
            // Exactly one owner id is sent. For example, account 5 gives account_id 5, while
            // account 0 with card 9 gives credit_card_id 9. A zero card id is written as 0 here,
            // not as null.
            if( src.getAccountId()>0) {
                dataObject.addProperty("account_id", src.getAccountId());    /* account_id */
            } else {
                dataObject.addProperty("credit_card_id", src.getCreditCardId());     /* credit_card_id */
            }
            dataObject.addProperty("date", src.getDate().toString("yyyy-MM-dd"));  /* yyyy-MM-dd  */
            // This branch sends the amount as the float from Money.toFloat, whereas the other
            // branch sends amount_in_cents.
            dataObject.addProperty("amount", src.getAmount().toFloat());
            dataObject.addProperty("activity_type", src.getActivityType().getValue());
            putLongOrNull(dataObject, "tag_id", src.getTagId());

            wrapperObject.add("invoice_payment", dataObject);
        } else {
            dataObject = new JsonObject();

            dataObject.addProperty("uuid", src.getUuid());
            dataObject.addProperty("description", src.getDescription());
            dataObject.addProperty("done", src.isDone());

            dataObject.addProperty("type", src.getType());
            dataObject.addProperty("latitude", src.getLatitude());
            dataObject.addProperty("longitude", src.getLongitude());

            putLongOrNull(dataObject,  "tag_id", src.getTagId());
            putLongOrNull(dataObject, "account_id", src.getAccountId());

            putLongOrNull(dataObject, "credit_card_id", src.getCreditCardId());
            putLongOrNull(dataObject, "debit_account_id", src.getDebitAccountId());
            putLongOrNull(dataObject,"credit_account_id", src.getCreditAccountId());
            putLongOrNull(dataObject, "credit_card_invoice_id", src.getCreditCardInvoiceId());
            dataObject.addProperty("date", src.getDate().toString("yyyy-MM-dd"));
            dataObject.addProperty("activity_type", src.getActivityType().getValue());
            dataObject.addProperty("created_at", src.getCreatedAt());
            dataObject.addProperty("updated_at", src.getUpdatedAt());

            // A null observation is written as JSON null by Gson's addProperty.
            dataObject.addProperty("observation", src.getObservationText());
            dataObject.addProperty("amount_in_cents", src.getAmount().getCents());

            // INFINITE sends the infinite flag and its frequency. Any other non-null type sends
            // finite data only when times is above 0. For example, times 3 gives finite true, the
            // frequency and times 3, while times 0 sends no repetition fields at all.
            if( src.getPeriodicityType()!=null ) {
                if( src.getPeriodicityType()== PeriodicityType.INFINITE) {
                    dataObject.addProperty("infinite", true);
                    dataObject.addProperty("infinite_periodicity", src.getPeriodicityFrequency().getStringValue());
                } else {
                    if( src.getPeriodicityTimes() > 0 ) {
                        dataObject.addProperty("finite", true);
                        dataObject.addProperty("finite_periodicity", src.getPeriodicityFrequency().getStringValue());
                        dataObject.addProperty("times", src.getPeriodicityTimes() );
                    }
                }
            }

            if( src.getUpdateType() != null ) {
                dataObject.addProperty("recurrence_update", src.getUpdateType().getString());
            }

            addTags(dataObject, src);
            addAttachments(dataObject, src);

            wrapperObject.add("transaction", dataObject);
        }

        return wrapperObject;
    }

    /**
     * Zero stands for "no id" and becomes JSON null. Other values, negatives included, are written
     * as they are. For example, tag 0 gives "tag_id": null, and tag 42 gives 42.
     */
    private void putLongOrNull(JsonObject jsonObject, String name, long value) {
        Long longObj = value;
        if( value==0 ) {
            longObj = null;
        }
        jsonObject.addProperty(name, longObj);
    }

    /**
     * Joins tag names with commas and drops the trailing comma, so ["food","trip"] becomes
     * "food,trip" and an empty list becomes "". The tag list must be non-null, because unlike
     * attachments it is not checked.
     */
    private void addTags(JsonObject rootJsonObject, Transaction src) {
        StringBuilder allTagsBuilder = new StringBuilder();
        for(Tag itemTag : src.getListTags() ) {
            allTagsBuilder.append(itemTag.getName());
            allTagsBuilder.append(",");
        }
        if( allTagsBuilder.length()>0 ) {
            // Remove the extra ","
            allTagsBuilder.deleteCharAt(allTagsBuilder.length()-1);
        }

        rootJsonObject.addProperty("joined_tags", allTagsBuilder.toString());
    }

    /**
     * The array is sent only for a non-empty list. The id and _destroy flag are added only for
     * attachments marked for destruction, so the server can tell which existing file to remove.
     */
    private void addAttachments(JsonObject rootJsonObject, Transaction src) {
        if( src.getListAttachments()!=null && src.getListAttachments().size()>0 ) {
            JsonArray tagsJsonArray = new JsonArray();
            for(Attachment itemAttach : src.getListAttachments() ) {
                JsonObject itemAttachObj = new JsonObject();

                itemAttachObj.addProperty("file_file_name", itemAttach.getFileName());
                if( itemAttach.getIsDestroy()) {
                    itemAttachObj.addProperty("id", itemAttach.getId());
                    itemAttachObj.addProperty("_destroy", itemAttach.getIsDestroy());
                }
                itemAttachObj.addProperty("file_file_url", itemAttach.getFileUrl());
                itemAttachObj.addProperty("file_human_type", itemAttach.getHumanType());
                tagsJsonArray.add(itemAttachObj);
            }

            if( tagsJsonArray.size()>0 ) {
                rootJsonObject.add("attachments_attributes", tagsJsonArray);
            }
        }
    }
}
