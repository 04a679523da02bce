package com.eltelix.user;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
