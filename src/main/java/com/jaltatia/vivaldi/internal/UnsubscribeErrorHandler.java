/*
 * On a failed unsubscribe, reads only the topic name and has TopicManager clear its connected
 * flag, with no listener callback and no error text passed on.
 */
package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class UnsubscribeErrorHandler extends BaseHandler {

    public UnsubscribeErrorHandler(TopicManager manager) {
        super(manager);
    }

    @Override
    public void handle(JSONObject json) throws JSONException {
        String topic = json.getString("topic");
        getManager().markTopicDisconnected(topic);
    }
}
