/*
 * Handles both TOPIC_CREATE_ERROR and TOPIC_DATA_ERROR through onTopicNotCreated, so either
 * failure notifies listeners and drops the topic from TopicManager.
 */
package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicErrorHandler extends BaseHandler {

    public TopicErrorHandler(TopicManager manager) {
        super(manager);
    }

    @Override
    public void handle(JSONObject json) throws JSONException {
        String topic = json.getString("topic");
        String message = json.getString("message");
        getManager().onTopicNotCreated(topic, message);
    }
}
