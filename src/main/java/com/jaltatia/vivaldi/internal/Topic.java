/*
 * Holds one named topic's client state: its listeners, kept by ListenerHolder, and a connected
 * flag that TopicManager sets as server replies arrive. Leaving the topic sends either an
 * UNSUBSCRIBE or a DELETE_TOPIC request for its name through the connection given to the
 * superclass.
 */
package com.jaltatia.vivaldi.internal;

import org.json.JSONObject;

public class Topic extends ListenerHolder<TopicListener> implements TopicHandle {
    private final String name;
    /**
     * Starts false and is set by TopicManager; while it is false, TopicManager drops data, update
     * and message callbacks for this topic.
     */
    private boolean connected;

    public Topic(Connection connection, TopicListener listener, String topic) {
        super(connection);
        // Holding reference to the creator's listener
        addListener(listener);

        name = topic;
        connected = false;
    }

    @Override
    public String getId() {
        return name;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void unsubscribe() {
        JSONObject request = TopicRequests.unsubscribeRequest(name);
        send(request);
    }

    /**
     * true asks the server to remove the topic itself; false only unsubscribes this client and
     * leaves the topic on the server.
     */
    @Override
    public void disconnect(boolean delete) {
        if (delete) {
            JSONObject request = TopicRequests.deleteTopicRequest(name);
            send(request);
        } else {
            unsubscribe();
        }
    }
}
