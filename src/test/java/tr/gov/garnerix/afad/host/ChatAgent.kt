package tr.gov.garnerix.afad.host

import java.io.Closeable
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.chat2.ChatManager
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jxmpp.jid.impl.JidCreate

/** The contact centre's agent on the chat server (stubs/xmpp/start made the account), as any XMPP client would be. */
class ChatAgent : Closeable {
    private val received = LinkedBlockingQueue<String>()
    private val connection = XMPPTCPConnection(
        XMPPTCPConnectionConfiguration.builder()
            .setXmppDomain("localhost").setHost("127.0.0.1").setPort(5222)
            .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
            .setUsernameAndPassword("agent", "agent").build()
    )

    init {
        connection.connect().login()
        ChatManager.getInstanceFor(connection).addIncomingListener { _, message, _ -> received.put(message.body) }
    }

    fun send(to: String, text: String) {
        ChatManager.getInstanceFor(connection).chatWith(JidCreate.entityBareFrom(to)).send(text)
    }

    /** The next message the agent gets, waiting up to 20 s. */
    fun receive(): String = received.poll(20, TimeUnit.SECONDS) ?: throw AssertionError("the agent got no message")

    override fun close() = connection.disconnect()
}
