/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.dradenix.airnut.activity.main;

class PlaceholderHolder {
}
