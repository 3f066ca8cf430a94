package com.brivovo.renlevel;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
