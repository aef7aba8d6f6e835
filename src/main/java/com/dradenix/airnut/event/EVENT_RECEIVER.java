/*
 * Lists the event destinations, each tied to the receiver class that handles it.
 */
package com.dradenix.airnut.event;

public enum EVENT_RECEIVER {
	UMENG(UmengReceiver.class), SERVER(ServerReceiver.class);

	/**
	 * EventService instantiates this class through its no-argument constructor for each event.
	 */
	public Class<? extends EventReceiver> mReceiverClz;

	EVENT_RECEIVER(Class<? extends EventReceiver> clz) {
		mReceiverClz = clz;
	}
}
