/*
 * Camera scanning screen. onCreate creates the CCHObservable and a ViewCamera in 2D with auto
 * focus and places it in the frame. onResume opens the camera, hands it to ViewCamera with the
 * observable, registers this activity as an observer and keeps the screen on. onPause undoes these
 * steps and releases the camera. When update sees a value from 1 to 29999, it plays a beep, opens
 * ActResult with that value and finishes.
 */
package com.quarora.vgoggles;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanrevan.cch.CCHActivityT;
import com.lanrevan.cch.CCHObservable;
import com.lanrevan.libvgoggles2d.ViewCamera;

import java.util.Observable;
import java.util.Observer;

public class ActVGoggles2D extends CCHActivityT implements OnClickListener, Observer {

	private CCHObservable mObservable;
	private ViewCamera vCamera;
	private Camera mCamera;
	private Handler handler;

	@Override
	public boolean onBackKey() {
		return false;
	}

	@Override
	protected void onResume() {
		Log.d("CCHDC", "onResume");
		
		super.onResume();
		// If opening the camera throws, the error is only logged and this activity is not
		// registered as an observer.
		try {
			mCamera = Camera.open();
			vCamera.setCamera(mObservable, mCamera);
			mObservable.addObserver(this);
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {
			Log.d("CCHDC", "" + e);
		}
	}

	@Override
	protected void onPause() {
		Log.d("CCHDC", "onPause");
		
		mObservable.deleteObserver(this);

		// The camera is detached from the view before it is released.
		vCamera.setCamera(mObservable, null);
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		mObservable = new CCHObservable();

		setContentView(R.layout.vgoggles2d);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_info).setOnClickListener(this);

		final boolean b2D = true;
		final String szFocus = Camera.Parameters.FOCUS_MODE_AUTO;

		vCamera = new ViewCamera(context, b2D, szFocus);

		ViewGroup v_frame = (ViewGroup) findViewById(R.id.v_frame);
		v_frame.addView(vCamera);
	}

	@Override
	public void onClick(View v) {
		int v_id = v.getId();

		if (v_id == R.id.btn_back) {
			this.finish();
		} else if (v_id == R.id.btn_info) {
			// Sets the observable's data to 1, the value ActResult maps to the credit page.
			mObservable.setData(1);
		}

	}

	@Override
	public void update(Observable observable, Object data) {
		CCHObservable vObservable = (CCHObservable) observable;
		int iResult = (Integer) vObservable.getData();

		// Zero, negative values and values of 30000 or more are ignored, and scanning continues.
		if (iResult > 0 && iResult < 30000) {

			MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.beep);
			// Each beep gets its own player, released when playback ends.
			mp.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mp.start();

			Intent i;
			i = new Intent();
			i.setClass(this, ActResult.class);
			i.putExtra("result", iResult);
			startActivity(i);
			this.finish();
		}
	}

}
