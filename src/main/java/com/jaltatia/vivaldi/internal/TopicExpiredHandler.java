/*
 * Tells TopicManager a topic expired; the manager marks it not connected, reports it deleted
 * remotely to listeners, and stops tracking it.
 */
package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicExpiredHandler extends BaseHandler {

    public TopicExpiredHandler(TopicManager manager) {
        super(manager);
    }

    @Override
    public void handle(JSONObject json) throws JSONException {
        String topic = json.getString("topic");
        getManager().onTopicExpired(topic);
    }
}
