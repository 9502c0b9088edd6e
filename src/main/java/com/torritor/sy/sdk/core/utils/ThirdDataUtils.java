/*
 * Writes each map entry into the "ad_data" object of a JSON document. The string form parses,
 * delegates to the object form and serializes the result; the object form works on a deep copy, so
 * the caller's object is not changed.
 */
package com.torritor.sy.sdk.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class ThirdDataUtils {

    private ThirdDataUtils() {

    }

    public static String mergeExtraData(Gson gson, String third, Map<String, Object> extraData) {
        if (extraData == null || extraData.isEmpty()) {
            return third;
        }
        JsonObject json = gson.fromJson(third, JsonObject.class);
        // Gson returns null for null or empty input, so the merge then starts from an empty
        // object.
        if (json == null) {
            json = new JsonObject();
        }
        json = mergeExtraData(gson, json, extraData);
        return gson.toJson(json);
    }

    public static JsonObject mergeExtraData(Gson gson, JsonObject json, Map<String, Object> extraData) {
        JsonObject merged = json.deepCopy();
        if (extraData == null || extraData.isEmpty()) {
            return merged;
        }
        JsonElement child = merged.get("ad_data");
        JsonObject childJson;
        // A non-object ad_data value is replaced, while in an existing object each map key
        // overwrites an equal key.
        if (child != null && child.isJsonObject()) {
            childJson = child.getAsJsonObject();
        } else {
            childJson = new JsonObject();
        }
        for (Map.Entry<String, Object> entry : extraData.entrySet()) {
            childJson.add(entry.getKey(), gson.toJsonTree(entry.getValue()));
        }
        merged.add("ad_data", childJson);
        return merged;
    }

}
