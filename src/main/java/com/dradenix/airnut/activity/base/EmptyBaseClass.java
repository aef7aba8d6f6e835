/*
 * Declares a package-private class that has no members and no behaviour.
 */
package com.dradenix.airnut.activity.base;

class EmptyBaseClass {
}
