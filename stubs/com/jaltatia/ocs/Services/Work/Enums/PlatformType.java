/* Stand-in for the call SDK's PlatformType (README): the contact centre platform an interaction is routed on. */
package com.jaltatia.ocs.Services.Work.Enums;

public enum PlatformType {
    ELITE, OCEANA
}
