/* Stand-in for the call SDK's Work (README): a request for service, from which the audio interaction is made. */
package com.jaltatia.ocs.Services.Work;

import android.content.Context;

import com.jaltatia.ocs.Config.ClientConfiguration;
import com.jaltatia.ocs.Services.Work.Interactions.AudioInteraction;
import com.jaltatia.ocs.Services.Work.Interactions.Listeners.OnAudioDeviceChangeListener;
import com.jaltatia.ocs.Services.Work.Schema.Resource;
import com.jaltatia.ocs.Services.Work.Schema.Service;

import java.util.List;

public class Work {
    private final ClientConfiguration configuration;
    private List<Service> services;
    private List<Resource> resources;

    public Work(ClientConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setServices(List<Service> services) {
        this.services = services;
    }

    public void setResources(List<Resource> resources) {
        this.resources = resources;
    }

    /** Null when the work has no web gateway to reach. */
    public AudioInteraction createAudioInteraction(Context context, OnAudioDeviceChangeListener listener) {
        if (configuration.getWebGatewayConfiguration() == null
                || configuration.getWebGatewayConfiguration().getWebGatewayAddress() == null) {
            return null;
        }
        return new AudioInteraction(listener);
    }
}
