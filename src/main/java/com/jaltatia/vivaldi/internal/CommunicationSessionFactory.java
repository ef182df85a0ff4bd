/*
 * Builds a communication session whose dispatcher and transport client are already wired to each
 * other.
 */
package com.jaltatia.vivaldi.internal;

import android.content.Context;

import java.util.List;

/**
 * This is to create an instance of the communication session.
 *
 *
 *
 */

public final  class CommunicationSessionFactory {

    public static CommunicationSession create(Context aContext, String aWsUrl, UCListener anUCListener) {
        // Passes null for the cipher suite list.
        return create(aContext, aWsUrl, null, anUCListener);
    }

    public static CommunicationSession create(Context aContext, String aWsUrl, List<String> aCustomCipherSuiteOrderingList, UCListener aUcLibListener) {
        final Dispatcher myDispatcher = new Dispatcher();

        final TransportClient myTransportClient = new TransportClient(myDispatcher, aWsUrl);

        // The dispatcher and transport refer to each other, so this link is set before the session
        // is built on the transport.
        myDispatcher.setTransportClient(myTransportClient);

        return new CommunicationSessionImpl(myTransportClient, aContext, aCustomCipherSuiteOrderingList, aUcLibListener);
    }

}
