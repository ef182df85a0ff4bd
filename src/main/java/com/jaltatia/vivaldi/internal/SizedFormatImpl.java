/*
 * Holds a VideoResolution2 format and a count that are set only at construction and exposed
 * through the PhoneVideoCaptureSettings getters.
 */
package com.jaltatia.vivaldi.internal;

public class SizedFormatImpl implements PhoneVideoCaptureSettings {

    private VideoResolution2 format;
    private int count;

    SizedFormatImpl(VideoResolution2 format, int count) {
        this.format = format;
        this.count = count;
    }

    @Override
    public VideoResolution2 getFormat() {
        return format;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public String toString()
    {
        // The count follows an "x", so a format printing as F with count 3 gives "Fx3".
        return format.toString() + "x" + count;
    }

}
