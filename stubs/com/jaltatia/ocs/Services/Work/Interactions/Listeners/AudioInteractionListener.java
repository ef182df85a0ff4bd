/* Stand-in for the call SDK (README): what an audio interaction reports, on the main thread. */
package com.jaltatia.ocs.Services.Work.Interactions.Listeners;

import com.jaltatia.ocs.Services.Device.Video.Enums.CallQuality;
import com.jaltatia.ocs.Services.Work.Enums.InteractionError;

public interface AudioInteractionListener {
    void onInteractionInitiating();

    void onInteractionRemoteAlerting();

    void onInteractionActive();

    void onInteractionEnded();

    void onInteractionHeld();

    void onInteractionUnheld();

    void onInteractionHeldRemotely();

    void onInteractionUnheldRemotely();

    void onInteractionFailed(InteractionError error);

    void onDiscardComplete();

    void onInteractionAudioMuteStatusChanged(boolean muted);

    void onInteractionQualityChanged(CallQuality quality);
}
