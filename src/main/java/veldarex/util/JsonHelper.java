/*
 * Reads typed members of Gson objects. Each getter first requires the member through getMember,
 * then checks its JSON type with toObject, asString or its own test, building the error message
 * from a description such as "Member name".
 */
package veldarex.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared Gson instance and typed reads of JSON members. A missing member or one of the wrong type
 * throws a JsonParseException naming it.
 */
public final class JsonHelper {
    public static final Gson GSON = new Gson();

    public static JsonObject getObject(JsonObject object, String name) {
        return toObject(getMember(object, name), "Member " + name);
    }

    public static String getString(JsonObject object, String name) {
        return asString(getMember(object, name), "Member " + name);
    }

    public static int getInt(JsonObject object, String name) {
        JsonElement element = getMember(object, name);

        // Only number primitives pass, so a numeric string such as "3" is rejected. The message
        // contains the name surrounded by spaces.
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw new JsonParseException("Member " + name + " is not a number");
        }

        return element.getAsInt();
    }

    /**
     * An optional member that is missing gives an empty list.
     */
    public static List<String> getStringList(JsonObject object, String name, boolean optional) {
        List<String> result = new ArrayList<>();

        // Only absence counts as optional. A member present as JSON null, or any other non-array
        // value, still throws.
        if (optional && !object.has(name)) {
            return result;
        }

        JsonElement element = getMember(object, name);

        if (!element.isJsonArray()) {
            throw new JsonParseException("Member " + name + " is not an array");
        }

        for (JsonElement item : element.getAsJsonArray()) {
            // Each element must be a string. The error names the list, not the index.
            result.add(asString(item, "An element of " + name));
        }

        return result;
    }

    public static JsonObject toObject(JsonElement element, String description) {
        // The null check covers callers that pass the result of JsonObject.get for an absent name.
        if (element == null || !element.isJsonObject()) {
            throw new JsonParseException(description + " is not an object");
        }

        return element.getAsJsonObject();
    }

    public static String asString(JsonElement element, String description) {
        if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
            throw new JsonParseException(description + " is not a string");
        }

        return element.getAsString();
    }

    /**
     * has is true for a member set to JSON null, so that null reaches the type checks and fails
     * there instead.
     */
    private static JsonElement getMember(JsonObject object, String name) {
        if (!object.has(name)) {
            throw new JsonParseException("Member " + name + " is missing");
        }

        return object.get(name);
    }
}
