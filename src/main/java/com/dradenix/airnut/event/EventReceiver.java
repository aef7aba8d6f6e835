/*
 * Contract for a statistics destination that consumes one event at a time.
 */
package com.dradenix.airnut.event;

interface EventReceiver {
	public void onEvent(EventEntity eventEntity);
}
