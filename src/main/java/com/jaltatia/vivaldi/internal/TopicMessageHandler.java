/*
 * Delivers a TOPIC_MESSAGE payload to TopicManager.onMessageReceived, which passes it to the
 * topic's listeners only while the topic is connected.
 */
package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicMessageHandler extends BaseHandler {

    public TopicMessageHandler(TopicManager manager) {
        super(manager);
    }

    @Override
    public void handle(JSONObject json) throws JSONException {
        String topic = json.getString("topic");
        String message = json.getString("message");
        getManager().onMessageReceived(topic, message);
    }
}
