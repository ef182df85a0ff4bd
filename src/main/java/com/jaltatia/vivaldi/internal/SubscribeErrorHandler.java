/*
 * Reports a failed subscription to TopicManager, which marks the topic not connected and passes
 * the server's message as the reason to its listeners.
 */
package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeErrorHandler extends BaseHandler {

    public SubscribeErrorHandler(TopicManager manager) {
        super(manager);
    }

    @Override
    public void handle(JSONObject json) throws JSONException {
        String topic = json.getString("topic");
        String message = json.getString("message");
        getManager().onTopicNotConnected(topic, message);
    }
}
