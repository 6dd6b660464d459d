/*
 * Builds the request body for user settings, nested under a "settings" key.
 */
package app.json.adapter;

import com.ixreren.android.models.Setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class SettingSerializer implements JsonSerializer<Setting> {
    @Override
    public JsonElement serialize(Setting setting, Type typeOfSrc, JsonSerializationContext context) {
        final JsonObject settingsElement = new JsonObject();

        settingsElement.addProperty("currency", setting.getCurrency());
        settingsElement.addProperty("transactions_order", setting.getTransactionsOrder());
        settingsElement.addProperty("hide_saving_accounts", setting.isHideSavingAccounts());
        // country_code is sent only when it is neither null nor empty, so an unset code leaves the
        // key out rather than sending null or a blank value.
        if (setting.getCountryCode() != null && !setting.getCountryCode().isEmpty()) {
            settingsElement.addProperty("country_code", setting.getCountryCode());
        }

        final JsonObject jsonElement = new JsonObject();
        jsonElement.add("settings", settingsElement);

        return jsonElement;
    }
}
