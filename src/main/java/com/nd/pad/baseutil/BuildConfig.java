package com.nd.pad.baseutil;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
