/* Stand-in for the call SDK's AudioDeviceType (README): where the call's sound goes. */
package com.jaltatia.ocs.Services.Work.Enums;

public enum AudioDeviceType {
    SPEAKER, HANDSET, WIRED_HEADSET, BLUETOOTH_HEADSET
}
