/* Stand-in for the call SDK's InteractionError (README): why an interaction failed. */
package com.jaltatia.ocs.Services.Work.Enums;

public enum InteractionError {
    MISSING_AUTHORIZATION_TOKEN, MISSING_DESTINATION, SERVICE_UNAVAILABLE
}
