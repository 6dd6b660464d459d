/*
 * Reads budgets through reflective Gson and writes them as a flat JSON object with no wrapping
 * key. The activity type travels as its integer value in both directions.
 */
package app.json.adapter;

import com.ixreren.android.models.Budget;
import com.ixreren.android.utils.TransactionType;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class BudgetSerializer implements JsonDeserializer<Budget>, JsonSerializer<Budget> {

    @Override
    public Budget deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A plain Gson fills the other fields. activity_type is then set from its integer through
        // TransactionType.getByValue, so that key must be present.
        Budget budget = new Gson().fromJson(json, Budget.class);

        budget.setActivityType(TransactionType.getByValue(json.getAsJsonObject().get("activity_type").getAsInt()));

        return budget;
    }

    @Override
    public JsonElement serialize(Budget budget, Type typeOfSrc, JsonSerializationContext context) {
        final JsonObject budgetJson = new JsonObject();
        // Only positive ids are sent; an id of zero or less leaves the key out of the body.
        if (budget.getId() > 0) {
            budgetJson.addProperty("id", budget.getId());
        }
        budgetJson.addProperty("date", budget.getDate());
        budgetJson.addProperty("category_id", budget.getCategoryId());
        // getActivityType must not return null here, or getValue throws.
        budgetJson.addProperty("activity_type", budget.getActivityType().getValue());
        budgetJson.addProperty("amount_in_cents", budget.getAmount());

        return budgetJson;
    }
}
