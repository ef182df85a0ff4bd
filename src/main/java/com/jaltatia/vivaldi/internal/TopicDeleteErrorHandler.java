/*
 * Reports a failed topic deletion and the server's reason to TopicManager, which tells every
 * listener of that topic and keeps it tracked.
 */
package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicDeleteErrorHandler extends BaseHandler {

    public TopicDeleteErrorHandler(TopicManager manager) {
        super(manager);
    }

    @Override
    public void handle(JSONObject json) throws JSONException {
        String topic = json.getString("topic");
        String message = json.getString("message");
        getManager().onTopicNotDeleted(topic, message);
    }
}
