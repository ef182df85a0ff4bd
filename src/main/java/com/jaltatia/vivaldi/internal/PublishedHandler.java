/*
 * Forwards a confirmed publish of a key and value, with its version, to
 * TopicManager.onTopicSubmitted.
 */
package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishedHandler extends BaseHandler {

    public PublishedHandler(TopicManager manager) {
        super(manager);
    }

    @Override
    public void handle(JSONObject json) throws JSONException {
        String topic = json.getString("topic");
        String key = json.getString("key");
        String value = json.getString("value");
        // getInt throws JSONException when version is missing or cannot be read as a number, so
        // the whole reply is then dropped.
        int version = json.getInt("version");
        getManager().onTopicSubmitted(topic, key, value, version);
    }
}
