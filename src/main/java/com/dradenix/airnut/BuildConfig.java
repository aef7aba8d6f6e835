package com.dradenix.airnut;

/**
 * Build constants of the app (the Maven build has no generator for them).
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.dradenix.airnut";
}
