/*
 * Background worker that delivers each queued event to every receiver listed in the event's tag.
 * IntentService runs onHandleIntent on a worker thread, one intent at a time.
 */
package com.dradenix.airnut.event;

import android.app.IntentService;
import android.content.Intent;

public class EventService extends IntentService {
	public EventService() {
		super("EventService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			EventEntity event = (EventEntity) intent.getSerializableExtra("event");
			try {
				for (EVENT_RECEIVER eventReceiver : event.mEventTag.mNodes) {
					// A new receiver object is created by reflection for every event. Because the
					// try wraps the whole loop, an exception in one receiver skips the remaining
					// ones.
					EventReceiver receiver = eventReceiver.mReceiverClz.newInstance();
					receiver.onEvent(event);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
