/*
 * Runs the scanner activity end to end on Robolectric, feeding preview frames by hand through the
 * camera shadow and reading which activity it starts. setUp makes AsyncTask work run at once on
 * the calling thread and gives every media file a short duration. After that, each test only needs
 * to idle the main looper to see the posted results. startPreview stands in for the surface
 * callbacks a device would send before frames arrive.
 */
package com.lanrevan.libvgoggles2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanrevan.cch.CCHObservable;
import com.quarora.vgoggles.ActResult;
import com.quarora.vgoggles.ActVGoggles2D;
import com.quarora.vgoggles.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;

/** The scanner (ActVGoggles2D) and its recognition path (ViewCamera, JNIMgr). */
@RunWith(RobolectricTestRunner.class)
public class ViewCameraTest {
	private ActivityController<ActVGoggles2D> controller;
	private ActVGoggles2D act;

	@Before
	public void setUp() {
		// Runs each AsyncTask's background work on the calling thread. Its completion is still
		// posted to the main looper, which is why nextStarted idles first.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Every media source reports a 200 ms duration and no preparation delay, so players the
		// activity creates can prepare under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		controller = Robolectric.buildActivity(ActVGoggles2D.class).setup();
		act = controller.get();
	}

	private String nextStarted() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(act).getNextStartedActivity();
		// Gives the started activity's class name and its result extra (-1 when the extra is
		// absent), or null when nothing was started.
		return i == null ? null : i.getComponent().getClassName() + " " + i.getIntExtra("result", -1);
	}

	private static ShadowCamera startPreview(ViewCamera vCamera) {
		// Robolectric makes no real surface, so the callbacks are called by hand: surfaceCreated
		// first, then after idling a change to an NV21 480x800 surface.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(
				(SurfaceView) vCamera.getChildAt(0)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		shadowOf(Looper.getMainLooper()).idle();
		holder.emitSurfaceChanged(ImageFormat.NV21, 480, 800);
		// Returns the shadow of whatever camera the view holds at this moment, so callers fetch it
		// again after a pause.
		return shadowOf(vCamera.mCamera);
	}

	@Test
	public void recognisesTheSecondPictureAfterInitAndFocus() throws Exception {
		// ViewCamera is the first child of v_frame. The scanner keeps the screen on while running,
		// and the same flag is checked again after pause.
		ViewCamera vCamera = (ViewCamera) ((ViewGroup) act.findViewById(R.id.v_frame)).getChildAt(0);
		assertTrue((act.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		ShadowCamera camera = startPreview(vCamera);
		assertTrue(camera.isPreviewing());

		Camera.Size size = vCamera.mCamera.getParameters().getPreviewSize();
		// An NV21 frame is a full luma plane plus half as many bytes of interleaved chroma:
		// 640x480 gives 307200 + 153600 = 460800 bytes. Filling it with 128 gives mid grey with
		// neutral colour.
		byte[] grey = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(grey, (byte) 128);
		camera.invokePreviewCallback(grey);
		// The first frame starts no result but must leave the training image under Recogn in
		// external storage, where the recogniser reads it.
		assertNull(nextStarted());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Recogn/src02.png").exists());
		camera.invokePreviewCallback(grey);
		// The second frame asks for autofocus, and the test reports focus success before feeding
		// frames to recognise.
		assertTrue(camera.hasRequestedAutoFocus());
		camera.invokeAutoFocusCallback(true, vCamera.mCamera);

		camera.invokePreviewCallback(grey);
		// Plain grey matches no training image, so still nothing starts.
		assertNull(nextStarted());

		BufferedImage image = ImageIO.read(new File("src/main/assets/src02.png"));
		byte[] frame = grey.clone();
		// Copies src02.png into the luma plane, scaled to the preview size by nearest sampling.
		// The byte cast keeps the low byte of the RGB value, the blue channel, which equals the
		// grey level where red, green and blue are equal. The chroma stays neutral from the clone.
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = (byte) image.getRGB(x * image.getWidth() / size.width,
						y * image.getHeight() / size.height);
			}
		}
		camera.invokePreviewCallback(frame);
		// The match must start ActResult with result 20002 and close the scanner.
		assertEquals(ActResult.class.getName() + " 20002", nextStarted());
		assertTrue(act.isFinishing());

		controller.pause();
		// Pausing releases the camera and clears the keep-screen-on flag.
		assertTrue(camera.isReleased());
		assertEquals(0, act.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Test
	public void scansAgainAfterAPauseDuringACapture() {
		ViewCamera vCamera = (ViewCamera) ((ViewGroup) act.findViewById(R.id.v_frame)).getChildAt(0);
		ShadowCamera camera = startPreview(vCamera);
		byte[] frame = new byte[vCamera.mCameraSize.width * vCamera.mCameraSize.height * 3 / 2];
		camera.invokePreviewCallback(frame);
		// Lets the first frame's posted work finish before the second frame and the focus
		// callback.
		shadowOf(Looper.getMainLooper()).idle();
		camera.invokePreviewCallback(frame);
		camera.invokeAutoFocusCallback(true, vCamera.mCamera);
		// The capture's result is still queued when the scanner pauses.
		camera.invokePreviewCallback(frame);
		// Pause and resume while that result is still pending.
		controller.pause().resume();

		// The camera is fetched again after resume. A single frame leading to a new focus request
		// shows the view scans again after the pending capture.
		camera = startPreview(vCamera);
		camera.invokePreviewCallback(frame);
		assertTrue(camera.hasRequestedAutoFocus());
	}

	@Test
	public void infoOpensCreditsAndBackCloses() {
		act.findViewById(R.id.btn_info).performClick();
		// Info opens ActResult with result 1, which ActResultTest shows is the credits page.
		assertEquals(ActResult.class.getName() + " 1", nextStarted());

		act.findViewById(R.id.btn_back).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void ignoresResultsOutOfRange() {
		CCHObservable observable = new CCHObservable();
		observable.addObserver(act);
		// Feeds results straight to the activity as an Observer, bypassing the camera. Neither 0
		// nor 30000 starts anything while 29999 does, so 29999 is the largest value accepted.
		observable.setData(0);
		observable.setData(30000);
		assertNull(nextStarted());
		observable.setData(29999);
		assertEquals(ActResult.class.getName() + " 29999", nextStarted());
	}

	@Test
	public void choosesPreviewHeightNearest720AndCropsToFill() {
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		// initSupportedPreviewSizes starts an empty list, so only the four sizes below are
		// offered.
		shadowOf(parameters).initSupportedPreviewSizes();
		shadowOf(parameters).addSupportedPreviewSize(1920, 1080);
		shadowOf(parameters).addSupportedPreviewSize(1280, 720);
		shadowOf(parameters).addSupportedPreviewSize(960, 720);
		shadowOf(parameters).addSupportedPreviewSize(640, 480);
		camera.setParameters(parameters);
		ViewCamera vCamera = new ViewCamera(act, true, null);
		vCamera.setCamera(null, camera);

		// The view is 1080x1800, and of the two sizes 720 high the test expects 960x720. Upright,
		// that preview is 720 wide and 960 high. Scaled to fill 1800 high it becomes 1800 * 720 /
		// 960 = 1350 wide, wider than the view, so the sides are cropped and no bars are left.
		vCamera.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
		vCamera.layout(0, 0, 1080, 1800);
		assertEquals(960, camera.getParameters().getPreviewSize().width);
		assertEquals(720, camera.getParameters().getPreviewSize().height);
		View preview = vCamera.getChildAt(0);
		assertEquals(1350, preview.getWidth());
		assertEquals(1800, preview.getHeight());
	}
}
