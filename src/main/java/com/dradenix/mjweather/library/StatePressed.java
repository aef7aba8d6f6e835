/*
 * Holds Way, a source-only marker for the int pressed-style arguments.
 */
package com.dradenix.mjweather.library;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StatePressed {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Way {

    }
}
