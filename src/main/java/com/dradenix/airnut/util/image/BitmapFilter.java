/*
 * Declares an empty public class with no fields or methods.
 */
package com.dradenix.airnut.util.image;

public class BitmapFilter {

}
