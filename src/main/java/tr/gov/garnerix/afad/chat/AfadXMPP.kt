/*
 * Wraps a Smack XMPP TCP connection and links it to the rest of the app through the default
 * EventBus. initialiseConnection must run first: it builds the connection, requiring TLS on port
 * 5222 with stream management and automatic reconnection, and attaches the listeners. connect then
 * opens the connection and logs in on a single-thread executor. Connection state, chat message
 * bodies in both directions and errors are posted as events, while ChatSendMessageEvent from the
 * app is sent through currentChat. The instance registers itself on the bus when it is built and
 * unregisters in disconnect.
 */
package tr.gov.garnerix.afad.chat

import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.IOException
import java.net.InetAddress
import java.util.concurrent.Executors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.ConnectionListener
import org.jivesoftware.smack.ReconnectionManager
import org.jivesoftware.smack.SASLAuthentication
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.XMPPConnection
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.chat2.Chat
import org.jivesoftware.smack.chat2.ChatManager
import org.jivesoftware.smack.chat2.IncomingChatMessageListener
import org.jivesoftware.smack.chat2.OutgoingChatMessageListener
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.sasl.provided.SASLDigestMD5Mechanism
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.ping.PingFailedListener
import org.jivesoftware.smackx.ping.PingManager
import org.jxmpp.jid.Jid
import org.jxmpp.jid.impl.JidCreate
import tr.gov.garnerix.afad.events.ChatComingMessageEvent
import tr.gov.garnerix.afad.events.ChatConnectedEvent
import tr.gov.garnerix.afad.events.ChatConnectionErrorMessageEvent
import tr.gov.garnerix.afad.events.ChatOutgoingMessageEvent
import tr.gov.garnerix.afad.events.ChatSendMessageEvent

class AfadXMPP(context: AfadService,
               server: String,
               domain: String,
               user: String,
               password: String) :PingFailedListener {

    val TAG = "AfadXMPP"
    /**
     * This stays null until initialiseConnection builds it, and the !! uses below depend on that.
     */
    var connection: XMPPTCPConnection? = null
    /**
     * This is set by incoming messages or by the first send, and every later send goes to this
     * chat whatever receiver the event names.
     */
    var currentChat: Chat? = null
    var context = context
    var server = server
    var domain = domain
    var user = user
    var password = password

    init {
        val bus = EventBus.getDefault()
        // The check matters because EventBus throws if the same subscriber is registered twice.
        if (bus?.isRegistered(this) == false) {
            bus?.register(this)
        }
    }

    private val connectionListener: ConnectionListener = object : ConnectionListener {

        // This also fires after an automatic reconnection, so an unauthenticated session is handed
        // back to connect.
        override fun connected(connection: XMPPConnection) {
            Log.d(TAG, "Connected!")
            EventBus.getDefault().post(ChatConnectedEvent(true))
            if (!connection!!.isAuthenticated) {
                connect("caller")
            }
        }
        override fun connectionClosed() {
            Log.d(TAG, "ConnectionClosed")
            EventBus.getDefault().post(ChatConnectedEvent(false))
        }

        override fun connectionClosedOnError(exception: Exception) {
            Log.d(TAG, "ConnectionClosedOn Error")
            EventBus.getDefault().post(ChatConnectedEvent(false))
        }

        override fun authenticated(connection: XMPPConnection, resumed: Boolean) {
            Log.d(TAG, "Authenticated")
            // The listeners are attached only after login, using the field, which holds the same
            // connection this listener was added to.
            ChatManager.getInstanceFor(this@AfadXMPP.connection).addOutgoingListener(outgoingChatMessageListener)
            ChatManager.getInstanceFor(this@AfadXMPP.connection).addIncomingListener(incomingChatMessageListener)
        }
    }

    val outgoingChatMessageListener = OutgoingChatMessageListener { to, messageBuilder, chat ->
        if ((messageBuilder.type == Message.Type.chat) && (messageBuilder.body != null)) {
            val body = messageBuilder.body
            Log.d(TAG, "outgoing message: $body")
            val bus = EventBus.getDefault()
            bus?.post(ChatOutgoingMessageEvent(body))
        }
    }

    val incomingChatMessageListener = IncomingChatMessageListener { from, message, chat ->
        this.currentChat = chat
        if ((message.type == Message.Type.chat) && (message.body != null)) {
            val body = message.body
            // The resource is dropped, so a sender of the form user@domain/phone becomes
            // user@domain.
            val sender = from.asEntityBareJidString()
            Log.d(TAG, "incoming message: $body")
            Log.d(TAG, "incoming message sender: $sender")
            val bus = EventBus.getDefault()
            bus?.post(ChatComingMessageEvent(sender, body))
        }
    }

    /**
     * Any exception, for example a host name that cannot be resolved, makes this return false, and
     * the service then skips connect.
     */
    fun initialiseConnection():Boolean{

        try {
            val builder = XMPPTCPConnectionConfiguration.builder()

            builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required)
            builder.setXmppDomain(JidCreate.domainBareFrom(domain))
            // The DNS lookup blocks, which is why the caller runs this on an IO dispatcher.
            builder.setHostAddress(InetAddress.getByName(server))
            builder.setHost(server)
            builder.setPort(5222)
            builder.setUsernameAndPassword(user, password)
            builder.enableDefaultDebugger()

            // These are process-wide defaults, so they are set before the connection is
            // constructed so that this connection picks them up.
            XMPPTCPConnection.setUseStreamManagementResumptionDefault(true)
            XMPPTCPConnection.setUseStreamManagementDefault(true)

            connection = XMPPTCPConnection(builder.build())

            connection!!.addConnectionListener(connectionListener)
            // With USER mode, Smack fills the from attribute of outgoing stanzas with the user's
            // JID.
            connection!!.fromMode = XMPPConnection.FromMode.USER

            val pingManager = PingManager.getInstanceFor(connection!!)

            pingManager.registerPingFailedListener(this)

            ReconnectionManager.getInstanceFor(
                connection!!
            ).enableAutomaticReconnection()
            // This default covers connections created later, and this connection already had
            // reconnection enabled explicitly above.
            ReconnectionManager.setEnabledPerDefault(true)

        } catch (e: Exception) {
            return false
        }
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatSendMessageEvent(event: ChatSendMessageEvent) {
        // The receiver is parsed only when no chat exists yet, so it is ignored afterwards.
        if(this.currentChat==null){
            val jid: Jid = JidCreate.from(event.receiver)
            this.currentChat = ChatManager.getInstanceFor(connection).chatWith(jid.asEntityBareJidIfPossible())
        }
        // When the session is not authenticated, the message is dropped and no event is posted.
        if (connection!!.isAuthenticated) {
            currentChat!!.send(event.message)
        }
    }

    override fun pingFailed() {

    }

    /**
     * When the connection is null nothing happens, so the instance stays registered on the bus.
     */
    fun disconnect() {
        if (connection != null) {
            if (connection!!.isConnected) {
                // Disconnecting may block, so it runs on a new thread, and inside the lambda this
                // still refers to the AfadXMPP instance being unregistered.
                val thread = Thread {
                    connection!!.disconnect()
                    Log.d(TAG, "disconnect")
                    val bus = EventBus.getDefault()
                    if (bus?.isRegistered(this) == true) {
                        bus?.unregister(this)
                    }
                }
                thread.start()
            } else if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        }
    }

    /**
     * The caller label appears only in log and error texts, and the returned task always yields
     * false.
     */
    fun connect(caller: String) {

        val executor = Executors.newSingleThreadExecutor()
        val task: Task<Boolean> = Tasks.call(executor){
            if (!connection!!.isConnected) {
                Log.d(TAG, "Connect() Function $caller=>connecting....")
                try {
                    // Login needs an open stream, so connect comes first, and the static SASL
                    // settings apply to every connection in the process.
                    connection!!.connect()
                    // Prefer DIGEST-MD5 over SCRAM-SHA-1 for the login
                    SASLAuthentication.registerSASLMechanism(SASLDigestMD5Mechanism())
                    SASLAuthentication.blacklistSASLMechanism("SCRAM-SHA-1")
                    SASLAuthentication.unBlacklistSASLMechanism("DIGEST-MD5")
                    connection!!.login()
                    Log.i(TAG, "Yey! We're connected to the Xmpp server!")
                    // A successful login usually sends ChatConnectedEvent(true) twice, once from
                    // the connected callback and once here.
                    EventBus.getDefault().post(ChatConnectedEvent(true))
                } catch (e: InterruptedException) {
                    // An interrupt is only printed, and no error event is posted for it.
                    e.printStackTrace()
                } catch (e: IOException) {
                    EventBus.getDefault().post(ChatConnectionErrorMessageEvent("($caller)IOException: ${e.message}"))
                    Log.e(TAG, "($caller) IOException: ${e.message}")
                } catch (e: SmackException) {
                    EventBus.getDefault().post(ChatConnectionErrorMessageEvent("($caller)SMACKException: ${e.message}"))
                    Log.e(TAG, "($caller) SMACKException: ${e.message}")
                } catch (e: XMPPException) {
                    EventBus.getDefault().post(ChatConnectionErrorMessageEvent("($caller)XMPPException: ${e.message}"))
                    Log.e(TAG, "($caller) XMPPException: ${e.message}")
                }
            }
            false
        }

        // The executor ends once its one task has run.
        executor.shutdown()
        task.continueWith { task ->

        }
    }
}
