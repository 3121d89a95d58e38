/*
 * Shows a dialog on IAPUnionPay's activity that asks whether to install the payment plugin.
 * InstallConfirmListener starts the install, and InstallCancelListener only closes the dialog.
 */
package com.zallarix.plugin;

import android.app.AlertDialog;

import com.zallarix.mxdw.R;

class UnionPayInstallTask implements Runnable {
	
	final IAPUnionPay unionPay;
	
	UnionPayInstallTask(IAPUnionPay pay) {
		unionPay = pay;
	}

	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(IAPUnionPay.activity);
        AlertDialog dialog;
        builder.setTitle(R.string.title_hint);
        builder.setMessage(R.string.union_msg_install);
        builder.setNegativeButton(R.string.dialog_confirm, new InstallConfirmListener(this));
        builder.setPositiveButton(R.string.dialog_cancel, new InstallCancelListener(this));
        dialog = builder.create();
        dialog.show();

	}

}
