/*
 * Drives FragVGoggles2D inside a minimal host activity, and drives ActOpticComm, through
 * Robolectric. ActScan builds a container with a fixed id, adds the fragment to it and forwards
 * the back key to it; the tests press back along that path. The back tests show the order: a press
 * first undoes a shown result, and only a press the fragment does not consume finishes the
 * activity. The ActOpticComm tests check three things: the camera is held while resumed, it is
 * released on pause, and a camera that cannot be opened leaves the screen up.
 */
package com.lanrevan.libvgoggles2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanrevan.cch.CCHActivityT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LibVGoggles2DTest {
	/** The README's example: an app's activity that hosts the fragment. */
	public static class ActScan extends CCHActivityT {
		/**
		 * Set in onCreate; the tests reach the fragment's views and its ViewCamera through this
		 * field.
		 */
		FragVGoggles2D frag;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout container = new FrameLayout(this);
			// The id must match the one passed to add below, since the fragment manager puts the
			// fragment's view inside the view with that id.
			container.setId(1);
			setContentView(container);
			frag = new FragVGoggles2D();
			// commit only schedules the add. The fragment's view exists once the activity has gone
			// through start, which setup() does before the tests look at it.
			getFragmentManager().beginTransaction().add(1, frag).commit();
		}

		@Override
		public boolean onBackKey() {
			// Passes on the fragment's answer. In the tests below, true keeps the activity open
			// and false lets the back press finish it.
			return frag.onBackKey();
		}
	}

	/**
	 * Sends down and then up, as a real press does, so the activity's key handling sees a complete
	 * back press whichever half it acts on.
	 */
	private static void pressBack(CCHActivityT act) {
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backHidesAShownResultImageAndATapOpensTheCollection() {
		ActScan act = Robolectric.buildActivity(ActScan.class).setup().get();
		// ViewCamera is the first child of the fragment's root view; a non-null mCamera shows the
		// camera was opened during setup.
		ViewCamera vCamera = (ViewCamera) ((ViewGroup) act.frag.getView()).getChildAt(0);
		assertNotNull(vCamera.mCamera);
		assertEquals(View.INVISIBLE, act.frag.vImage.getVisibility());

		act.frag.vImage.setVisibility(View.VISIBLE);
		// Fakes a recognition in progress so the test can see that back also clears this flag.
		vCamera.bBuzy = true;
		pressBack(act);
		assertEquals(View.INVISIBLE, act.frag.vImage.getVisibility());
		assertFalse(vCamera.bBuzy);
		assertFalse(act.isFinishing());

		// The tap still works on the now hidden image because performClick ignores visibility; it
		// must open the collection page with ACTION_VIEW.
		act.frag.vImage.performClick();
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://www.collection.example/tc/collection.php", i.getDataString());

		// With nothing left to undo, the fragment lets the press through and the activity
		// finishes.
		pressBack(act);
		assertTrue(act.isFinishing());
	}

	@Test
	public void opticCommHoldsTheCameraOnlyWhileResumedAndLetsBackThrough() {
		ActivityController<ActOpticComm> controller = Robolectric.buildActivity(ActOpticComm.class).setup();
		ActOpticComm act = controller.get();
		// Read by reflection; the shadow of the camera the activity opened records whether release
		// has been called.
		Camera camera = ReflectionHelpers.getField(act, "mCamera");
		assertFalse(shadowOf(camera).isReleased());

		pressBack(act);
		assertTrue(act.isFinishing());
		// Pausing is what releases the camera.
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
	}

	/** Another app holds the camera. */
	@Implements(Camera.class)
	public static class ShadowBusyCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = ShadowBusyCamera.class)
	public void opticCommStaysOpenWhenTheCameraIsBusy() {
		ActivityController<ActOpticComm> controller = Robolectric.buildActivity(ActOpticComm.class).setup();
		// A failed open must neither break setup nor finish the activity.
		assertFalse(controller.get().isFinishing());
		// Pausing with no camera held must not throw either, since an exception here fails the
		// test.
		controller.pause();
	}
}
