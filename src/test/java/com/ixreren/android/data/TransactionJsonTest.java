/*
 * Reads a transaction in the server's JSON through the Retrofit instance from ServiceFactory, adds
 * a periodicity, writes it back through the same instance, and checks which keys reach the
 * outgoing body unchanged and which are renamed or derived. A second test signs in and checks the
 * per-call headers built for that session. Both tests sign in first through DaoTest, since the
 * converters and headers are taken after that call.
 */
package com.ixreren.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixreren.android.models.PeriodicityFrequency;
import com.ixreren.android.models.PeriodicityType;
import com.ixreren.android.models.Transaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;
import java.util.Locale;
import java.util.Map;

import api.ServiceFactory;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Retrofit;

/** ServiceFactory: its converters read a transaction as the server sends it and write it back; its headers. */
@RunWith(RobolectricTestRunner.class)
public class TransactionJsonTest {
    /**
     * An empty annotation array for the converter lookups, so Retrofit picks each converter by the
     * Transaction type alone.
     */
    private static final Annotation[] NONE = new Annotation[0];
    /**
     * Snake-case keys as the server sends them, with explicit nulls, an empty attachments array
     * and tags given as objects that carry a name.
     */
    private static final String SERVER = "{\"uuid\":\"u-1\",\"date\":\"2024-03-10\",\"billing_date\":\"2024-04-05\","
            + "\"first_occurrence_date\":null,\"description_text\":\"Mercado\",\"amount_in_cents\":-1250,"
            + "\"activity_type\":0,\"tag_id\":31,\"account_id\":null,\"done\":true,\"repeat_index\":null,"
            + "\"repeat_total\":null,\"recurring\":false,\"limited\":false,\"credit_card_id\":21,"
            + "\"credit_card_invoice_id\":99,\"paid_credit_card_id\":null,\"paid_credit_card_invoice_id\":null,"
            + "\"payment_account_id\":null,\"credit_account_id\":null,\"debit_account_id\":null,"
            + "\"type\":\"Transaction\",\"has_observation\":false,\"observation\":null,"
            + "\"related_transaction_uuid\":null,\"created_at\":\"2024-03-10T10:00:00-03:00\","
            + "\"updated_at\":\"2024-03-10T10:05:00-03:00\",\"latitude\":null,\"longitude\":null,"
            + "\"automatic\":false,\"attachments\":[],\"tags\":[{\"name\":\"viagem\"},{\"name\":\"casa\"}]}";

    @Test
    public void serverTransactionIsWrittenBackUnderTheSameKeys() throws Exception {
        DaoTest.signIn(DaoTest.UA, "Casa");
        Retrofit retrofit = ServiceFactory.getRetrofit();
        Transaction t = retrofit.<Transaction>responseBodyConverter(Transaction.class, NONE)
                .convert(ResponseBody.create(MediaType.parse("application/json"), SERVER));
        // SERVER has no periodicity keys, so these setters are the only source of the
        // finite_periodicity and times values checked at the end.
        t.setPeriodicityType(PeriodicityType.FINITE);
        t.setPeriodicityFrequency(PeriodicityFrequency.MONTHLY);
        t.setPeriodicityTimes(3);

        Buffer out = new Buffer();
        // The request body is written into an okio Buffer so readUtf8 can return the exact JSON
        // that would be sent.
        retrofit.<Transaction>requestBodyConverter(Transaction.class, NONE, NONE).convert(t).writeTo(out);
        // The written JSON nests every field under a "transaction" object, so the comparisons
        // below read from inside that wrapper.
        JsonObject sent = JsonParser.parseString(out.readUtf8()).getAsJsonObject().getAsJsonObject("transaction");

        JsonObject server = JsonParser.parseString(SERVER).getAsJsonObject();
        // Gson's JsonElement equality tells a number from a string, so a value such as -1250 has
        // to be written back as a number, not as "-1250".
        for (String key : new String[]{"uuid", "date", "amount_in_cents", "activity_type", "tag_id",
                "credit_card_id", "credit_card_invoice_id", "done", "type", "created_at", "updated_at"}) {
            assertEquals(key, server.get(key), sent.get(key));
        }
        // description_text comes back as description, and the tag objects are joined by name in
        // their original order: viagem then casa gives "viagem,casa".
        assertEquals("Mercado", sent.get("description").getAsString());
        assertEquals("viagem,casa", sent.get("joined_tags").getAsString());
        // An empty attachments array produces no attachments_attributes key at all.
        assertFalse(sent.has("attachments_attributes"));
        assertEquals("monthly", sent.get("finite_periodicity").getAsString());
        assertEquals(3, sent.get("times").getAsInt());
    }

    @Test
    public void perCallHeadersOfAFreshInstallNameTheAccountAndLanguage() {
        DaoTest.signIn(DaoTest.UA, "Casa");
        Map<String, String> headers = ServiceFactory.buildHeaders();
        assertEquals("7", headers.get("user-account-id"));
        assertEquals(Locale.getDefault().getLanguage(), headers.get("app-locale"));
        // The key must be missing altogether; an empty value for it would also fail this check.
        assertFalse(headers.containsKey("user-uuid"));
    }
}
