/*
 * Runs an AqiInfoRequest for city 1, takes the parsed answer from its success callback and checks
 * it.
 */
package com.dradenix.airnut.net;

import com.dradenix.airnut.AppTestCase;
import com.dradenix.airnut.net.data.AqiInfo;
import com.dradenix.airnut.net.kernel.RequestCallback;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AqiInfoRequestTest extends AppTestCase {

	/** A city's answer is parsed from the server's JSON into AqiInfo, with its hourly forecast. */
	@Test
	public void cityAnswerIsParsedIntoItsClass() throws Exception {
		// An atomic holder, since the callback sets it while the test's wait reads it.
		final AtomicReference<AqiInfo> answer = new AtomicReference<AqiInfo>();
		new AqiInfoRequest(1, new RequestCallback<AqiInfo>() {
			@Override
			public void onRequestErr(Throwable e) {
			}

			@Override
			public void onRequestSucceed(AqiInfo resp) {
				answer.set(resp);
			}
		}).doRequest();
		// onRequestErr drops the error, so a failed request only shows as this wait never being
		// satisfied.
		waitFor(() -> answer.get() != null);

		AqiInfo info = answer.get();
		assertTrue(info.ok());
		assertEquals(1, info.city_id);
		assertFalse(info.hour_forecasts.isEmpty());
	}
}
