/*
 * ViewGroup that shows a camera preview in a child SurfaceView and feeds preview frames to the
 * native code in JNIMgr. setCamera adds the surface, surfaceCreated binds it to the camera,
 * onMeasure picks the preview size whose height is nearest 720, onLayout centre-crops the
 * 90-degree rotated preview, and surfaceChanged configures the camera and starts the preview with
 * this view as frame callback. Frames are gated by bBuzy: the first opens the native side, later
 * ones trigger autofocus or run one background recognition task.
 */
package com.lanrevan.libvgoggles2d;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrevan.cch.CCHEncryptionMgr;
import com.lanrevan.cch.CCHObservable;

import java.nio.ByteBuffer;
import java.util.List;

public class ViewCamera extends ViewGroup implements
		SurfaceHolder.Callback, Camera.PreviewCallback {

	Camera mCamera;
	SurfaceHolder mSurfaceHolder;
	SurfaceView mSurfaceView;
	ImageView mImageView;
	Camera.Size mCameraSize;
	List<Camera.Size> lCameraSize;

	CCHObservable mObservable;
	AsyncTask<Void, Void, Integer> taskCapture;

	boolean bIsPreviewing = false;

	/**
	 * True while a frame is being handled (native open, autofocus or capture); frames arriving
	 * meanwhile are dropped. Cleared when those steps finish, by setCamera and by the fragment's
	 * back key.
	 */
	public boolean bBuzy = false;

	private boolean mbRecogn = false;
	private String mszFocus = Camera.Parameters.FOCUS_MODE_AUTO;

	int nClearTrials = 3;
	/**
	 * Value of CCHEncryptionMgr.getTimeLong() after which the next autofocus may start; -1 forces
	 * it on the next processed frame.
	 */
	private long lTimeFocus = -1;
	/**
	 * Null until the first frame, and again after a capture returns 0; null means the native side
	 * must be opened before frames are processed.
	 */
	private ByteBuffer DataVF;

	public ViewCamera(final Context context, final boolean bRecogn,
			final String szFocus) {
		super(context);

		mbRecogn = bRecogn;
		if (szFocus != null) {
			mszFocus = szFocus;
		}
	}

	/**
	 * Detaches any previous camera: clears its callback, removes its views, cancels its capture
	 * and clears busy. The camera is not released here. Null just detaches.
	 */
	public final void setCamera(final CCHObservable Observable, Camera camera) {
		Log.d("CCHDB", "ViewCamera setCamera = " + camera);
		mObservable = Observable;

		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			removeAllViews();

			if (taskCapture != null) {
				taskCapture.cancel(true);
				taskCapture = null;
			}
			// A cancelled capture or a pending autofocus never clears busy itself.
			bBuzy = false;

			mCamera = null;
		}
		mCamera = camera;
		if (mCamera != null) {
			removeAllViews();

			lTimeFocus = -1;

			mSurfaceView = new SurfaceView(getContext());
			addView(mSurfaceView,
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));

			mSurfaceHolder = mSurfaceView.getHolder();
			mSurfaceHolder.addCallback(this);

			lCameraSize = mCamera.getParameters().getSupportedPreviewSizes();

			requestLayout();
		}
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t,
			final int r, final int b) {
		Log.d("CCHDB", "ViewCamera onLayout");
		if (getChildCount() > 0) {
			View localView = getChildAt(0);
			int w = r - l;
			int h = b - t;
			if (mCameraSize != null) {
				// Preview is rotated by 90 degrees, so width and height swap
				int wCam = mCameraSize.height;
				int hCam = mCameraSize.width;
				// Cross-multiplied aspect test, true when the view is relatively narrower than the
				// rotated preview. For a 1280x720 preview (wCam 720, hCam 1280) in a 1080x2160
				// view, 1080*1280 < 720*2160, so the child is widened to 1215, laid out from -67
				// to 1147 and scrolled by 67.
				if (w * hCam < wCam * h) {
					int w1 = wCam * h / hCam;
					localView.layout((w - w1) / 2, 0, (w + w1) / 2, h);
					scrollTo((w1 - w) / 2, 0);
				} else {
					int h1 = hCam * w / wCam;
					localView.layout(0, (h - h1) / 2, w, (h + h1) / 2);
					scrollTo(0, (h1 - h) / 2);
				}
			} else {
				localView.layout(0, 0, w, h);
			}
		}
	}

	@Override
	protected final void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		Log.d("CCHDB", "ViewCamera onMeasure");
		int w = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(w, h);

		if (lCameraSize != null) {
			double fRatioExpected = (double) w / h;
			double fHeightExpected = 720;
			// Reset before the search, so an empty size list leaves no size chosen and
			// surfaceChanged then does nothing.
			mCameraSize = null;

			if (mCameraSize == null) {
				double fMinDiff = 1e99;
				for (Camera.Size localSize : lCameraSize) {
					double fCurDiff = Math.abs(localSize.height
							- fHeightExpected);
					// Using <= means that among equal distances the later size in the list wins;
					// heights 480, 720 and 1080 give distances 240, 0 and 360, so 720 is chosen.
					if (fCurDiff <= fMinDiff) {
						fMinDiff = fCurDiff;
						mCameraSize = localSize;
					}
				}
			}

			if (mCameraSize != null && mCamera != null) {
				Camera.Parameters localParameters = mCamera.getParameters();
				localParameters.setPreviewSize(mCameraSize.width,
						mCameraSize.height);
				mCamera.setParameters(localParameters);
			}
		}
	}

	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format,
			final int width, final int height) {
		Log.d("CCHDB", "ViewCamera surfaceChanged");
		if (mCameraSize != null) {
			Camera.Parameters localParameters = mCamera.getParameters();
			localParameters.setPreviewSize(mCameraSize.width, mCameraSize.height);
			localParameters.setPreviewFormat(ImageFormat.NV21); /*
																 * avail: RGB_565
																 * = 4;
																 * YCbCr_422_SP
																 * = 16; NV16 =
																 * 16;
																 * YCrCb_420_SP
																 * = 17; NV21 =
																 * 17;
																 * JPEG=256;
																 */

			requestLayout();
			localParameters.setFocusMode(mszFocus);
			// Rotating the display by 90 degrees matches the width and height swap in onLayout.
			mCamera.setDisplayOrientation(90);
			mCamera.setParameters(localParameters);
			mCamera.startPreview();
			mCamera.setPreviewCallback(this);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d("CCHDB", "ViewCamera surfaceCreated");
		try {
			if (mCamera != null) {
				mCamera.setPreviewDisplay(holder);
				// Without a chosen size surfaceChanged skips the camera setup, so a layout pass is
				// requested to run onMeasure and pick one.
				if (mCameraSize == null) {
					requestLayout();
				}
				bIsPreviewing = true;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("CCHDB", "ViewCamera surfaceDestroyed, mCamera = "
				+ mCamera);
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, final Camera camera) {
		if (bBuzy) {
			return;
		} else if (DataVF == null) {
			bBuzy = true;
			DataVF = ByteBuffer.allocate(data.length);
			// The Handler uses this thread's looper, so the native open runs after this callback
			// returns while busy blocks frames; it gets the unrotated preview width and height.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					JNIMgr.JCCHOneAOpen(mCameraSize.width, mCameraSize.height);
					if (mbRecogn) {
						JNIMgr.JCCHOpenCvInit(getContext(), true);
					}
					bBuzy = false;
				}
			});
			return;
		} else {
			bBuzy = true;
		}

		// Refocus periodically unless the camera focuses continuously
		if (!mCamera.getParameters().getFocusMode()
				.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)
				&& CCHEncryptionMgr.getTimeLong() > lTimeFocus) {
			Log.d("CCHDB", "FOCUS");
			try {
				mCamera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(final boolean success,
							final Camera camera) {
						if (success) {
							nClearTrials = 5;
						}

						nClearTrials = 1;

						// The next autofocus is allowed once getTimeLong() passes the current
						// value plus 2000, and busy is cleared so frames flow again.
						lTimeFocus = CCHEncryptionMgr.getTimeLong() + 2000;
						bBuzy = false;
					}
				});
			} catch (Exception e) {
				nClearTrials = 1;
				lTimeFocus = -1;
				bBuzy = false;
			}
			return;
		}

		// The frame is copied into the reused buffer, whose capacity is the first frame's length,
		// so the task works on its own copy.
		DataVF.rewind();
		DataVF.put(data, 0, data.length);
		DataVF.rewind();

		taskCapture = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Integer doInBackground(Void... params) {
				int iResult = JNIMgr.JCCHOneACalcVF(DataVF.array(), 0, 0, 0,
						CCHEncryptionMgr.getTimeStamp());

				// The recognition pass runs only when the first call gives no positive result; its
				// positive result is offset by 20000, so 7 becomes 20007.
				if (mbRecogn && iResult <= 0) {
					int iResult1 = JNIMgr.JCCHOpenCvCalc(DataVF.array(),
							mCameraSize.width, mCameraSize.height,
							mCameraSize.height / 2, mCameraSize.height / 2);

					if (iResult1 > 0) {
						iResult = iResult1 + 20000;
					}
				}

				Log.d("CCHDB", "AAA " + iResult);
				return isCancelled() ? 0 : iResult;
			}

			@Override
			protected void onProgressUpdate(Void... progress) {

			}

			@Override
			protected void onPostExecute(Integer result) {
				// A zero result frees the buffer and closes the native side; busy stays set, so
				// frames are dropped until something clears it, after which the next frame reopens
				// everything. Only positive results reach the observable.
				if (result == 0) {
					DataVF = null;
					JNIMgr.JCCHOneAClose();
					if (mbRecogn) {
						JNIMgr.JCCHOpenCvClose();
					}
				} else {
					if (result > 0 && mObservable != null) {
						mObservable.setData(result);
					}
					bBuzy = false;
				}
			}
		};
		taskCapture.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
