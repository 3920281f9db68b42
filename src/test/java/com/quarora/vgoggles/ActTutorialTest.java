/*
 * Checks the four-page tutorial: one page dot per page, the skip button, and that arriving on the
 * last page selects its dot and moves on to the scanner.
 */
package com.quarora.vgoggles;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActTutorialTest {
	@Test
	public void showsFourPagesWithOneDotEachAndSkipStartsScanner() {
		ActTutorial act = Robolectric.buildActivity(ActTutorial.class).setup().get();
		assertEquals(4, act.mViewPager.getAdapter().getCount());
		assertEquals(4, ((ViewGroup) act.findViewById(R.id.v_pageno)).getChildCount());

		act.findViewById(R.id.btn_skip).performClick();
		assertEquals(ActVGoggles2D.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
	}

	@Test
	public void reachingTheLastPageSelectsItsDotAndStartsScanner() {
		ActTutorial act = Robolectric.buildActivity(ActTutorial.class).setup().get();
		// A smooth scroll only advances when computeScroll is called as time passes. The loop
		// therefore steps the clock 16 ms at a time, up to 100 steps or 1.6 s, until the activity
		// finishes.
		act.mViewPager.setCurrentItem(3, true);
		for (int i = 0; i < 100 && !act.isFinishing(); i++) {
			ShadowLooper.idleMainLooper(16, MILLISECONDS);
			act.mViewPager.computeScroll();
		}
		ViewGroup dots = (ViewGroup) act.findViewById(R.id.v_pageno);
		// Dot i belongs to page i; only the last page's dot is selected, not its neighbour's.
		assertFalse(dots.getChildAt(2).isSelected());
		assertTrue(dots.getChildAt(3).isSelected());
		assertEquals(ActVGoggles2D.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
	}
}
