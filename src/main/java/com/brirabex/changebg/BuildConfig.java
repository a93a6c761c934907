package com.brirabex.changebg;

/**
 * Build constants of the app; this build is the release build.
 */
public final class BuildConfig {

    public static final String BUILD_TYPE = "release";
}
