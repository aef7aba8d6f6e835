/*
 * Carries one boolean, visible, which defaults to false until a caller assigns it.
 */
package com.dradenix.airnut.eventbus;

public class FinishShareVisibleActivityEvent
{
    public boolean visible;
}
