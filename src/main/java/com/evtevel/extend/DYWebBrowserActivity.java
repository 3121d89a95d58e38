/*
 * Shows a web page in an activity whose layout is built in code: a title bar with an optional
 * close button sits above a JavaScript-enabled WebView. The intent extras give the URL,
 * full-screen mode or a window size, and whether the close button appears. Closing, by the button
 * or by Back, finishes the activity and then notifies the native engine on its GL thread.
 */
package com.evtevel.extend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.mxdw.R;

import org.evtevel.lib.Cocos2dxHelper;

// In-app browser opened by Cocos2dxActivity.openUrlInApp; UI built in code
public class DYWebBrowserActivity extends Activity {

	TextView titleView;
	WebView webView;
	// read from the extras; the plain browser has no use for them
	int style;
	boolean modalPresent, reverseClose, transform;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		float width = intent.getFloatExtra("classWidth", 0);
		float height = intent.getFloatExtra("classHeight", 0);
		boolean fullScreen = intent.getBooleanExtra("fullScreen", false);
		boolean closeBtn = intent.getBooleanExtra("closeBtn", false);
		style = intent.getIntExtra("style", 0);
		modalPresent = intent.getBooleanExtra("modalPresent", false);
		reverseClose = intent.getBooleanExtra("reverseClose", false);
		transform = intent.getBooleanExtra("transform", false);

		if (fullScreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// A size is applied only when both extras are positive; otherwise the window keeps its
			// default layout.
			if (width > 0 && height > 0) {
				getWindow().setLayout((int) width, (int) height);
			}
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		titleView = new TextView(this);
		// Width 0 with weight 1 lets the title take all the space the close button leaves.
		bar.addView(titleView, new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1));
		if (closeBtn) {
			Button close = new Button(this);
			close.setText(R.string.browser_close);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					close();
				}
			});
			bar.addView(close);
		}
		root.addView(bar);

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new DYWebChromeClient(this));
		// Height 0 with weight 1 gives the WebView all the height below the bar.
		root.addView(webView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		// With no url extra the WebView stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		close();
	}

	void close() {
		finish();
		// The native close callback runs on the engine's GL thread, not on the UI thread that
		// handles the click.
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxHelper.nativeWebBrowserCloseClick(0);
			}
		});
	}
}
