/*
 * Serves one package file read-only through a content URI whose path is the file's absolute path.
 * getUri builds that URI under the package name plus ".apkfiles", and openFile turns the URI path
 * straight back into a file.
 */
package org.evtevel.lib;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands the package file of Cocos2dxHelper.openApk to the installer as
 * content://<package>.apkfiles/<absolute path>, read-only, to the app that the intent grants it to.
 */
public class ApkFileProvider extends ContentProvider {
	static Uri getUri(Context context, String path) {
		return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".apkfiles").path(path).build();
	}

	@Override
	public boolean onCreate() {
		// No setup is needed; returning true marks the provider as loaded.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "application/vnd.android.package-archive";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The requested mode is ignored: the descriptor is always opened read-only, for any
		// absolute path the URI carries.
		return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// No rows are offered; query, insert, delete and update all report that nothing was found
		// or changed.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
