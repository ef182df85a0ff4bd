/*
 * Reports a deleted topic and the server's message to TopicManager, which notifies listeners if it
 * was connected and stops tracking it.
 */
package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicDeletedHandler extends BaseHandler {

    public TopicDeletedHandler(TopicManager manager) {
        super(manager);
    }

    @Override
    public void handle(JSONObject json) throws JSONException {
        String topic = json.getString("topic");
        String message = json.getString("message");
        getManager().onTopicDeleted(topic, message);
    }
}
