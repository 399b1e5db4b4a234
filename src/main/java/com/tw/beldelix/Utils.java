/*
 * Assorted app helpers: cached screen metrics with dip/px conversion, status-bar height, string
 * and date checks, a small preference store, JPEG saving, image display through Universal Image
 * Loader, and number formatting. initDisplayMetrics must run before pxToDip, dipToPx or
 * getDisplayMetrics, which read the shared static metrics. Until then dm is null, so the two
 * conversions throw NullPointerException.
 */
package com.tw.beldelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public final class Utils {

	/**
	 * Status bar height in pixels, written by getBarHeight; it stays 0 until that call succeeds.
	 */
	public static int barHeight = 0;

	private static DisplayMetrics dm = null;

	private Utils() {

	}

	public static void initDisplayMetrics(Activity activity) {
		dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	/**
	 * Same rounding as UnitUtil, using the cached metrics.
	 */
	public static int pxToDip(int px) {
		return (int) (px / dm.density + 0.5f);
	}

	public static int dipToPx(int dip) {
		return (int) (dip * dm.density + 0.5f);
	}

	public static void getBarHeight(Context mContext) {

		try {
			// Looks up the platform's internal status_bar_height dimension id by reflection and
			// converts it to pixels. Any failure is printed and leaves barHeight unchanged.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());

			barHeight = mContext.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static DisplayMetrics getDisplayMetrics() {
		return dm;
	}

	public boolean isEmptyObj(Object obj) {
		if (obj == null) {
			return true;
		}
		return false;
	}

	public static boolean isDate(String str_input, String rDateFormat) {
		// Null or empty input returns false.
		if (!isEmptyStr(str_input)) {
			SimpleDateFormat formatter = new SimpleDateFormat(rDateFormat);
			// Non-lenient parsing rejects out-of-range fields, such as a 13th month, instead of
			// rolling them over. Only the parse can fail; the reformatted text is discarded.
			formatter.setLenient(false);
			try {
				formatter.format(formatter.parse(str_input));
			} catch (Exception e) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Only null and "" count as empty; a string of spaces does not.
	 */
	public static boolean isEmptyStr(String str) {
		if (str == null) {
			return true;
		} else if ("".equals(str)) {
			return true;
		}
		return false;
	}

	public static void save(Context context, String key, String value) {
		// save and load both use the private "data" preferences file; commit writes synchronously.
		SharedPreferences settings = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String load(Context context, String key) {
		SharedPreferences settings = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		// A missing key reads as "".
		return settings.getString(key, "");
	}

	/**
	 * Writes the bitmap as a quality-100 JPEG into the fixed media directory, creating the
	 * directory if needed. Returns the compress result, or false if the file cannot be opened or
	 * closing it fails.
	 */
	public static boolean saveImg(Bitmap bitmap, String fileName) {
		FileOutputStream fos = null;
		boolean tempFlag = false;
		try {
			File file = new File("/sdcard/media/");
			if (!file.exists())
				file.mkdirs();
			String filePagh = "/sdcard/media/" + fileName;
			fos = new FileOutputStream(filePagh);
			tempFlag = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (FileNotFoundException e) {

		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
				tempFlag = false;
			}
		}
		return tempFlag;
	}

	/**
	 * Like saveImg, but a successful compress also broadcasts a media scan so the file shows up in
	 * galleries; any exception gives false.
	 */
	public static boolean saveImg(Context context, Bitmap bitmap, String fileName) {
		FileOutputStream fos = null;
		boolean tempFlag = false;
		try {
			File file = new File("/sdcard/media/");
			if (!file.exists())
				file.mkdirs();
			String filePagh = "/sdcard/media/" + fileName;
			fos = new FileOutputStream(filePagh);
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				scanFileAsync(context, filePagh);
				tempFlag = true;
			}
		} catch (Exception e) {

		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
				tempFlag = false;
			}

		}

		return tempFlag;

	}

	public static void scanFileAsync(Context ctx, String filePath) {
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(Uri.fromFile(new File(filePath)));
		ctx.sendBroadcast(scanIntent);
	}

	public static void displayImage(String url, ImageView view) {
		// Requests the "/3x2" variant of the URL; displayImageTwo requests the "/banner" variant.
		ImageLoader.getInstance().displayImage(ImageUrlConvertUtils.convertImageUrl3x2(url), view);
	}
	
	public static void displayImageTwo(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(ImageUrlConvertUtils.convertImageUrl2x1(url), view);
	}

	public static void displayImage(String url, ImageView view, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	public static String dataFormat(double data) {
		String format = null;
		// Values above 999 are grouped in threes with no decimals, e.g. 1234.56 gives "1,235" with
		// the locale's separator. Smaller values use Double's own text, e.g. 12.0 gives "12.0".
		if (data > 999) {
			DecimalFormat df = new DecimalFormat();
			String style = ",000";
			df.applyPattern(style);
			format = df.format(data);
		} else {
			format = String.valueOf(data);
		}
		return format;
	}

}
