/*
 * Dialog button handler that only dismisses the UnionPay install prompt; the stored task reference
 * is not used.
 */
package com.zallarix.plugin;

import android.content.DialogInterface;

class InstallCancelListener implements DialogInterface.OnClickListener {
	
	final UnionPayInstallTask installTask;
	
	InstallCancelListener(UnionPayInstallTask installTask) {
		this.installTask = installTask;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}

}
