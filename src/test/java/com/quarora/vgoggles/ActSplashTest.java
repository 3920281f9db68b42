/*
 * Checks that the splash screen shows the version line and hands over to the tutorial exactly 2
 * seconds after it resumes, never while it is paused.
 */
package com.quarora.vgoggles;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActSplashTest {
	@Test
	public void showsVersionAndStartsTutorialTwoSecondsAfterResume() {
		ActivityController<ActSplash> controller = Robolectric.buildActivity(ActSplash.class).setup();
		ActSplash act = controller.get();
		assertEquals("version 1.0 (build 0001)",
				((TextView) act.findViewById(R.id.v_version)).getText().toString());

		// Five seconds of idling while paused start nothing, so the wait only counts while the
		// splash is resumed.
		controller.pause();
		ShadowLooper.idleMainLooper(5000, MILLISECONDS);
		assertNull(shadowOf(act).getNextStartedActivity());

		controller.resume();
		// 1999 ms is not enough; one more millisecond, 2000 in all, starts ActTutorial and
		// finishes the splash.
		ShadowLooper.idleMainLooper(1999, MILLISECONDS);
		assertNull(shadowOf(act).getNextStartedActivity());
		ShadowLooper.idleMainLooper(1, MILLISECONDS);
		assertEquals(ActTutorial.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
	}
}
