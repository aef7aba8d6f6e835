/*
 * A class with no fields or methods, holding no state.
 */
package com.dradenix.airnut.activity.main;

class EmptyMarker {}
