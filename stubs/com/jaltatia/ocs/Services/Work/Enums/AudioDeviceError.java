/* Stand-in for the call SDK's AudioDeviceError (README): why the sound could not move to a device. */
package com.jaltatia.ocs.Services.Work.Enums;

public enum AudioDeviceError {
    DEVICE_UNAVAILABLE, SWITCH_FAILED
}
