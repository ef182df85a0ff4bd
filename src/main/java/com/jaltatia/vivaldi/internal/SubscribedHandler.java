/*
 * Handles a confirmed subscription, and also a subscribe conflict, by telling TopicManager the
 * topic is live, which then requests its full data.
 */
package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribedHandler extends BaseHandler {

    public SubscribedHandler(TopicManager manager) {
        super(manager);
    }

    @Override
    public void handle(JSONObject json) throws JSONException {
        String topic = json.getString("topic");
        getManager().onTopicCreated(topic);
    }
}
