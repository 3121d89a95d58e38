package com.evtevel.extend;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.zallarix.mxdw.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.evtevel.lib.Cocos2dxHelper;

// Engine helpers: files, network check, images, unzip and package info
public class EngineUtils {

	// dip to pixel
	static public int dipToPx(Context context, float dip) {
		// For example, density 1.5 and 3 dip give 4.5, which rounds to 5.
		return Math.round(dip
				* context.getResources().getDisplayMetrics().density);
	}

	// show a progress dialog
	static public ProgressDialog showProgressDialog(Context context,
			CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	// invoke a method by reflection; returns what it returns, null on failure
	public static final Object invokeMethod(Object object, String methodName,
			Class<?>[] parameterTypes, Object[] args) {
		try {
			Method method = object.getClass().getMethod(methodName,
					parameterTypes);
			return method.invoke(object, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// change file permissions with chmod
	static public void chmodFile(String mlevel, String filepath) {
		try {
			String cmd = "chmod " + mlevel + " " + filepath;
			// exec does not wait for chmod to finish, and it splits the command on whitespace, so
			// neither argument may contain spaces.
			Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The callback runs on the new download thread, not on the caller's thread.
	 */
	static public void startDownloadThread(final String urlString,
			final String cachePath, final String saveFileName,
			final int recordCode, final ResultCallback callback) {
		new DownloadThread(urlString, cachePath,
				saveFileName, recordCode, callback).start();
	}

	/**
	 * Checks whether a network is available.
	 * 
	 * @param context
	 *            context
	 * @return true if there is an active network that is available
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean reachable = false;
		try {
			NetworkInfo info = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			// Any exception, such as a missing permission, is logged and counts as unreachable.
			reachable = (null != info) && info.isAvailable();
		} catch (Exception e) {
			Cocos2dxHelper.nativeLogToEngine("DY:Fail to check network status:"
					+ e.toString());
		}
		Cocos2dxHelper.nativeLogToEngine("DY:NetWork reachable : "
				+ reachable);
		return reachable;
	}

	/**
	 * Checks free storage space; shows an error dialog and exits if there is
	 * not enough.
	 * 
	 * @param context
	 *            context
	 * @param requiredMemSz
	 *            required size in bytes, 16 MB is reserved on top of it
	 * @return true if there is enough space
	 */
	public static boolean checkStorageSpace(Context context, int requiredMemSz) {
		String stat = Environment.getExternalStorageState();
		// Only when external storage is mounted is external space checked; otherwise internal
		// space is checked.
		if (stat.equals(Environment.MEDIA_MOUNTED)) {
			// 16 MiB is kept free on top of the request, and an exact match still fails. For
			// example, 4 MiB required needs more than 20,971,520 free bytes. requiredMemSz must
			// stay below Integer.MAX_VALUE minus 16 MiB for the int sum to hold.
			if (16 * 1024 * 1024 + requiredMemSz >= Cocos2dxHelper
					.getAvailableExternalMemorySize()) {
				Cocos2dxHelper.showDialogAndExit(context.getResources()
						.getString(R.string.error_msg_title), context
						.getResources().getString(R.string.msg_sdcard_nomem));
				return false;
			}
		} else {
			if (16 * 1024 * 1024 + requiredMemSz >= Cocos2dxHelper
					.getAvailableInternalMemorySize()) {
				Cocos2dxHelper.showDialogAndExit(context.getResources()
						.getString(R.string.error_msg_title), context
						.getResources().getString(R.string.msg_internal_nomem));
				return false;
			}
		}
		return true;
	}

	private static boolean isExistingFile(File f) {
		return f != null && f.exists();
	}

	/**
	 * Canonical paths resolve ".." and symlinks before comparing. The trailing separator stops
	 * "/out/ab" from counting as inside "/out/a", and the second test accepts the directory
	 * itself.
	 */
	private static boolean isInsideDir(File dir, File f) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		String target = f.getCanonicalPath();
		return target.startsWith(base)
				|| (target + File.separator).equals(base);
	}

	/**
	 * Checks whether the stream holds an image; the stream is closed.
	 * 
	 * @param inStream
	 *            stream to check
	 * @return true if the stream decodes to an image with a size
	 */
	public static boolean isBitmapStream(InputStream inStream) {
		boolean result = false;
		BitmapFactory.Options opt = null;
		if (inStream != null) {
			opt = new BitmapFactory.Options();
			// Only the header is read and no pixels are allocated. A failed decode leaves outWidth
			// and outHeight at -1, which the check below rejects.
			opt.inJustDecodeBounds = true;
			BufferedInputStream bufferedInputStream = (inStream instanceof BufferedInputStream ? (BufferedInputStream) inStream
					: new BufferedInputStream(inStream));
			BitmapFactory.decodeStream(bufferedInputStream, null, opt);
			try {
				// Closing the buffered wrapper also closes the caller's stream.
				bufferedInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			result = opt.outHeight > 0 && opt.outWidth > 0;
		}
		return result;
	}

	/**
	 * Checks whether the file is an image.
	 * 
	 * @param inFilePath
	 *            file to check
	 * @return true if the file is an image
	 */
	public static boolean isBitmapFile(String inFilePath) {
		FileInputStream inStream = null;
		try {
			inStream = new FileInputStream(inFilePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// A missing file yields a null stream, which gives false.
		return isBitmapStream(inStream);
	}

	/**
	 * Scales an image and writes it to a file.
	 * 
	 * @param inFilePath
	 *            image to scale
	 * @param width
	 *            wanted width
	 * @param height
	 *            wanted height
	 * @param fitSize
	 *            true: exactly width x height (center crop), false: keep the
	 *            aspect ratio within width and height
	 * @param outFilePath
	 *            output file, PNG if the path contains "png", else JPEG
	 * @return true on success
	 */
	public static boolean scaleImage(String inFilePath, float width,
			float height, boolean fitSize, String outFilePath) {
		// check parameter
		boolean result = false;
		// Both sides must exceed 4 pixels.
		if (inFilePath == null || outFilePath == null
				|| outFilePath.length() == 0 || width <= 4 || height <= 4) {
			return result;
		}
		// check src file
		File srcFile = new File(inFilePath);
		if (!isExistingFile(srcFile)) {
			Cocos2dxHelper
					.LogToEngine("DY Error:scaleImage:original file not exist!");
			return result;
		}
		// check bitmap
		if (!EngineUtils.isBitmapFile(inFilePath)) {
			Cocos2dxHelper.LogToEngine("DY Error:scaleImage:not bitmap file!");
			return result;
		}
		// get bitmap
		FileInputStream input = null;
		Bitmap thumbnail = null;
		Bitmap originBmp = null;
		try {
			input = new FileInputStream(srcFile);
			originBmp = BitmapFactory.decodeStream(input);
		} catch (Exception e) {
			e.printStackTrace();
			Cocos2dxHelper.LogToEngine("DY Error:bitmap decode error!");
			return result;
		}
		if (input != null) {
			try {
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}
		}

		// decodeStream returns null for data it cannot decode.
		if (originBmp == null) {
			return result;
		}

		// Get original image dimension
		float oriWidth = originBmp.getWidth();
		float oriHeight = originBmp.getHeight();
		// calc limit dimension
		if (!fitSize) {
			// Shrinks one side to keep the source aspect ratio. For example, 800x600 into 200x200
			// gives 200x150, and 600x800 gives 150x200.
			if (width / height > oriWidth / oriHeight) {
				width = oriWidth * height / oriHeight;
			} else {
				height = oriHeight * width / oriWidth;
			}
		}

		// extractThumbnail scales and center-crops to exactly this size. The float sizes are
		// truncated here.
		thumbnail = ThumbnailUtils.extractThumbnail(originBmp, (int) width,
				(int) height);
		// The source is no longer needed once the thumbnail exists.
		originBmp.recycle();
		if (thumbnail == null) {
			return result;
		}

		// Create target image
		FileOutputStream outStream = null;
		Bitmap.CompressFormat form = Bitmap.CompressFormat.JPEG;
		// Any "png" in the path, case-sensitive, selects PNG, even inside a directory name.
		// Quality 100 has no effect for PNG.
		if (outFilePath.contains("png")) {
			form = Bitmap.CompressFormat.PNG;
		}
		try {
			outStream = new FileOutputStream(outFilePath);
			thumbnail.compress(form, 100, outStream);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (outStream != null) {
			try {
				outStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (thumbnail != null) {
			thumbnail.recycle();
		}

		return result;
	}

	/**
	 * 解压ZIP文件
	 * 
	 * @param zipFileName
	 *            ZIP路径
	 * @param globalPath
	 *            输出目录路径
	 * @param overwrite
	 *            是否覆盖目标文件
	 * @param throttle
	 *            是否慢慢解
	 * @param useDelegate
	 *            是否在结束时回调
	 */
	public static boolean unzipFile(String zipFileName, String globalPath,
			boolean overwrite, boolean throttle, boolean useDelegate) {

		boolean result = true;
		String desc = "success";
		File file = new File(zipFileName);
		if (file.exists()) {
			// check the target diectory
			File filePath = new File(globalPath);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
			// opens zip file
			ZipFile zipFile = null;
			try {
				zipFile = new ZipFile(file);
			} catch (ZipException e) {
				e.printStackTrace();
				Cocos2dxHelper
						.nativeLogToEngine("Unzip file Error:" + e.toString());
				result = false;
				desc = e.toString();
			} catch (IOException e) {
				e.printStackTrace();
				Cocos2dxHelper
						.nativeLogToEngine("Unzip file Error:" + e.toString());
				result = false;
				desc = e.toString();
			}
			// unzip prepare
			if (result) {
				// zipFile is non-null here, because result stays true only when the ZipFile
				// constructor succeeded.
				int totalCount = zipFile.size();
				// Progress is reported about every 1% of the entries, and at least every entry.
				// For example, 250 entries give a step of 2, so there are 125 callbacks; 50
				// entries give a step of 1.
				int totalStep = totalCount / 100;
				int curCount;
				int curStep = 0;
				int delay = 0;
				if (totalStep < 1) {
					totalStep = 1;
				}
				// unzip start
				Enumeration<? extends ZipEntry> entries = zipFile.entries();
				ZipEntry entry;
				InputStream inputStream;
				OutputStream outputStream;
				String entryPath;
				// A single 1 MiB buffer is reused for every entry.
				byte buff[] = new byte[1024 * 1024];
				File entryFile, dirFile;
				int readLength = 0;
				curCount = 0;
				while (entries.hasMoreElements()) {
					inputStream = null;
					outputStream = null;
					entry = entries.nextElement();
					try {
						inputStream = zipFile.getInputStream(entry);
						// generate target file
						entryPath = globalPath + File.separator
								+ entry.getName();
						entryFile = new File(entryPath);
						// An entry name such as "../x" resolves outside globalPath and is refused
						// here. The IOException is caught below, so the result becomes false and
						// the loop stops.
						if (!isInsideDir(new File(globalPath + File.separator),
								entryFile)) {
							throw new IOException(
									"Unzip entry outside target directory: "
											+ entry.getName());
						}
						// check path
						if (entry.isDirectory()) {
							entryFile.mkdirs();
						} else if (!entryFile.exists()) {
							dirFile = entryFile.getParentFile();
							if (!dirFile.exists()) {
								dirFile.mkdirs();
							}
							entryFile.createNewFile();
						} else {
							if (!overwrite) {
								// An existing file is kept. This also skips the progress count and
								// the throttle delay for this entry.
								inputStream.close();
								continue;
							}
						}
						// copy file
						outputStream = entry.isDirectory() ? null : new FileOutputStream(entryFile);
						while (outputStream != null && (readLength = inputStream.read(buff)) > 0) {
							outputStream.write(buff, 0, readLength);
						}
					} catch (IOException e) {
						e.printStackTrace();
						Cocos2dxHelper.nativeLogToEngine("Unzip copy Error:"
								+ e.toString());
						result = false;
						desc = e.toString();
					}

					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The first failing entry ends the whole unzip. Files already written stay on
					// disk.
					if (!result) {
						break;
					}
					curCount++;
					curStep++;
					if (curStep >= totalStep) {
						curStep = 0;
						Cocos2dxHelper.nativeUnzipProgressCallback(1.0f
								* curCount / totalCount);
					}

					// Throttling sleeps 5 ms after every second entry. For example, 1000 entries
					// give 500 sleeps, about 2.5 s added.
					if (throttle) {
						delay++;
						if (delay >= 2) {
							delay = 0;
							try {
								Thread.sleep(5);
							} catch (Exception e) {
							}
						}
					}
				}
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			Cocos2dxHelper.nativeLogToEngine("Unzip Error: zipFile not exist");
			result = false;
			desc = "zipFile not exist";
		}
		// callback when finished
		if (useDelegate) {
			// This runs on every path, including a missing ZIP, so the delegate always sees the
			// final result and description.
			Cocos2dxHelper.nativeUnzipFinishCallback(result, desc);
		}

		return result;
	}

	// encode a bitmap as PNG bytes, optionally recycling it
	static public byte[] bitmapToPngBytes(final Bitmap bitmap, final boolean releaseDirectly) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Compress must come before recycle, since a recycled bitmap can no longer be drawn or
		// encoded.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		if (releaseDirectly) {
			bitmap.recycle();
		}
		byte[] imgBytes = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imgBytes;
	}

	/**
	 * Returns one line per signature as "label;package;subject;serial". Without signatures the
	 * line is "label;package;;". A label containing ';' or a newline shifts the fields.
	 */
	public static String getInstalledAppsInfo(Context context) {
		PackageManager pm; // 包管理器
		List<PackageInfo> packages; // 已安装应用的列表
		pm = context.getPackageManager(); // 初始化包管理器
		// 得到已安装的应用包列表
		packages = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
		String appInfoList = "";

		for (PackageInfo packageInfo : packages) {
			// 应用名字
			CharSequence label = packageInfo.applicationInfo.loadLabel(pm);
			String appName = label == null ? "" : label.toString();
			String packageName = packageInfo.packageName == null ? ""
					: packageInfo.packageName;
			if (packageInfo.signatures != null
					&& packageInfo.signatures.length > 0) {
				for (Signature signature : packageInfo.signatures) {
					String psub = "";
					String pnum = "";
					ByteArrayInputStream bais = new ByteArrayInputStream(
							signature.toByteArray());
					try {
						X509Certificate cert = (X509Certificate) CertificateFactory
								.getInstance("X509").generateCertificate(bais);
						psub = cert.getSubjectDN().toString();
						pnum = cert.getSerialNumber().toString();
					} catch (CertificateException e) {
					}
					appInfoList += appName + ";" + packageName + ";" + psub + ";" + pnum + "\n";
				}
			} else {
				appInfoList += appName + ";" + packageName + ";" + ";" + "\n";
			}
		}
		return appInfoList;
	}

	public static String readFileToString(String fileName) {
		String res = "";
		try {
			FileInputStream fin = new FileInputStream(fileName);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buff = new byte[512];
			while (true) {
				int readed = fin.read(buff);
				if (readed == -1)
					break;

				bos.write(buff, 0, readed);
			}
			// Bytes are decoded with the platform default charset. Any read failure returns "".
			res = bos.toString();
			bos.close();
			fin.close();
		} catch (FileNotFoundException e) {
			res = "";
		} catch (IOException e) {
			res = "";
		}
		return res;
	}

	// true when the string was written
	public static boolean writeStringToFile(String fileName, String input) {
		try {
			FileOutputStream fout = new FileOutputStream(fileName);
			// Encodes with the platform default charset. Write failures give false.
			fout.write(input.getBytes());
			fout.flush();
			fout.close();
			return true;
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		}
		return false;
	}

}
