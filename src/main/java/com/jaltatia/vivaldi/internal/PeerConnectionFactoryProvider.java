/*
 * Keeps one process-wide provider that builds a PeerConnectionFactory lazily and hands the same
 * factory to every caller.
 */
package com.jaltatia.vivaldi.internal;

import android.content.Context;

import org.acbrtc.PeerConnectionFactory;

public class PeerConnectionFactoryProvider {

    private PeerConnectionFactory factory=null;
    private PeerConnectionFactory.Options options=null;
    private static PeerConnectionFactoryProvider instance;

    private PeerConnectionFactoryProvider(){

    }


    /**
     * The first call initializes field trials with an empty string and the Android globals, then
     * builds the factory with options that stay null here; later calls return the cached factory
     * and ignore the context.
     */
    PeerConnectionFactory createFactory(Context context) {

        if(factory==null){
            PeerConnectionFactory.initializeFieldTrials("");

            PeerConnectionFactory.initializeAndroidGlobals(
                    context,
                    true
                    );
            factory = new PeerConnectionFactory(options);
        }

        return factory;

    }

    static PeerConnectionFactoryProvider getInstance(){
        if(instance==null)
            instance = new PeerConnectionFactoryProvider();

        return instance;
    }
}
