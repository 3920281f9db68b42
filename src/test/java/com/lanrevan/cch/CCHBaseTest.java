/*
 * Checks the shared cch helpers under Robolectric. One test covers an activity's toast and dialog
 * helpers and its teardown, using the ActScan host from LibVGoggles2DTest. The others cover
 * CCHFrameLayout's x offset given as a fraction of its width, and that CCHObservable notifies its
 * observers. Each test builds its own objects, so the tests share no state.
 */
package com.lanrevan.cch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanrevan.libvgoggles2d.LibVGoggles2DTest.ActScan;
import com.quarora.vgoggles.AppDemo;

import java.util.Observable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CCHBaseTest {
	@Test
	public void activityShowsToastsAndDialogsAndUnbindsOnDestroy() {
		ActivityController<ActScan> controller = Robolectric.buildActivity(ActScan.class).setup();
		ActScan act = controller.get();
		// The check shows the tests run under the AppDemo application.
		assertTrue(act.getApplication() instanceof AppDemo);

		act.showToast("Hello", Toast.LENGTH_SHORT);
		// The toast and dialog helpers may post to the main thread, so the looper is idled before
		// each check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
		// The resource-id overload must resolve the string, here app_name, to vgoggles.
		act.showToast(R.string.app_name, Toast.LENGTH_SHORT);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("vgoggles", ShadowToast.getTextOfLatestToast());

		AtomicInteger runs = new AtomicInteger();
		// Empty title and one button; the first runnable adds 1 and the second adds 10, so the
		// total shows which ran.
		act.showDialog("", "Message", "OK", runs::incrementAndGet, () -> runs.addAndGet(10));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("", shadowOf(dialog).getTitle().toString());
		assertEquals("Message", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A total of 1 means the positive button ran the first runnable and not the second.
		assertEquals(1, runs.get());

		ViewGroup decor = (ViewGroup) act.getWindow().getDecorView();
		controller.pause().stop().destroy();
		// After destroy the decor view must have no children left.
		assertEquals(0, decor.getChildCount());
	}

	@Test
	public void frameLayoutMovesByAFractionOfItsWidth() {
		CCHFrameLayout layout = new CCHFrameLayout(RuntimeEnvironment.getApplication());
		layout.setXFraction(0.5f);
		// Before any layout the width is 0, and in that case the test expects x to be -9999 and
		// the fraction to read back as 0.
		assertEquals(-9999f, layout.getX(), 0f);
		assertEquals(0f, layout.getXFraction(), 0f);

		layout.layout(0, 0, 400, 100);
		layout.setXFraction(0.5f);
		// With a width of 400, a fraction of 0.5 places the view at 400 * 0.5 = 200.
		assertEquals(200f, layout.getX(), 0f);
		assertEquals(0.5f, layout.getXFraction(), 0f);
	}

	@Test
	public void observableNotifiesOnEverySetData() {
		CCHObservable observable = new CCHObservable();
		AtomicInteger told = new AtomicInteger();
		observable.addObserver((Observable o, Object arg) -> told.incrementAndGet());
		observable.setData(7);
		// Setting the same value twice must still notify twice, so the count is 2, not 1.
		observable.setData(7);
		assertEquals(2, told.get());
		assertEquals(7, observable.getData());
	}
}
