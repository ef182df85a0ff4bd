package com.jaltatia.ocs;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.jaltatia.ocs";
    public static final String BUILD_TYPE = "release";
}
