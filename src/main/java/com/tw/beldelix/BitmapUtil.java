/*
 * Loads local image files into ImageViews off the main thread, scaled down while decoding and
 * optionally cut to a rounded square. displayNativeImageView queues a LoadImage on a five-thread
 * pool. That task decodes through readBitmapAutoSize and setBitmapOption, applies toRoundCorner if
 * asked, then posts a DisplayImage to the main-looper handler, which shows the result. The view is
 * held only weakly across both steps, so a queued load does not keep a closed screen's view alive.
 */
package com.tw.beldelix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BitmapUtil {

	/**
	 * At most five decodes run at once; further requests wait in the pool's queue.
	 */
	private static Executor mExecutor = Executors.newFixedThreadPool(5);

	/**
	 * Bound to the main looper, so DisplayImage always runs on the UI thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	private BitmapUtil() {

	}

	public static void displayNativeImageView(String fileName, ImageView imageView, int width, int height,
			boolean isRounded) {
		mExecutor.execute(new LoadImage(fileName, new WeakReference<ImageView>(imageView), width, height, isRounded));
	}

	/**
	 * Returns null when the file cannot be opened or decoded; the exception is only printed.
	 */
	public static Bitmap readBitmapAutoSize(String filePath, int outWidth, int outHeight) {
		FileInputStream fs = null;
		BufferedInputStream bs = null;
		Bitmap bitmap = null;
		try {
			fs = new FileInputStream(filePath);
			bs = new BufferedInputStream(fs);
			BitmapFactory.Options options = setBitmapOption(filePath, outWidth, outHeight);
			bitmap = BitmapFactory.decodeStream(bs, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				bs.close();
				fs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * 
	 * @param file
	 *            文件路径
	 * @param width
	 * @param height
	 * @return
	 */
	private static BitmapFactory.Options setBitmapOption(String file, int width, int height) {
		// The first decode reads only the image size, not the pixels. The sample size is the
		// average of the integer width and height ratios: a 2000x1500 file with a 500x500 target
		// gives (4 + 3) / 2 = 3. An image smaller than the target gives 0, which the decoder
		// treats as 1.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, opt);
		int outWidth = opt.outWidth;
		int outHeight = opt.outHeight;
		opt.inDither = false;
		// RGB_565 uses two bytes per pixel and drops alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inSampleSize = 1;

		// Zero sizes are skipped: a failed bounds decode leaves outWidth at 0, and a zero target
		// would divide by zero.
		if (outWidth != 0 && outHeight != 0 && width != 0 && height != 0) {
			int sampleSize = (outWidth / width + outHeight / height) / 2;
			opt.inSampleSize = sampleSize;
		}
		// Must be reset so that the real decode returns pixels.
		opt.inJustDecodeBounds = false;
		return opt;
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		// The output is always 80x80, whatever the input size; the source is stretched to fill it.
		int w = 80;
		int h = 80;
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, w, h);
		RectF rectF = new RectF(rect);
		float roundPx = pixels;// 圆角像素
		paint.setAntiAlias(true);// 去锯齿
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint); // 绘制圆角矩形
		// The rounded rectangle acts as a mask: SRC_IN keeps bitmap pixels only where the
		// rectangle was painted, which leaves the corners transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置两张图片相交时的模式
		canvas.drawBitmap(bitmap, null, rect, paint); // 绘制整张Bitmap
		return output;
	}

	public static void displayNoDefaultImageView(ImageLoader imageLoader, String url, ImageView imageView, int width,
			int height) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	static class LoadImage implements Runnable {

		private WeakReference<ImageView> mImageView;
		private String mFileName;
		private int mMaxWidth;
		private int mMaxHeight;
		private boolean mIsRounded;

		public LoadImage(String fileName, WeakReference<ImageView> imageView, int maxWidth, int maxHeight,
				boolean isRounded) {
			mImageView = imageView;
			mFileName = fileName;
			mMaxHeight = maxHeight;
			mMaxWidth = maxWidth;
			mIsRounded = isRounded;
		}

		@Override
		public void run() {
			Bitmap bitmap = readBitmapAutoSize(mFileName, mMaxWidth, mMaxHeight);
			// 文件读不出时 bitmap 为 null，不做圆角
			if (mIsRounded && bitmap != null) {
				// A radius of 40 on the 80x80 output turns the image into a circle.
				bitmap = BitmapUtil.toRoundCorner(bitmap, 40);
			}
			handler.post(new DisplayImage(bitmap, mImageView));
		}

	}

	static class DisplayImage implements Runnable {

		private Bitmap mBitmap;
		private WeakReference<ImageView> mImageView;

		public DisplayImage(Bitmap bitmap, WeakReference<ImageView> imageView) {
			mBitmap = bitmap;
			mImageView = imageView;
		}

		@Override
		public void run() {
			// If the view has been collected, the unused bitmap is recycled to free its pixels; a
			// null bitmap clears the view.
			ImageView view = mImageView.get();
			if (view == null) {
				if (mBitmap != null) {
					mBitmap.recycle();
				}
			} else {
				view.setImageBitmap(mBitmap);
			}
		}

	}

}
