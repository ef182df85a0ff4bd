/*
 * Handles a confirmed unsubscribe by having TopicManager mark the topic not connected while
 * keeping it tracked for a later reconnect.
 */
package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class UnsubscribedHandler extends BaseHandler {

    public UnsubscribedHandler(TopicManager manager) {
        super(manager);
    }

    @Override
    public void handle(JSONObject json) throws JSONException {
        String topic = json.getString("topic");
        getManager().markTopicNotConnected(topic);
    }
}
