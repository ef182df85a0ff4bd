/*
 * Parses a TOPIC_UPDATE reply into key, value, version and deleted flag and forwards them to
 * TopicManager.onTopicUpdated. All five fields are required; a missing one makes the getter throw
 * JSONException before any callback.
 */
package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicUpdateHandler extends BaseHandler {

    public TopicUpdateHandler(TopicManager manager) {
        super(manager);
    }

    @Override
    public void handle(JSONObject json) throws JSONException {
        String topic = json.getString("topic");
        String key = json.getString("key");
        String value = json.getString("value");
        int version = json.getInt("version");
        boolean deleted = json.getBoolean("deleted");
        getManager().onTopicUpdated(topic, key, value, version, deleted);
    }
}
