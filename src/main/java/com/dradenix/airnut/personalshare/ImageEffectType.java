/*
 * Declares an empty marker interface with no methods or constants.
 */
package com.dradenix.airnut.personalshare;

public interface ImageEffectType {
}
