/*
 * Runs an Android service that reads server, domain, id and password extras from its start intent
 * and builds one AfadXMPP client from them. It then initialises and connects that client on an IO
 * coroutine, and disconnects it when the service is destroyed. Binding hands out a LocalBinder
 * built on this service.
 */
package tr.gov.garnerix.afad.chat

import android.app.Service
import android.content.Intent
import android.os.IBinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AfadService : Service() {
    var xmpp: AfadXMPP? = null
    var server = ""
    var domain = ""
    var user = ""
    var password = ""

    override fun onBind(intent: Intent?): IBinder? {
        return LocalBinder(this)
    }

    override fun onUnbind(intent: Intent): Boolean {
        return super.onUnbind(intent)
    }

    override fun onCreate() {
        super.onCreate()
        xmpp?.let {
            if (it != null) {
                xmpp?.connection = null
                xmpp = null
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Once a client exists, later start commands are ignored, so their extras have no effect.
        if (xmpp != null) return START_NOT_STICKY
        // A missing extra becomes the text "null" through toString, not an empty string.
        server = intent?.getStringExtra("server").toString()
        domain = intent?.getStringExtra("domain").toString()
        user = intent?.getStringExtra("id").toString()
        password = intent?.getStringExtra("password").toString()

        xmpp = AfadXMPP(this, server, domain, user, password)

        // Setup resolves the host and opens sockets, so it runs off the main thread, and connect
        // runs only if setup returned true.
        GlobalScope.launch(Dispatchers.IO) {
            if (xmpp!!.initialiseConnection()) {
                xmpp!!.connect("caller")}
        }

        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        if (xmpp != null) {
            xmpp?.let {
                if (it != null) {
                    // This returns at once, because the client disconnects on its own thread.
                    xmpp?.disconnect()
                }
            }
        }
    }
}
