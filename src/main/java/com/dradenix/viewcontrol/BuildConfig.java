package com.dradenix.viewcontrol;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
