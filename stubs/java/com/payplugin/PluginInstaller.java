// Stand-in for the UnionPay SDK's plug-in installer: hands the install of the UnionPay plug-in app
// (package com.unionpay.uppay) on to the app store as an intent.
package com.payplugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PluginInstaller {
	public static final String PLUGIN_PACKAGE = "com.unionpay.uppay";

	public static void install(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PLUGIN_PACKAGE)));
	}
}
