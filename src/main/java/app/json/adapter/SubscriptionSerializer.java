/*
 * Builds the purchase-credential body for a subscription, nested under an
 * "android_sub_credentials" key. Unlike the other payloads, it uses camelCase keys.
 */
package app.json.adapter;

import com.ixreren.android.models.Subscription;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class SubscriptionSerializer implements JsonSerializer<Subscription> {
    @Override
    public JsonElement serialize(Subscription subscription, Type typeOfSrc, JsonSerializationContext context) {
        final JsonObject propertyObj = new JsonObject();

        propertyObj.addProperty("orderId", subscription.getOrderId());
        propertyObj.addProperty("packageName", subscription.getPackageName());
        propertyObj.addProperty("subscriptionId", subscription.getSubscriptionId());
        propertyObj.addProperty("token", subscription.getToken());

        // A price of zero or less leaves priceAmountMicros out instead of sending it.
        if (subscription.getPriceAmountMicros() > 0) {
            propertyObj.addProperty("priceAmountMicros", subscription.getPriceAmountMicros());
        }

        // Only a null currency code is left out; an empty one is still sent.
        if (subscription.getPriceCurrencyCode() != null) {
            propertyObj.addProperty("priceCurrencyCode", subscription.getPriceCurrencyCode());
        }

        final JsonObject jsonObject = new JsonObject();
        jsonObject.add("android_sub_credentials", propertyObj);

        return jsonObject;
    }
}
