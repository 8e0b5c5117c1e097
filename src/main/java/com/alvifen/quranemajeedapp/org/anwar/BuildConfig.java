package com.alvifen.quranemajeedapp.org.anwar;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.alvifen.quranemajeedapp.org.anwar";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 8;
    public static final String VERSION_NAME = "1.7";
}
