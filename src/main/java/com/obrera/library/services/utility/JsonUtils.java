/*
 * Converts org.json values into plain Java maps and lists, and a list back into a JSONArray. toMap
 * and toList pass every value through toValue, which recurses into nested objects and arrays. A
 * whole tree is therefore copied into maps and lists, with JSON null as Java null.
 */
package com.obrera.library.services.utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonUtils {

    /**
     * Reads true/false, a number (non-zero is true) or "true"/"1"; null when the value is missing
     * or null.
     */
    public static Boolean getBoolean(JSONObject json, String key) throws JSONException {
        // Checking has and isNull first keeps a missing key or an explicit null from reaching get,
        // which throws for a missing key.
        if (!json.has(key) || json.isNull(key))
            return null;
        final Object value = json.get(key);
        if (value instanceof Boolean)
            return (Boolean) value;
        if (value instanceof Number)
            return ((Number) value).doubleValue() != 0;
        final String text = value.toString().trim();
        // Other strings, such as "yes", give false.
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }

    /**
     * Nested objects and arrays become maps and lists; JSON null becomes null.
     */
    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        // This is a HashMap, so the key order of the JSON is not kept.
        final Map<String, Object> map = new HashMap<>();
        final Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static List<Object> toList(JSONArray array) throws JSONException {
        final List<Object> list = new java.util.ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            list.add(toValue(array.get(i)));
        return list;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value == JSONObject.NULL)
            return null;
        if (value instanceof JSONObject)
            return toMap((JSONObject) value);
        if (value instanceof JSONArray)
            return toList((JSONArray) value);
        return value;
    }

    public static JSONArray toJSONArray(List<?> list) {
        final JSONArray array = new JSONArray();
        // Unlike toList, this does not recurse; each element goes to put as it is.
        for (Object value : list)
            array.put(value);
        return array;
    }
}
