/*
 * Splash screen that shows the app's version name and build number. After two seconds it opens
 * ActTutorial and finishes. The delay is posted in onResume and removed in onPause. Leaving the
 * screen early cancels the switch, and returning starts a fresh two-second wait.
 */
package com.quarora.vgoggles;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lanrevan.cch.CCHActivityT;

public class ActSplash extends CCHActivityT implements OnClickListener {

	private Handler handler;

	@Override
	public boolean onBackKey() {
		return false;
	}

	private Runnable doStartDemo = new Runnable() {
		public void run() {
			Intent i;
			i = new Intent();
			i.setClass(ActSplash.this, ActTutorial.class);
			startActivity(i);
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		
		handler.postDelayed(doStartDemo, 2000);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		handler.removeCallbacks(doStartDemo);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		setContentView(R.layout.splash);
		
		String szVersion = "";
		// If the package lookup fails, the version text stays empty.
		try {
			szVersion = "version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

			// get build version
			int iBuild = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

			// A versionCode of 7 gives "version x (build 0007)".
			szVersion += String.format(" (build %04d)", iBuild);
		} catch (PackageManager.NameNotFoundException e1) {
		}

		((TextView) findViewById(R.id.v_version)).setText(szVersion);
	}

	
	@Override
	public void onClick(View v) {
	}
}
