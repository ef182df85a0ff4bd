package tr.gov.garnerix.afad.chat

import android.os.Binder

/**
 * What a client that binds to the chat service gets: the service itself.
 */
class LocalBinder(val service: AfadService) : Binder()
