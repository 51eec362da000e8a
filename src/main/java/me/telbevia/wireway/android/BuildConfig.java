package me.telbevia.wireway.android;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
