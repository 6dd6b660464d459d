/*
 * Turns the onboarding_steps JSON object into an OnboardingSteps by reading each of the five flags
 * through flag, which accepts booleans, numbers and strings, and then copying the budgets array as
 * strings. Input that is not an object yields null instead of an exception.
 */
package app.json.adapter;

import com.ixreren.android.models.OnboardingSteps;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Reads a user account's onboarding_steps object: the flags accounts, credit_card, expense,
 * earning and notification (true/false, 1/0 or "true"; missing or null = false) and budgets, an
 * array of category group ids (missing or null = null).
 */
public class OnboardingStepsDeserializer implements JsonDeserializer<OnboardingSteps> {

    @Override
    public OnboardingSteps deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        OnboardingSteps steps = new OnboardingSteps();
        steps.setAccounts(flag(object, "accounts"));
        steps.setCreditcard(flag(object, "credit_card"));
        steps.setExpense(flag(object, "expense"));
        steps.setEarning(flag(object, "earning"));
        steps.setNotification(flag(object, "notification"));

        JsonElement budgets = object.get("budgets");
        // A budgets value that is not an array, such as a string or JSON null, leaves budgets
        // unset rather than setting an empty list.
        if (budgets != null && budgets.isJsonArray()) {
            ArrayList<String> list = new ArrayList<>();
            JsonArray array = budgets.getAsJsonArray();
            for (JsonElement item : array) {
                // Items that are not primitives, JSON null among them, are skipped. A number item
                // is stored as its text, so 12 becomes "12".
                if (item != null && item.isJsonPrimitive()) {
                    list.add(item.getAsString());
                }
            }
            steps.setBudgets(list);
        }
        return steps;
    }

    private static boolean flag(JsonObject object, String key) {
        JsonElement value = object.get(key);
        if (value == null || !value.isJsonPrimitive()) {
            return false;
        }
        if (value.getAsJsonPrimitive().isBoolean()) {
            return value.getAsBoolean();
        }
        // The number is cut to an int before the test, so 2 reads as true but 0.5 becomes 0 and
        // reads as false.
        if (value.getAsJsonPrimitive().isNumber()) {
            return value.getAsInt() != 0;
        }
        // A string counts only if it is "true" in any letter case or exactly "1", so "yes" or " 1"
        // read as false.
        return "true".equalsIgnoreCase(value.getAsString()) || "1".equals(value.getAsString());
    }
}
