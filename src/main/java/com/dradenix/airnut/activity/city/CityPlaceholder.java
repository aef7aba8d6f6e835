/*
 * Declares a package-private class with no fields or methods.
 */
package com.dradenix.airnut.activity.city;

/*package*/ class CityPlaceholder {
    CityPlaceholder() {
    }
}
