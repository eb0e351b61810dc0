package com.brivavik;

/**
 * Build constants. Written by hand, since no Gradle build generates this class here.
 */
public final class BuildConfig {
    public static final String FLAVOR = "production";
}
