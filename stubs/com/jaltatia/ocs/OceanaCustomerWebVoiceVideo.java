/* Stand-in for the call SDK's client (README): makes the work that interactions are created from. */
package com.jaltatia.ocs;

import com.jaltatia.ocs.Config.ClientConfiguration;
import com.jaltatia.ocs.Services.Work.Work;

import java.util.logging.Level;
import java.util.logging.Logger;

public class OceanaCustomerWebVoiceVideo {
    private final ClientConfiguration configuration;

    public OceanaCustomerWebVoiceVideo(ClientConfiguration configuration) {
        this.configuration = configuration;
    }

    public void registerLogger(Level level) {
        Logger.getLogger("com.jaltatia.ocs").setLevel(level);
    }

    public Work createWork() {
        return new Work(configuration);
    }
}
