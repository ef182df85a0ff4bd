/* Stand-in for the call SDK's InteractionType (README): the kinds of interaction a session may escalate to. */
package com.jaltatia.ocs.Services.Work.Enums;

public enum InteractionType {
    VOICE, VIDEO, CHAT, EMAIL
}
