package com.gardevio;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
