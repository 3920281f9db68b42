/*
 * Follows the app from its launcher intent through each screen it starts by itself, printing the
 * visible view tree of each. Each pass builds the activity named in the intent, prints its tree,
 * lets 3 seconds of main-looper time pass so timed moves such as the splash hand-over fire, and
 * takes the next started intent. The run stops when a screen starts nothing.
 */
package com.quarora.vgoggles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app as the phone's launcher does and prints each screen it moves to (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.quarora.vgoggles");
		while (intent != null) {
			Activity act = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup().get();
			System.out.println("== " + act.getClass().getSimpleName());
			print(act.getWindow().getDecorView(), "");
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			intent = shadowOf(act).getNextStartedActivity();
		}
	}

	private static void print(View v, String indent) {
		// Hidden views are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		System.out.println(indent + v.getClass().getSimpleName()
				+ (v instanceof TextView ? ": " + ((TextView) v).getText() : ""));
		// The instanceof test in the loop condition stops plain views from being cast, so they
		// print as leaves.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			print(((ViewGroup) v).getChildAt(i), indent + "  ");
		}
	}
}
