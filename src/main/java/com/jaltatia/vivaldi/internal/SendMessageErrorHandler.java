/*
 * Reports a message that could not be sent on a topic to TopicManager, which also marks that topic
 * not connected.
 */
package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageErrorHandler extends BaseHandler {

    public SendMessageErrorHandler(TopicManager manager) {
        super(manager);
    }

    @Override
    public void handle(JSONObject json) throws JSONException {
        String topic = json.getString("topic");
        // The server's "message" field is the failure reason and "original_message" is the text
        // that was not sent.
        String reason = json.getString("message");
        String message = json.getString("original_message");
        getManager().onTopicNotSent(topic, reason, message);
    }
}
