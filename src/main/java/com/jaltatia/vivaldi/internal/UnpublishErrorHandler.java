/*
 * Reports that removing a key from a topic failed, passing the server's message as the reason to
 * TopicManager.onDataNotDeleted, which tells every listener of that topic.
 */
package com.jaltatia.vivaldi.internal;

import org.json.JSONException;
import org.json.JSONObject;

public class UnpublishErrorHandler extends BaseHandler {

    public UnpublishErrorHandler(TopicManager manager) {
        super(manager);
    }

    @Override
    public void handle(JSONObject json) throws JSONException {
        String topic = json.getString("topic");
        String key = json.getString("key");
        String message = json.getString("message");
        getManager().onDataNotDeleted(topic, key, message);
    }
}
