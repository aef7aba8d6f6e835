/*
 * Empty marker event with no fields; receivers react to its type.
 */
package com.dradenix.airnut.eventbus;

public class DismissLoadEvent
{
}
