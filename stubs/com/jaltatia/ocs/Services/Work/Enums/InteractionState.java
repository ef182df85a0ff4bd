/* Stand-in for the call SDK's InteractionState (README): the states an interaction moves through. */
package com.jaltatia.ocs.Services.Work.Enums;

public enum InteractionState {
    IDLE, INITIATING, REMOTE_ALERTING, ESTABLISHED, HELD, ENDING, ENDED, FAILED
}
