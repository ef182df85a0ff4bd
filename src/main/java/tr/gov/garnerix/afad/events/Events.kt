/*
 * The EventBus events of the app: the token refresh alarm, the push token, the picked suggestion,
 * the chat's messages and connection, and a failed interaction.
 */
package tr.gov.garnerix.afad.events

class AuthTokenEvent

class PushTokenInsert(val token: String)

class SuggestionClickEvent(val suggestion: String)

class ChatComingMessageEvent(val sender: String, val message: String)

class ChatOutgoingMessageEvent(val message: String)

class ChatSendMessageEvent(val receiver: String, val message: String)

class ChatConnectedEvent(val connected: Boolean)

class ChatConnectionErrorMessageEvent(val error: String)

class InterActionCreateFail(val failed: Boolean)
