/*
 * Checks ActResult, which shows the asset page for the result code in its intent inside a WebView
 * and decides where tapped links go. A code of 1 maps to the credits page and other codes to a
 * page named after the code; a missing or negative code closes the screen at once. The link tests
 * call the WebViewClient directly and set the network state through the ConnectivityManager
 * shadow, because the answer for the winners page depends on whether a network is active.
 */
package com.quarora.vgoggles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ActResultTest {
	/**
	 * The one link whose handling depends on connectivity.
	 */
	private static final String WINNERS = "http://www.winners.example/winner_list.html";

	private static ActResult start(Intent intent) {
		return Robolectric.buildActivity(ActResult.class, intent).setup().get();
	}

	private static WebView web(ActResult act) {
		// The WebView is the first child of v_frame.
		return (WebView) ((ViewGroup) act.findViewById(R.id.v_frame)).getChildAt(0);
	}

	@Test
	public void showsThePageOfTheResult() throws Exception {
		ActResult act = start(new Intent().putExtra("result", 20001));
		assertEquals("file:///android_asset/infos_no/20001.html",
				shadowOf(web(act)).getLastLoadedUrl());
		// Opening the asset confirms the loaded URL names a page that exists in the app.
		assertNotNull(act.getAssets().open("infos_no/20001.html"));
		assertEquals("Scan Result",
				((TextView) act.findViewById(R.id.v_title)).getText().toString());

		act = start(new Intent().putExtra("result", 1));
		assertEquals("file:///android_asset/infos_no/credit.html",
				shadowOf(web(act)).getLastLoadedUrl());
	}

	@Test
	public void finishesWithoutAResult() {
		assertTrue(start(new Intent()).isFinishing());
		// A missing result extra and a negative one both finish the screen straight away.
		assertTrue(start(new Intent().putExtra("result", -5)).isFinishing());
	}

	@Test
	public void linkRules() {
		ActResult act = start(new Intent().putExtra("result", 20002));
		WebView web = web(act);
		WebViewClient client = shadowOf(web).getWebViewClient();
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);

		// With no active network, the winners link is consumed and a dialog is shown; nothing
		// loads and no activity starts.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertTrue(client.shouldOverrideUrlLoading(web, WINNERS));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(act).getNextStartedActivity());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		// Once Wi-Fi is connected the client returns false, so the WebView loads the page itself.
		assertFalse(client.shouldOverrideUrlLoading(web, WINNERS));

		// Other web links leave the app through ACTION_VIEW and mail links through ACTION_SENDTO.
		// Both return true, so the WebView does not load them.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.other.example/"));
		Intent view = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.other.example/", view.getDataString());

		assertTrue(client.shouldOverrideUrlLoading(web, "mailto:info@vgoggles.example"));
		assertEquals(Intent.ACTION_SENDTO, shadowOf(act).getNextStartedActivity().getAction());

		// Asset pages stay in the WebView and start nothing.
		assertFalse(client.shouldOverrideUrlLoading(web, "file:///android_asset/infos_no/1.html"));
		assertNull(shadowOf(act).getNextStartedActivity());

		// A device with no browser and no mail app.
		shadowOf(act.getApplication()).checkActivities(true);
		// checkActivities(true) makes startActivity throw when no app handles the intent. The
		// links must still be reported as handled, and the screen must stay open.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.other.example/"));
		assertTrue(client.shouldOverrideUrlLoading(web, "mailto:info@vgoggles.example"));
		assertFalse(act.isFinishing());
	}

	@Test
	public void backGoesThroughHistoryThenReopensScanner() {
		ActResult act = start(new Intent().putExtra("result", 20001));
		// Two history entries: one goBack leaves none to return to.
		shadowOf(web(act)).pushEntryToHistory("file:///android_asset/infos_no/20001.html");
		shadowOf(web(act)).pushEntryToHistory("file:///android_asset/infos_no/20002.html");

		// The on-screen back button steps back through the history first and keeps the screen
		// open.
		act.findViewById(R.id.btn_back).performClick();
		assertEquals(1, shadowOf(web(act)).getGoBackInvocations());
		assertFalse(act.isFinishing());

		// With no history left, the back key is consumed, reopens the scanner and closes this
		// screen.
		assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK)));
		assertEquals(ActVGoggles2D.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
	}
}
