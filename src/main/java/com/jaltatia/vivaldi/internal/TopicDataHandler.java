/*
 * Converts a topic's full data reply into plain Java maps and lists and passes them to
 * TopicManager.onTopicConnected. parseValue recurses through nested objects and arrays, so
 * listeners get no org.json containers, while strings, numbers, booleans and other leaf values
 * pass through unchanged.
 */
package com.jaltatia.vivaldi.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicDataHandler extends BaseHandler {

    public TopicDataHandler(TopicManager manager) {
        super(manager);
    }

    @Override
    public void handle(JSONObject json) throws JSONException {
        String topic = json.getString("topic");
        // optJSONObject yields null when data is absent or not an object, and parseData then
        // passes null on rather than an empty map.
        Map<String, Object> data = parseData(json.optJSONObject("data"));
        getManager().onTopicConnected(topic, data);
    }

    private Map<String, Object> parseData(JSONObject json) throws JSONException {
        return json != null ? parseObject(json) : null;
    }

    private Map<String, Object> parseObject(JSONObject json) throws JSONException {
        // LinkedHashMap keeps keys in the order the JSONObject iterator returns them.
        final Map<String, Object> object = new LinkedHashMap<>();
        final Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            object.put(key, parseValue(json.get(key)));
        }
        return object;
    }

    private Object parseValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return parseObject((JSONObject)value);
        }
        if (value instanceof JSONArray) {
            return parseArray((JSONArray)value);
        }
        return value;
    }

    private List<Object> parseArray(JSONArray array) throws JSONException {
        // Example: the array [1, {"a": [2]}] becomes a List holding 1 and a Map from a to a List
        // holding 2.
        final List<Object> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(parseValue(array.get(i)));
        }
        return list;
    }
}
