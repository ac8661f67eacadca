package com.sysanix.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
