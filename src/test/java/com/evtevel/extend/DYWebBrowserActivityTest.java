/*
 * Starts openUrlInApp through the helper, takes the activity intent it produced and builds
 * DYWebBrowserActivity from it with Robolectric. The test checks the loaded URL, window width and
 * passed options, then the page title and JS alert and confirm dialogs, and finally that closing
 * the browser finishes it and reports to the engine.
 */
package com.evtevel.extend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;

import com.zallarix.mxdw.GameTestBase;

import org.evtevel.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.*;

public class DYWebBrowserActivityTest extends GameTestBase {
	private final List<Boolean> answers = new ArrayList<>();

	/**
	 * Checks that the latest dialog shows the page origin as its title and the given message. It
	 * then clicks the button and idles the main looper so the click's callbacks run.
	 */
	private void answer(int button, String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("https://example.org", shadowOf(d).getTitle());
		assertEquals(message, shadowOf(d).getMessage());
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void browser() {
		Cocos2dxHelper.openUrlInApp("https://example.org/p", 300, 200, false, true, 2, true, false, true);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(DYWebBrowserActivity.class.getName(), intent.getComponent().getClassName());
		DYWebBrowserActivity b = Robolectric.buildActivity(DYWebBrowserActivity.class, intent).setup().get();
		assertEquals("https://example.org/p", shadowOf(b.webView).getLastLoadedUrl());
		// The window width comes from classWidth, 300.
		assertEquals(300, b.getWindow().getAttributes().width);
		// Style, modalPresent, reverseClose and transform arrive unchanged through the intent
		// extras.
		assertTrue(b.style == 2 && b.modalPresent && !b.reverseClose && b.transform);

		WebChromeClient c = shadowOf(b.webView).getWebChromeClient();
		c.onReceivedTitle(b.webView, "Page");
		assertEquals("Page", b.titleView.getText().toString());
		// Records the result of each JsResult that completes through this receiver.
		JsResult.ResultReceiver r = result -> answers.add(result.getResult());
		assertTrue(c.onJsAlert(b.webView, "https://example.org/a", "hi", new JsResult(r)));
		answer(AlertDialog.BUTTON_POSITIVE, "hi");
		JsResult no = new JsResult(r);
		assertTrue(c.onJsConfirm(b.webView, "https://example.org/a", "sure?", no));
		answer(AlertDialog.BUTTON_NEGATIVE, "sure?");
		// The negative button must cancel the confirm.
		assertTrue(shadowOf(no).wasCancelled());
		c.onJsConfirm(b.webView, "https://example.org/b", "again?", new JsResult(r));
		answer(AlertDialog.BUTTON_POSITIVE, "again?");
		// Only the two positive answers are expected in the recorded list.
		assertEquals(Arrays.asList(true, true), answers);

		((ViewGroup) b.titleView.getParent()).getChildAt(1).performClick();
		// Clicking the title's sibling at index 1 must finish the browser.
		assertTrue(b.isFinishing());
		// The close must also reach the engine as nativeWebBrowserCloseClick(0).
		awaitEngine("nativeWebBrowserCloseClick(0)");
	}
}
