/*
 * Activity that shows a full-screen black RelativeLayout and holds the default camera only between
 * onResume and onPause, opening it on resume and releasing it on pause. It never consumes the back
 * key, and its click and preview-frame callbacks do nothing.
 */
package com.lanrevan.libvgoggles2d;

import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanrevan.cch.CCHActivityT;
import com.lanrevan.cch.CCHApp;

public class ActOpticComm extends CCHActivityT implements View.OnClickListener,
		Camera.PreviewCallback {
	/**
	 * These shadow the base class's context and appinst fields; onCreate points them at the same
	 * activity and application the base onCreate already stored.
	 */
	CCHActivityT context;
	CCHActivityT actinst;

	ViewCamera vCamera;

	CCHApp appinst;

	@Override
	public boolean onBackKey() {
		// Returning false lets CCHActivityT.onKeyDown fall through to the default back handling.
		return false;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		Log.d("CCHDB", "ActOpticComm onCreate");
		super.onCreate(savedInstanceState);

		actinst = this;
		appinst = (CCHApp) actinst.getApplication();
		context = actinst;

		mLayout = new RelativeLayout(this);
		mLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		mLayout.setBackgroundColor(Color.BLACK);

		setContentView(mLayout);
	}

	private Camera.Parameters mcParam;
	private Camera mCamera;

	@Override
	public void onResume() {
		Log.d("CCHDB", "ActOpticComm onResume");
		super.onResume();
		// Camera.open() returns null when there is no back camera and throws when the camera is in
		// use; then the error is only logged.
		try {
			mCamera = Camera.open();
		} catch (Exception e) {
			Log.d("CCHDB", "" + e);
		}
	}

	@Override
	public void onPause() {
		Log.d("CCHDB", "ActOpticComm onPause");
		super.onPause();
		// mCamera stays null when opening failed, so only an opened camera is released.
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onStop() {
		Log.d("CCHDB", "ActOpticComm onStop");
		super.onStop();
	}
	
	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		
	}

}
