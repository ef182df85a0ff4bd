/* Stand-in for the call SDK's CallQuality (README): the call's quality, 0 (none) to 5 (excellent). */
package com.jaltatia.ocs.Services.Device.Video.Enums;

public enum CallQuality {
    NONE(0), BAD(1), POOR(2), FAIR(3), GOOD(4), EXCELLENT(5);

    private final int value;

    CallQuality(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
