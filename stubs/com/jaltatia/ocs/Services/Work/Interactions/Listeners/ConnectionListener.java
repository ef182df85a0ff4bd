/* Stand-in for the call SDK (README): the interaction's link to the contact centre. */
package com.jaltatia.ocs.Services.Work.Interactions.Listeners;

import com.jaltatia.ocs.Services.Work.Enums.InteractionError;

public interface ConnectionListener {
    void onInteractionServiceConnecting();

    void onInteractionServiceConnected();

    void onInteractionServiceDisconnected(InteractionError error);
}
