/*
 * Reports a failed publish of a key and value on a topic to TopicManager, which passes the
 * server's message as the reason to that topic's listeners.
 */
package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishErrorHandler extends BaseHandler {

    public PublishErrorHandler(TopicManager manager) {
        super(manager);
    }

    @Override
    public void handle(JSONObject json) throws JSONException {
        String topic = json.getString("topic");
        String key = json.getString("key");
        String value = json.getString("value");
        // getString throws JSONException when a field is missing, so no callback runs unless all
        // four fields are present.
        String message = json.getString("message");
        getManager().onTopicNotSubmitted(topic, key, value, message);
    }
}
