/*
 * Reports a free build: isPremium returns false on every call.
 */
package com.eldetix.faisuwallpaper07;

/**
 * Build features. This is the free build.
 */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    public static boolean isPremium() {
        return false;
    }
}
