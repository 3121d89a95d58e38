/*
 * Dialog button handler that starts the payment plugin installer on IAPUnionPay's activity, then
 * dismisses the prompt shown by UnionPayInstallTask.
 */
package com.zallarix.plugin;

import android.content.DialogInterface;

class InstallConfirmListener implements DialogInterface.OnClickListener {
	
	final UnionPayInstallTask installTask;
	
	InstallConfirmListener(UnionPayInstallTask installTask) {
		this.installTask = installTask;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		com.payplugin.PluginInstaller.install(IAPUnionPay.activity);
		dialog.dismiss();

	}

}
