/*
 * Shows the page for one scan result in a WebView filled from bundled HTML assets and decides
 * where links in that page go. onCreate reads the integer "result" extra, sets up the WebView with
 * a link-routing client and loads the page for that number. The back key and the back button both
 * call onBackKey. It steps back through the WebView history and, once there is none, opens
 * ActVGoggles2D and finishes. checkInternetConnection is asked only before the winner list is
 * allowed to load.
 */
package com.quarora.vgoggles;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanrevan.cch.CCHActivityT;

public class ActResult extends CCHActivityT implements OnClickListener {

	private ViewGroup vFrame;
	private int iResult;
	private WebView vWeb;
	private Handler handler;

	public boolean checkInternetConnection() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// ARE WE CONNECTED TO THE NET

		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		
		// getActiveNetworkInfo returns null when no network is active, so this yields true only
		// for an existing, connected network.
		if (netInfo != null && netInfo.isConnected()) {
			return netInfo.isConnected();
		}
		return false;
	}

	@Override
	public boolean onBackKey() {
		// Back navigation stays inside the result pages until the WebView has no history left.
		if (vWeb != null && vWeb.canGoBack()) {
			vWeb.goBack();
		} else {
			Intent i;
			i = new Intent();
			i.setClass(this, ActVGoggles2D.class);
			startActivity(i);
			this.finish();
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		setContentView(R.layout.result);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_info).setOnClickListener(this);

		findViewById(R.id.btn_info).setVisibility(View.INVISIBLE);

		// A missing extra gives -1.
		iResult = getIntent().getIntExtra("result", -1);

		// finish() does not return from onCreate, so the setup below still runs before the
		// activity closes.
		if (iResult < 0)
			this.finish();

		vFrame = (ViewGroup) findViewById(R.id.v_frame);
		vWeb = new WebView(this);
		WebSettings webSettings = vWeb.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// Returning true keeps the WebView from loading the URL itself. The winner list loads in
		// place only when online. Other http(s) links open externally and mailto links open a mail
		// app, when the device has an app for them. Anything else, such as file links, loads in
		// place.
		vWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean bHandled = true;

				if (url.equalsIgnoreCase("http://www.winners.example/winner_list.html")) {
					if (!checkInternetConnection()) {
						// bHandled stays true here, so the winner list is not loaded offline.
						showDialog("注意 Alert", "請連接互聯網\nRequires internet connection", "OK");
					} else {
						bHandled = false;
					}
				} else if (url.startsWith("http") || url.startsWith("HTTP")) {
					// If no app can open the link, the failure is only logged and the current page
					// stays shown.
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(i);
					} catch (ActivityNotFoundException e) {
						Log.d("CCHDB", "" + e);
					}
				} else if (url.startsWith("mailto")) {
					Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					try {
						startActivity(i);
					} catch (ActivityNotFoundException e) {
						Log.d("CCHDB", "" + e);
					}
				} else {
					bHandled = false;
				}

				return bHandled;
			}
		});

		vFrame.addView(vWeb);

		// A result of 5 loads infos_no/5.html.
		String szURL = String.format("file:///android_asset/infos_no/%d.html", iResult);
		String szText = "Scan Result";

		// Result 1 shows the credit page instead of a numbered page.
		if (iResult == 1) {
			szURL = "file:///android_asset/infos_no/credit.html";
		}

		vWeb.loadUrl(szURL);

		final TextView vTV = (TextView) findViewById(R.id.v_title);
		vTV.setText(szText);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled, because the info button is hidden above.
		int v_id = v.getId();

		if (v_id == R.id.btn_back) {
			onBackKey();
		}
	}

}
