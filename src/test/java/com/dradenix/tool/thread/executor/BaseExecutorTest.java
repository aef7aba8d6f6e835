/*
 * Runs under Robolectric to check that a CPU-type executor from the factory still completes a
 * callable submitted while an earlier task is blocked.
 */
package com.dradenix.tool.thread.executor;

import com.dradenix.tool.thread.thread.ThreadType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseExecutorTest {

	/** A callable that has to wait for the pool's one busy thread is queued and runs after it. */
	@Test
	public void callableWaitingForABusyPoolRuns() throws Exception {
		BaseExecutor pool = ExecutorFactory.getExecutor(ThreadType.CPU_THREAD);
		CountDownLatch release = new CountDownLatch(1);
		pool.submit(() -> {
			try {
				release.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		Future<String> answer = pool.submit(() -> "done");
		// Releasing the latch only after the second submit makes the callable wait behind the
		// blocked task.
		release.countDown();
		// The timeout turns a stuck queue into a test failure instead of a hang.
		assertEquals("done", answer.get(30, TimeUnit.SECONDS));
	}
}
