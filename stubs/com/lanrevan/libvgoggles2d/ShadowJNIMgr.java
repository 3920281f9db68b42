/*
 * Stand-in for the native libraries libCCHOneA and libCCHOpenCv, which can't be had: a Robolectric
 * shadow of JNIMgr, registered in src/test/resources/robolectric.properties. The optical code
 * reader is not rebuilt and reads nothing. The image recogniser compares grey levels on a coarse
 * grid between the frame's luma plane and the training images that JNIMgr copied.
 */
package com.lanrevan.libvgoggles2d;

import android.os.Environment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntBinaryOperator;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIMgr.class)
public class ShadowJNIMgr {
	static final int GRID = 8;
	/** Mean grey difference per cell, out of 255, under which an image counts as found. */
	static final int THRESHOLD = 40;
	private static final List<int[]> lImages = new ArrayList<int[]>();

	/**
	 * Robolectric runs this empty body in place of JNIMgr's own static initializer, so whatever
	 * that block does when the class loads never happens under test.
	 */
	@Implementation
	protected static void __staticInitializer__() {
		// Nothing to load.
	}

	@Implementation
	protected static int JCCHOneAOpen(int iWidth, int iHeight) {
		return -1;
	}

	@Implementation
	protected static int JCCHOneACalcVF(byte[] data, int iCX, int iCY,
			int iAlgorithm, String szTimeStamp) {
		return -1;
	}

	@Implementation
	protected static void JCCHOneAClose() {
	}

	@Implementation
	protected static int JCCHOpenCvInitNative(boolean bTrain) {
		lImages.clear();
		File pathRecogn = new File(Environment.getExternalStorageDirectory(), "Recogn");
		for (int i = 1;; i++) {
			File file = new File(pathRecogn, String.format("src%02d.png", i));
			try {
				BufferedImage image = file.exists() ? ImageIO.read(file) : null;
				if (image == null) {
					break;
				}
				lImages.add(grid(image.getWidth(), image.getHeight(), (x, y) -> {
					int rgb = image.getRGB(x, y);
					return (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587
							+ (rgb & 0xff) * 114) / 1000;
				}));
			} catch (Exception e) {
				break;
			}
		}
		return lImages.size();
	}

	@Implementation
	protected static int JCCHOpenCvCalc(byte[] data, int iWidth, int iHeight,
			int iCX, int iCY) {
		int[] cells = grid(iWidth, iHeight, (x, y) -> data[y * iWidth + x] & 0xff);
		int iBest = -1;
		long lBestDiff = (long) THRESHOLD * GRID * GRID;
		for (int i = 0; i < lImages.size(); i++) {
			long lDiff = 0;
			for (int c = 0; c < cells.length; c++) {
				lDiff += Math.abs(cells[c] - lImages.get(i)[c]);
			}
			if (lDiff < lBestDiff) {
				lBestDiff = lDiff;
				iBest = i + 1;
			}
		}
		return iBest;
	}

	/** Mean grey level of each cell of a GRID x GRID split of a w x h picture. */
	private static int[] grid(int w, int h, IntBinaryOperator grey) {
		long[] sums = new long[GRID * GRID];
		int[] counts = new int[GRID * GRID];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = y * GRID / h * GRID + x * GRID / w;
				sums[c] += grey.applyAsInt(x, y);
				counts[c]++;
			}
		}
		int[] cells = new int[GRID * GRID];
		for (int c = 0; c < cells.length; c++) {
			cells[c] = counts[c] == 0 ? 0 : (int) (sums[c] / counts[c]);
		}
		return cells;
	}

	@Implementation
	protected static int JCCHOpenCvClose() {
		lImages.clear();
		return 0;
	}
}
