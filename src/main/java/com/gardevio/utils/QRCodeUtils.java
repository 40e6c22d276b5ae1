/*
 * Renders text as a 300×300 QR code bitmap and can save it as a PNG file. The public file method
 * builds dir/fileName.png and passes it to the private overload. That overload creates the file,
 * draws the bitmap through the Bitmap overload and compresses it into the file. It returns the
 * path only if a non-empty file results.
 */
package com.gardevio.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public class QRCodeUtils {
	private static final int WIDTH_HEIGHT = 300;
	private static final int BLACK = 0xFF000000;
	private static final String FORMAT = "png";

	/**
	 * 用来生成二维码图片
	 * 
	 * @param contents 内容
	 * @param dir 目录
	 * @param fileName 文件名
	 * @return 二维码图片的绝对路径，例如：/storage/emulated/0/xxx.png
	 */
	public static String createQRCode(String contents, String dir, String fileName) {
		String absolutePath = dir + File.separator + fileName + "." + FORMAT;
		return createQRCode(contents, absolutePath);
	}

	/**
	 * 生成Bitmap
	 */
	public static Bitmap createQRCode(String contents) throws WriterException {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, 0);
		QRCodeWriter writer = new QRCodeWriter();
		// UTF-8 text, the highest error-correction level and no quiet-zone margin; the bitmap size
		// is then read back from the matrix instead of assumed from WIDTH_HEIGHT.
		BitMatrix matrix = writer.encode(contents, BarcodeFormat.QR_CODE, WIDTH_HEIGHT, WIDTH_HEIGHT, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					// The array is indexed row by row, so x = 5, y = 2 in a 300-wide matrix is
					// pixel 605. Unset modules stay 0, which in ARGB_8888 is fully transparent,
					// not white.
					pixels[y * width + x] = BLACK;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * 用来生成二维码图片
	 * 
	 * @param absolutePath 绝对路径
	 * @return 二维码图片的绝对路径，例如：/storage/emulated/0/xxx.png
	 */
	private static String createQRCode(String contents, String absolutePath) {
		File f = null;
		BufferedOutputStream bos = null;
		try {
			f = IOUtils.createNewFile(absolutePath);
			Bitmap bitmap = createQRCode(contents);
			bos = new BufferedOutputStream(new FileOutputStream(f));
			// For PNG the quality argument has no effect, because the format is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (WriterException e) {
			e.printStackTrace();
		} finally {
			IOUtils.freeResource(bos, null);
		}
		// Errors are only printed, so a null return for a missing or empty file is how callers
		// learn that saving failed.
		if (f != null && f.exists() && f.length() > 0) {
			return f.getAbsolutePath();
		}
		return null;
	}

}
