/*
 * Checks how mergeExtraData folds extra entries into the ad_data object of third-party JSON.
 */
package com.torritor.sy.sdk.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Map;

public class ThirdDataUtilsTest {

    private final Gson gson = new Gson();

    @Test
    public void nothingToMergeGivesTheInputBack() {
        String third = "{ \"a\" : 1 }";
        // The very same string comes back when there is nothing to merge, both for null and for an
        // empty map.
        assertSame(third, ThirdDataUtils.mergeExtraData(gson, third, null));
        assertSame(third, ThirdDataUtils.mergeExtraData(gson, third, Map.of()));
    }

    @Test
    public void entriesLandInAdDataAndOverwrite() {
        assertEquals("{\"a\":1,\"ad_data\":{\"k\":\"new\",\"o\":2,\"n\":3}}", ThirdDataUtils.mergeExtraData(gson,
                "{\"a\":1,\"ad_data\":{\"k\":\"old\",\"o\":2}}", Map.of("k", "new", "n", 3)));
        // An empty input string counts as an empty object.
        assertEquals("{\"ad_data\":{\"k\":1}}", ThirdDataUtils.mergeExtraData(gson, "", Map.of("k", 1)));
    }

    @Test
    public void nonObjectAdDataIsReplacedAndTheCallersObjectStays() {
        JsonObject json = gson.fromJson("{\"ad_data\":\"text\"}", JsonObject.class);
        // The JsonObject overload returns a new object and leaves the caller's intact, even when
        // ad_data was a string.
        JsonObject merged = ThirdDataUtils.mergeExtraData(gson, json, Map.of("k", true));
        assertEquals("{\"ad_data\":{\"k\":true}}", merged.toString());
        assertEquals("{\"ad_data\":\"text\"}", json.toString());
    }
}
