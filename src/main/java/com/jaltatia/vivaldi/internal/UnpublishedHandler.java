/*
 * Forwards a confirmed key removal and its version to TopicManager.onDataDeleted, which reaches
 * listeners only if the topic is connected.
 */
package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class UnpublishedHandler extends BaseHandler {

    public UnpublishedHandler(TopicManager manager) {
        super(manager);
    }

    @Override
    public void handle(JSONObject json) throws JSONException {
        String topic = json.getString("topic");
        String key = json.getString("key");
        int version = json.getInt("version");
        getManager().onDataDeleted(topic, key, version);
    }
}
