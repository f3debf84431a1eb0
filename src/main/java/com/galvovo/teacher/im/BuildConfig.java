package com.galvovo.teacher.im;

/**
 * Written by hand: the build that would generate it is not used here. ENVIRONMENT false selects
 * the test hosts (see NetPortConfig).
 */
public final class BuildConfig {
    public static final boolean ENVIRONMENT = false;
}
