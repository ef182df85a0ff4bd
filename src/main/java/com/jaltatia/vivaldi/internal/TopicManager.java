/*
 * Tracks the client's topics and drives their lifecycle over one Connection: the constructor
 * registers a handler per server message type, and each handler parses a reply and calls back
 * here. Connecting sends CREATE_TOPIC; a created or conflict reply triggers SUBSCRIBE; a
 * subscribed reply marks the topic connected and requests all its data, which then reaches
 * listeners. Data, publish, unpublish, update and message callbacks reach listeners only while the
 * topic is connected, whereas error, expiry and send callbacks act on any tracked topic. Every
 * callback finds its topic by name and ignores names it does not track.
 */
package com.jaltatia.vivaldi.internal;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TopicManager implements TopicClient {
    private static final String TAG = "TopicManager";
    private final Connection connection;
    /**
     * Each name appears here at most once, because createTopicWithTimeout is the only place that
     * adds and it reuses a found entry first.
     */
    private final List<Topic> topics = new ArrayList<>();

    public TopicManager(Connection connection) {
        this.connection = connection;

        // Handlers receive this before the constructor returns; BaseHandler only stores the
        // reference.
        registerHandlers();
    }

    private void registerHandlers() {
        CallMessageHandler topicCreatedHandler = new TopicCreatedHandler(this);
        CallMessageHandler topicDeletedHandler = new TopicDeletedHandler(this);
        CallMessageHandler topicDataHandler = new TopicDataHandler(this);
        CallMessageHandler publishedHandler = new PublishedHandler(this);
        CallMessageHandler unpublishedHandler = new UnpublishedHandler(this);
        CallMessageHandler subscribedHandler = new SubscribedHandler(this);
        CallMessageHandler unsubscribedHandler = new UnsubscribedHandler(this);
        CallMessageHandler messageSentHandler = new MessageSentHandler(this);

        CallMessageHandler topicErrorHandler = new TopicErrorHandler(this);
        CallMessageHandler topicDeleteErrorHandler = new TopicDeleteErrorHandler(this);
        CallMessageHandler publishErrorHandler = new PublishErrorHandler(this);
        CallMessageHandler unpublishErrorHandler = new UnpublishErrorHandler(this);
        CallMessageHandler subscribeErrorHandler = new SubscribeErrorHandler(this);
        CallMessageHandler unsubscribeErrorHandler = new UnsubscribeErrorHandler(this);
        CallMessageHandler sendMessageErrorHandler = new SendMessageErrorHandler(this);

        CallMessageHandler topicExpiredHandler = new TopicExpiredHandler(this);
        CallMessageHandler topicUpdateHandler = new TopicUpdateHandler(this);
        CallMessageHandler topicMessageHandler = new TopicMessageHandler(this);

        registerHandler("TOPIC_CREATED", topicCreatedHandler);
        registerHandler("TOPIC_DELETED", topicDeletedHandler);
        registerHandler("TOPIC_DATA", topicDataHandler);
        registerHandler("PUBLISHED", publishedHandler);
        registerHandler("UNPUBLISHED", unpublishedHandler);
        registerHandler("SUBSCRIBED", subscribedHandler);
        registerHandler("UNSUBSCRIBED", unsubscribedHandler);
        registerHandler("MESSAGE_SENT", messageSentHandler);

        // Conflict replies share the success handlers: TOPIC_CONFLICT still leads to SUBSCRIBE,
        // and SUBSCRIBE_CONFLICT marks the topic connected as if the subscribe had succeeded.
        registerHandler("TOPIC_CONFLICT", topicCreatedHandler);
        registerHandler("TOPIC_CREATE_ERROR", topicErrorHandler);
        registerHandler("TOPIC_DELETE_ERROR", topicDeleteErrorHandler);
        // Data errors reuse topicErrorHandler, so a failed data fetch drops the topic just like a
        // failed create.
        registerHandler("TOPIC_DATA_ERROR", topicErrorHandler);
        registerHandler("PUBLISH_ERROR", publishErrorHandler);
        registerHandler("UNPUBLISH_ERROR", unpublishErrorHandler);
        registerHandler("SUBSCRIBE_ERROR", subscribeErrorHandler);
        registerHandler("SUBSCRIBE_CONFLICT", subscribedHandler);
        registerHandler("UNSUBSCRIBE_ERROR", unsubscribeErrorHandler);
        registerHandler("SEND_MESSAGE_ERROR", sendMessageErrorHandler);

        registerHandler("TOPIC_EXPIRED", topicExpiredHandler);
        registerHandler("TOPIC_UPDATE", topicUpdateHandler);
        registerHandler("TOPIC_MESSAGE", topicMessageHandler);
    }

    private void registerHandler(String messageType, CallMessageHandler handler) {
        connection.addHandler(messageType, handler);
    }

    private void send(JSONObject request) {
        connection.send(request);
    }

    /**
     * Exact, case-sensitive match on the name; a null or untracked name returns null, and each
     * caller then ignores the reply.
     */
    private Topic findTopic(String topic) {
        for (Topic t : topics) {
            if (t.getId().equals(topic))
                return t;
        }
        return null;
    }

    @Override
    public TopicHandle connectTopic(String topic, TopicListener listener) {
        // A timeout of 0 means the create request carries a null timeout; see sendCreateTopic.
        return createTopicWithTimeout(topic, 0, listener);
    }

    /**
     * A topic already tracked under this name is reused, and the listener is added to it.
     * CREATE_TOPIC is sent whenever the topic is not connected, so a second call before SUBSCRIBED
     * arrives sends it again.
     */
    public TopicHandle createTopicWithTimeout(String topic, int timeOutSeconds, TopicListener listener) {
        Topic t = findTopic(topic);
        if (t == null) {
            t = new Topic(connection, listener, topic);
            topics.add(t);
        } else {
            t.addListener(listener);
        }

        if (!t.isConnected()) {
            sendCreateTopic(topic, timeOutSeconds);
        }

        return t;
    }

    private void sendCreateTopic(String topic, int timeOutSeconds) {
        // Zero becomes null and any other value, negative included, is passed as given. Example:
        // 30 gives timeout 30, while 0 gives null.
        JSONObject request = TopicRequests.createTopicRequest(topic, timeOutSeconds == 0 ? null : timeOutSeconds);
        send(request);
    }

    /**
     * Called by TopicCreatedHandler; it sends SUBSCRIBE without checking whether the topic is
     * tracked here.
     */
    public void subscribeTopic(String topic) {
        JSONObject request = TopicRequests.subscribeRequest(topic);
        send(request);
    }

    /**
     * Listeners hear of the deletion only if the topic was connected, but the topic is removed
     * either way. Each listener gets onTopicDeleted and then onTopicDeletedRemotely.
     */
    public void onTopicDeleted(String topic, String reason) {
        Topic t = findTopic(topic);
        if (t != null) {
            if (t.isConnected()) {
                t.setConnected(false);
                for (TopicListener listener : t.getListeners()) {
                    listener.onTopicDeleted(t, reason);
                    listener.onTopicDeletedRemotely(t);
                }
            }
            Log.d(TAG, "onTopicDeleted removing topic: " + topic);
            topics.remove(t);
        }
    }

    /**
     * Receives the TOPIC_DATA reply as parsed by TopicDataHandler; content is null when the reply
     * had no data object.
     */
    public void onTopicConnected(String topic, Map<String, Object> content) {
        Topic t = findTopic(topic);
        if (t != null && t.isConnected()) {
            for (TopicListener listener : t.getListeners()) {
                listener.onTopicConnected(t, content);
            }
        }
    }

    public void onTopicSubmitted(String topic, String key, String value, int version) {
        Topic t = findTopic(topic);
        if (t != null && t.isConnected()) {
            for (TopicListener listener : t.getListeners()) {
                listener.onTopicSubmitted(t, key, value, version);
            }
        }
    }

    public void onDataDeleted(String topic, String key, int version) {
        Topic t = findTopic(topic);
        if (t != null && t.isConnected()) {
            for (TopicListener listener : t.getListeners()) {
                listener.onDataDeleted(t, key, version);
            }
        }
    }

    /**
     * SUBSCRIBED and SUBSCRIBE_CONFLICT both land here. The flag must be set before the data
     * request goes out, because onTopicConnected drops the data reply for a topic that is not
     * connected.
     */
    public void onTopicCreated(String topic) {
        Topic t = findTopic(topic);
        if (t != null) {
            t.setConnected(true);

            JSONObject request = TopicRequests.getAllTopicDataRequest(topic);
            send(request);
        }
    }

    /**
     * The topic stays tracked, so a later connectTopic for it sends CREATE_TOPIC again.
     */
    public void markTopicNotConnected(String topic) {
        Topic t = findTopic(topic);
        if (t != null) {
            t.setConnected(false);
        }
    }

    /**
     * Listeners get onTopicNotConnected. The topic is then dropped, so a later connectTopic starts
     * over with a new Topic.
     */
    public void onTopicNotCreated(String topic, String reason) {
        Topic t = findTopic(topic);
        if (t != null) {
            for (TopicListener listener : t.getListeners()) {
                listener.onTopicNotConnected(t, reason);
            }

            Log.d(TAG, "onTopicNotCreated removing topic: " + topic);
            topics.remove(t);
        }
    }

    /**
     * Send confirmations reach listeners whether or not the topic is connected.
     */
    public void onTopicSent(String topic, String message) {
        Topic t = findTopic(topic);
        if (t != null) {
            for (TopicListener listener : t.getListeners()) {
                listener.onTopicSent(t, message);
            }
        }
    }

    public void onTopicNotDeleted(String topic, String reason) {
        Topic t = findTopic(topic);
        if (t != null) {
            for (TopicListener listener : t.getListeners()) {
                listener.onTopicNotDeleted(t, reason);
            }
        }
    }

    /**
     * A publish failure leaves the connected flag as it is.
     */
    public void onTopicNotSubmitted(String topic, String key, String value, String reason) {
        Topic t = findTopic(topic);
        if (t != null) {
            for (TopicListener listener : t.getListeners()) {
                listener.onTopicNotSubmitted(t, key, value, reason);
            }
        }
    }

    public void onDataNotDeleted(String topic, String key, String reason) {
        Topic t = findTopic(topic);
        if (t != null) {
            for (TopicListener listener : t.getListeners()) {
                listener.onDataNotDeleted(t, key, reason);
            }
        }
    }

    /**
     * Unlike onTopicNotCreated, the topic stays tracked, so a later connectTopic reuses it and
     * sends CREATE_TOPIC again because it is no longer connected.
     */
    public void onTopicNotConnected(String topic, String reason) {
        Topic t = findTopic(topic);
        if (t != null) {
            t.setConnected(false);
            for (TopicListener listener : t.getListeners()) {
                listener.onTopicNotConnected(t, reason);
            }
        }
    }

    /**
     * Reached on UNSUBSCRIBE_ERROR; it only clears the flag, with no listener callback and no
     * removal.
     */
    public void markTopicDisconnected(String topic) {
        Topic t = findTopic(topic);
        if (t != null) {
            t.setConnected(false);
        }
    }

    /**
     * A failed send also marks the topic not connected, so its data and message callbacks are
     * dropped until a new SUBSCRIBED arrives. Listeners get the original message before the
     * reason, the reverse of this method's parameter order.
     */
    public void onTopicNotSent(String topic, String reason, String message) {
        Topic t = findTopic(topic);
        if (t != null) {
            t.setConnected(false);
            for (TopicListener listener : t.getListeners()) {
                listener.onTopicNotSent(t, message, reason);
            }
        }
    }

    /**
     * Expiry clears the flag and removes the topic; listeners get only onTopicDeletedRemotely,
     * without the onTopicDeleted call that onTopicDeleted makes first.
     */
    public void onTopicExpired(String topic) {
        Topic t = findTopic(topic);
        if (t != null) {
            t.setConnected(false);

            for (TopicListener listener : t.getListeners()) {
                listener.onTopicDeletedRemotely(t);
            }

            Log.d(TAG, "onTopicExpired removing topic: " + topic);
            topics.remove(t);
        }
    }

    /**
     * Updates for a topic not yet connected, for example between CREATE_TOPIC and SUBSCRIBED, are
     * dropped rather than queued.
     */
    public void onTopicUpdated(String topic, String key, String value, int version, boolean deleted) {
        Topic t = findTopic(topic);
        if (t != null && t.isConnected()) {
            for (TopicListener listener : t.getListeners()) {
                listener.onTopicUpdated(t, key, value, version, deleted);
            }
        }
    }

    /**
     * Like updates, messages for a topic that is not connected are discarded.
     */
    public void onMessageReceived(String topic, String message) {
        Topic t = findTopic(topic);
        if (t != null && t.isConnected()) {
            for (TopicListener listener : t.getListeners()) {
                listener.onMessageReceived(t, message);
            }
        }
    }

}
