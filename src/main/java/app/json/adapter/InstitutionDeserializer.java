/*
 * Builds an Institution from one JSON object by hand, reading each field by key. List fields
 * arrive as JSON arrays and are flattened into comma-separated strings through joinStrings. The
 * authentication fields are kept as raw JSON text.
 */
package app.json.adapter;

import android.text.TextUtils;

import com.ixreren.android.models.Institution;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class InstitutionDeserializer implements JsonDeserializer<Institution> {

    /**
     * Joins each element's string form with commas, so ["a","b"] gives "a,b". A null array, as
     * getAsJsonArray returns for an absent key, yields an empty string.
     */
    private String joinStrings(JsonArray jsonArray) {
        if (jsonArray != null) {
            final List<String> stringList = new ArrayList<>();
            for (JsonElement jsonCountry : jsonArray) {
                stringList.add(jsonCountry.getAsString());
            }
            return TextUtils.join(",", stringList);
        }
        return "";
    }

    @Override
    public Institution deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Institution institution = new Institution();
        JsonObject jsonObject = json.getAsJsonObject();
        // Every key read with get must be present, since get returns null for a missing key and
        // the getAs call then throws. The id is lowercased before it is stored.
        institution.setId(jsonObject.get("id").getAsString().toLowerCase());
        institution.setLegalName(jsonObject.get("legal_name").getAsString());
        institution.setName(jsonObject.get("name").getAsString());
        institution.setSupportSync(jsonObject.get("support_sync").getAsBoolean());
        institution.setProducts(joinStrings(jsonObject.getAsJsonArray("products")));
        institution.setCountries(joinStrings(jsonObject.getAsJsonArray("countries")));
        institution.setKeywords(joinStrings(jsonObject.getAsJsonArray("keywords")));
        institution.setRanking(jsonObject.get("ranking").getAsInt());
        institution.setLogoUrl(jsonObject.get("logo_url").getAsString());
        institution.setDeleted(jsonObject.get("deleted").getAsBoolean());
        if (jsonObject.has("authentication_fields")) {
            // Stored as the unparsed JSON text of the element; without the key the auth fields
            // stay unset.
            institution.setAuthFields(jsonObject.get("authentication_fields").toString());
        }

        return institution;
    }
}
