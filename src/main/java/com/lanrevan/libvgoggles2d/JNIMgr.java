/*
 * Static bridge to two native libraries, loaded when the class is first used. JCCHOpenCvInit
 * copies the assets the native side needs into a Recogn folder on external storage, then calls the
 * native init with the same mode flag; the other methods are plain native entry points.
 */
package com.lanrevan.libvgoggles2d;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class JNIMgr {
	static {
		System.loadLibrary("CCHOneA");
		System.loadLibrary("CCHOpenCv");
	}

	static public int JCCHOpenCvInit(Context context, boolean bTrain) {
		int iResult = 0;
		int iImageCnt = 2;
		String aFileNames[];

		if (bTrain) {
			aFileNames = new String[iImageCnt];
			for (int i = 0; i < iImageCnt; i++) {
				// With iImageCnt = 2 the training files are src01.png and src02.png, since i + 1
				// is zero-padded to two digits.
				aFileNames[i] = String.format("src%02d.png", i + 1);
			}
		} else {
			aFileNames = new String[] { "srcDesc.xml" };
		}

		// The returned folder is ignored, so a failed copy still reaches the native init.
		JCCHOpenCvCopyData(context, aFileNames);
		iResult = JCCHOpenCvInitNative(bTrain);
		return iResult;
	}

	static public File JCCHOpenCvCopyData(Context context, String[] aFileNames) {
		File pathRecogn = null;
		try {
			pathRecogn = new File(Environment.getExternalStorageDirectory(),
					"Recogn");
			pathRecogn.mkdirs();

			try {
				for (String szFileName : aFileNames) {
					InputStream in = context.getAssets().open(szFileName);
					File outFile = new File(pathRecogn, szFileName);
					OutputStream out = new FileOutputStream(outFile);
					// Each file is streamed through a 256 KiB buffer until read stops returning
					// bytes.
					byte[] buf = new byte[256 * 1024];
					int len;
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					out.flush();
					out.close();
					in.close();
				}
			} catch (Exception e) {
			}

			// An exception inside the copy loop silently skips the remaining files but still
			// returns the folder; only an exception outside it returns null.
			Log.d("CCHDB", "" + pathRecogn.getAbsolutePath());
		} catch (Exception e) {
			pathRecogn = null;
		}

		return pathRecogn;
	}

	static public native int /* Return Result */
	JCCHOpenCvInitNative(boolean bTrain);

	static public native int /* Return Result */
	JCCHOpenCvCalc(byte[] data, int iWidth, int iHeight, int iCX, int iCY);

	static public native int /* Return Result */
	JCCHOpenCvClose();

	static public native int /* Return Result */
	JCCHOneAOpen(int iWidth, int iHeight);

	static public native int /* Return Result */
	JCCHOneAGetID1();

	static public native int /* Return Result */
	JCCHOneAGetID2();

	static public native int /* Return Result */
	JCCHOneAGetID3();

	static public native int /* Return Result */
	JCCHOneACalcVF(byte[] data, int iCX, int iCY, int iAlgorithm,
			String szTimeStamp);

	static public native void
	JCCHOneAClose();
}
