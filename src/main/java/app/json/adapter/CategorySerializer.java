/*
 * Builds the request body for a category, nested under a "category" key; categories are only
 * written here, never read.
 */
package app.json.adapter;

import com.ixreren.android.models.Category;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class CategorySerializer implements JsonSerializer<Category> {
    @Override
    public JsonElement serialize(Category category, Type typeOfSrc, JsonSerializationContext context) {
        final JsonObject categoryObject = new JsonObject();
        categoryObject.addProperty("name", category.getOriginalName());
        categoryObject.addProperty("color", category.getColor());
        categoryObject.addProperty("group_id", category.getGroupId());
        categoryObject.addProperty("essential", category.isEssential());
        categoryObject.addProperty("available", category.isAvailable());

        // parent_id is sent only when positive, so a category whose parent id is 0 or less goes
        // without the key.
        if (category.getParentId() > 0) {
            categoryObject.addProperty("parent_id", category.getParentId());
        }

        final JsonObject jsonObject = new JsonObject();
        jsonObject.add("category", categoryObject);

        return jsonObject;
    }
}
