/*
 * Base activity for the app's screens: onCreate fills the shared fields (context, application, a
 * Handler, the fragment and loader managers) and then calls the onLoadInstanceState hook with the
 * saved state. The back key is first offered to the subclass's onBackKey, and the default handling
 * runs only when that returns false. Toasts and dialogs are posted through the handler, so they
 * can be requested from any thread once onCreate has run. On destroy, the whole view tree is
 * walked to drop drawable callbacks, recycle ImageView drawing caches and remove children.
 */
package com.lanrevan.cch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

public abstract class CCHActivityT extends Activity implements
		OnBackKeyListener {
	protected CCHApp appinst;
	protected Context context;
	public Handler handler;

	protected LoaderManager mLoaderMgr;
	protected FragmentManager mFragmentMgr;

	protected ViewGroup mLayout;


	/**
	 * Hook for subclasses, called at the end of onCreate with the saved state, which is null on a
	 * fresh start; does nothing by default.
	 */
	protected void onLoadInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			if (onBackKey()) {
				return true;
			}
		}
		return super.onKeyDown(KeyCode, event);
	}

	/**
	 * handler is created in onCreate, so calling this before onCreate throws a
	 * NullPointerException.
	 */
	public void showToast(final String Message, final int Duration) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, Message, Duration).show();
			}
		});
	}

	// Toast showing
	public void showToast(final int Message, final int Duration) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, Message, Duration).show();
			}
		});
	}

	// Dialog showing
	public void showDialog(final String szTitle, final String szMessage,
			final String szPosButton, final Runnable... Run) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder alert = new AlertDialog.Builder(context);
				alert.setMessage(szMessage);
				alert.setPositiveButton(szPosButton,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Only the first callback is used, and it runs after the dialog is
								// dismissed; with no callback the button just dismisses.
								if (Run.length > 0) {
									Run[0].run();
								}
							}
						});
				if (!"".equals(szTitle) && szTitle != null) {
					alert.setTitle(szTitle);
				}
				alert.show();
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
	}

	@Override
	public void onDestroy() {
		unbindDrawables(getWindow().getDecorView());
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		appinst = (CCHApp) getApplication();
		handler = new Handler();
		mFragmentMgr = getFragmentManager();
		mLoaderMgr = getLoaderManager();

		onLoadInstanceState(savedInstanceState);
	}

	public void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ImageView) {
			Bitmap hBmp = ((ImageView) view).getDrawingCache();
			if (hBmp != null) {
				hBmp.recycle();
			}
		}
		// Children are recursed into before removeAllViews, so every index in the loop still
		// points at a child.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
}
