/*
 * Shows a WebView page's JavaScript alert and confirm calls as native dialogs, titled with a
 * shortened form of the page URL, and copies each received page title into the owning browser
 * activity's title view. The dialogs cannot be cancelled, so the page's JsResult is settled only
 * by a button listener.
 */
package com.evtevel.extend;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.net.URL;

class DYWebChromeClient extends WebChromeClient {

	final DYWebBrowserActivity activity;

	public DYWebChromeClient(final DYWebBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(final WebView view, final String url,
			final String message, final JsResult result) {
		final String simpleUrl = this.simplifyUrl(url);
		new AlertDialog.Builder(this.activity)
				.setTitle(simpleUrl)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new AlertOkListener(this, result)).setCancelable(false)
				.create().show();
		// Returning true tells WebView the dialog is handled here, so the page waits on the
		// JsResult instead of WebView showing its own dialog.
		return true;
	}

	@Override
	public boolean onJsConfirm(final WebView view, final String url,
			final String message, final JsResult result) {
		final String simpleUrl = this.simplifyUrl(url);

		new AlertDialog.Builder(this.activity)
				.setTitle(simpleUrl)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new ConfirmOkListener(this, result))
				.setNegativeButton(android.R.string.cancel,
						new ConfirmCancelListener(this, result))
				.setCancelable(false).create().show();
		return true;
	}

	@Override
	public void onReceivedTitle(final WebView view, final String title) {
		this.activity.titleView.setText(title);
		super.onReceivedTitle(view, title);
	}

	// protocol://host, or the file part of a file: URL, else the URL itself
	private String simplifyUrl(final String url) {
		try {
			final URL urlObj = new URL(url);
			String simplifiedUrl = urlObj.getHost();

			if ((simplifiedUrl != null) && !TextUtils.isEmpty(simplifiedUrl)) {
				simplifiedUrl = urlObj.getProtocol() + "://" + simplifiedUrl;
			} else {
				if (url.startsWith("file:")) {
					simplifiedUrl = urlObj.getFile();

					if ((simplifiedUrl == null)
							|| TextUtils.isEmpty(simplifiedUrl)) {
						simplifiedUrl = url;
					}
				} else {
					simplifiedUrl = url;
				}
			}

			return simplifiedUrl;
		} catch (Exception e) {
			// A malformed or relative URL makes new URL throw, so the raw string is used as the
			// title.
			return url;
		}
	}
}
