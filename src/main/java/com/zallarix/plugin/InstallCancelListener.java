package com.zallarix.plugin;

import android.content.DialogInterface;

class InstallCancelListener implements DialogInterface.OnClickListener {
	
	final UnionPayInstallTask dialog;
	
	InstallCancelListener(UnionPayInstallTask inDialog) {
		dialog = inDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}

}
