/*
 * Fragment that stacks a full-screen ViewCamera under a hidden result ImageView inside a black
 * RelativeLayout. onResume opens the default camera, hands it to ViewCamera with no observer and
 * keeps the screen on; onPause detaches it, releases it and drops that flag, so the camera is held
 * only while the fragment is resumed. The back key hides a visible result image and clears
 * ViewCamera's busy flag so frames are processed again, and tapping the image opens a web page
 * through an ACTION_VIEW intent.
 */
package com.lanrevan.libvgoggles2d;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrevan.cch.CCHActivityT;
import com.lanrevan.cch.CCHApp;
import com.lanrevan.cch.CCHFragmentT;
import com.lanrevan.libopticcomm.R;

public class FragVGoggles2D extends CCHFragmentT implements View.OnClickListener {
	CCHActivityT context;
	CCHActivityT actinst;
	Handler handler = new Handler();
	private ViewCamera vCamera;
	private ViewGroup mLayout;

	AsyncTask<Void, Void, Void> taskBroadcast;
	AsyncTask<Void, Void, Void> taskRecord;

	private int iContainerId;
	private int iScreenWidth;
	private int iScreenHeight;

	public ImageView vImage;
	public TextView vText;

	@Override
	public boolean onBackKey() {
		boolean bRet = false;

		// Only a visible result image consumes the back key; otherwise false is returned so the
		// host activity handles it.
		if (vImage != null && vImage.getVisibility() == View.VISIBLE) {
			vImage.setVisibility(View.INVISIBLE);
			vCamera.bBuzy = false;
			bRet = true;
		}

		return bRet;
	}

	CCHApp appinst;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		Log.d("CCHDB", "FragOpticComm onCreate");
		super.onCreate(savedInstanceState);

		actinst = (CCHActivityT) getActivity();
		appinst = (CCHApp) actinst.getApplication();
		context = actinst;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		Log.d("CCHDB", "FragOpticComm onCreateView");

		// container is dereferenced here, so this fragment needs a parent container; its id and
		// current size are stored at view creation.
		iContainerId = container.getId();
		iScreenWidth = container.getWidth();
		iScreenHeight = container.getHeight();

		mLayout = new RelativeLayout(context);
		mLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		mLayout.setBackgroundColor(Color.BLACK);

		// Custom Camera View
		vCamera = new ViewCamera(context, true, null);
		vCamera.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		mLayout.addView(vCamera);

		// Result image
		vImage = new ImageView(context);
		vImage.setBackgroundColor(Color.BLACK);
		vImage.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		vImage.setScaleType(ScaleType.CENTER_INSIDE);
		vImage.setImageResource(R.drawable.results);
		vImage.setOnClickListener(this);
		// Added after the camera view, the image draws above it, but it starts hidden; onBackKey
		// hides it again.
		vImage.setVisibility(View.INVISIBLE);
		mLayout.addView(vImage);

		return mLayout;
	}

	private Camera.Parameters mcParam;
	private Camera mCamera;

	@Override
	public void onResume() {
		Log.d("CCHDB", "FragOpticComm onResume");
		super.onResume();

		// If opening or attaching throws, the remaining steps are skipped and the failure goes to
		// the host activity's onBackKey.
		try {
			mCamera = Camera.open();
			vCamera.setCamera(null, mCamera);
			actinst.getWindow()
					.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {
			actinst.onBackKey();
		}

	}

	@Override
	public void onPause() {
		Log.d("CCHDB", "FragOpticComm onPause");
		// The camera is detached from ViewCamera before release, which removes its preview
		// callback and cancels any running capture first.
		vCamera.setCamera(null, null);

		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}

		actinst.getWindow()
				.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onPause();
	}

	@Override
	public void onClick(final View v) {
		v.getId();

		Intent i = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("http://www.collection.example/tc/collection.php"));
		actinst.startActivity(i);

	}

}
