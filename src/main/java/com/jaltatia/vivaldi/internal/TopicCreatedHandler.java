/*
 * Answers a TOPIC_CREATED or TOPIC_CONFLICT reply by having TopicManager send SUBSCRIBE, so an
 * existing topic is joined like a new one.
 */
package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicCreatedHandler extends BaseHandler {

    public TopicCreatedHandler(TopicManager manager) {
        super(manager);
    }

    @Override
    public void handle(JSONObject json) throws JSONException {
        String topic = json.getString("topic");
        getManager().subscribeTopic(topic);
    }
}
