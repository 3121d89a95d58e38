package com.evtevel.extend;

import android.content.Context;

// A file for HttpUtil.upload and three numbers the callers hand with it (sent as form fields
// param1..param3; the only caller passes 0, 0, 0)
public class FilePostParam {
	final int param1, param2, param3;
	final String filePath;
	final Context context;

	public FilePostParam(int param1, int param2, int param3, String filePath, Context context) {
		this.param1 = param1;
		this.param2 = param2;
		this.param3 = param3;
		this.filePath = filePath;
		this.context = context;
	}
}
