/*
 * Empty marker event: its type alone is the message.
 */
package com.dradenix.airnut.eventbus;

public class SinaShareSendEvent {
}
