/*
 * Uploads local image files to the upload URL as multipart POSTs on a background thread and
 * reports each result to an UploadListener on the main thread. Both public entry points start an
 * UploadRunnable, which walks its list in order and calls uploadFile once for each file that
 * exists. uploadFile re-encodes every image as JPEG at quality 80, rotating it first when the
 * entry's angle is nonzero, and returns the raw reply text or null. The runnable parses that text
 * into an ImageModel. All callbacks go through one main-looper Handler, so per-image results
 * arrive in list order and uploadFinish always comes last.
 */
package com.tw.almenex.comm;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.comm.respentity.ImageModel;
import com.tw.almenex.custom.AddPicView;
import com.tw.beldelix.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 处理图片上传的类
 */
public class ImageApi {
	/**
	 * Bound to the main looper, so every listener callback runs on the UI thread, whichever thread
	 * posted it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Each path becomes an ImageStatus built with 0. An empty list still starts a thread, which
	 * then only reports uploadFinish.
	 */
	public void uploadFiles(List<String> imageList, UploadListener uploadListener) {
		List<AddPicView.ImageStatus> imageStatus = new ArrayList<AddPicView.ImageStatus>();

		for (String fileName : imageList) {
			AddPicView.ImageStatus status = new AddPicView.ImageStatus(fileName, 0);
			imageStatus.add(status);
		}

		// Returns at once; the blocking network and bitmap work runs on the new thread.
		new Thread(new UploadRunnable(imageStatus, uploadListener)).start();
	}

	public void uploadImageStatus(List<AddPicView.ImageStatus> imageStatus, UploadListener uploadListener) {
		new Thread(new UploadRunnable(imageStatus, uploadListener)).start();
	}

	/**
	 * Returns the response body decoded as UTF-8, or null if any step throws; UploadRunnable
	 * treats null as a failure.
	 */
	private String uploadFile(String ActionUrl, String fileName, int rotateAngle) {
		String result = null;
		HttpURLConnection con = null;

		try {
			File file = new File(fileName);

			con = (HttpURLConnection) new URL(ActionUrl).openConnection();

			con.setDoInput(true);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=---------------------------7da2137580612");

			// Delimiter lines in the body are the declared boundary with two more leading hyphens.
			// The closing delimiter written after the image also ends with two hyphens, as
			// multipart form data requires.
			String head = "-----------------------------7da2137580612\r\n";
			// The filename is only a label in the part header and is encoded with the platform
			// default charset; the bytes sent are always JPEG, hence changeImageName.
			String name = "Content-Disposition: form-data;name=\"file\";filename=\"" + changeImageName(file.getName())
					+ "\"\r\n";
			String type = "Content-Type: image/jpeg\r\n\r\n";

			byte[] buf = new byte[1024];
			int len = 0;
			OutputStream outStream = con.getOutputStream();
			outStream.write((head + name + type).getBytes());

			Bitmap bitmap = BitmapUtil.readBitmapAutoSize(fileName, 1000, 1000);
			if (rotateAngle == 0) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
				bitmap.recycle();
			} else {
				// roateBitmap recycles the source. If it returns null after OutOfMemoryError, the
				// part is still closed but carries no image bytes.
				bitmap = roateBitmap(bitmap, rotateAngle);
				if (bitmap != null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
					bitmap.recycle();
				}
			}
			outStream.write("\r\n".getBytes());
			outStream.write("-----------------------------7da2137580612--\r\n".getBytes());

			// Reading the reply is what completes the exchange, so the whole body must be written
			// before this.
			InputStream is = con.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((len = is.read(buf)) > 0) {
				bos.write(buf, 0, len);
			}

			outStream.close();
			is.close();
			result = new String(bos.toByteArray(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 出错时也释放连接及其输入输出流
			if (con != null) {
				con.disconnect();
			}
		}
		return result;

	}

	/**
	 * @Description: 把bitmap 按照傾斜角度旋轉一個新的角度.
	 */
	private Bitmap roateBitmap(Bitmap bm, final int orientationDegree) {
		Matrix m = new Matrix();
		// Rotation is about the centre, and createBitmap sizes the result to the rotated bounds,
		// so 90 on an 800x600 image gives 600x800. The final true turns on filtering.
		m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);

		Bitmap bitmap;
		try {
			bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
			// The source is recycled only after the copy succeeds; on OutOfMemoryError it stays
			// unrecycled and null is returned.
			bm.recycle();
		} catch (java.lang.OutOfMemoryError e) {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * @Description: 根据传入的文件名字，进行更改，如果该文件名字不是已.jpg 为结尾的，就在末尾加上.jpg.
	 */
	private String changeImageName(String fileName) {
		// The check is case-sensitive and replaces only the last extension. For example, photo.png
		// gives photo.jpg, a.b.jpeg gives a.b.jpg, IMG_1 gives IMG_1.jpg and a.JPG gives a.jpg.
		if (!fileName.endsWith(".jpg")) {
			int pos = fileName.lastIndexOf(".");
			if (pos == -1) {
				fileName = fileName + ".jpg";
			} else {
				fileName = fileName.substring(0, pos) + ".jpg";
			}
		}
		return fileName;
	}

	private class UploadRunnable implements Runnable {

		private List<AddPicView.ImageStatus> mImageStatus;
		private UploadListener mUploadListener;

		public UploadRunnable(List<AddPicView.ImageStatus> imageStatus, UploadListener uploadListener) {
			mImageStatus = imageStatus;
			mUploadListener = uploadListener;
		}

		@Override
		public void run() {
			// Uploads run one at a time; each result is posted before the next upload starts.
			int size = mImageStatus.size();
			for (int i = 0; i < size; i++) {
				AddPicView.ImageStatus imageStatus = mImageStatus.get(i);
				final String fileName = imageStatus.getImgePath();
				File file = new File(fileName);

				// A path not on disk skips the request and is reported as a success, with the path
				// itself as the model's data.
				if (!file.exists()) {
					ImageModel model = new ImageModel();
					model.setSuccess(BaseActivity.SUCCESS);
					model.setData(fileName);
					uploadSuccess(model);
					continue;
				}

				String result = uploadFile(Constant.RequestUrl.UPLOAD_IMAGE,
						fileName, imageStatus.getRotateAngle());
				// Null means uploadFile threw; an empty body is treated the same way.
				if (result == null || result.equals("")) {
					uploadFail(imageStatus.getImgePath());
					continue;
				}

				ImageModel imageModel = getImageModel(result);
				if (imageModel == null) {
					uploadFail(imageStatus.getImgePath());
				} else {
					uploadSuccess(imageModel);
				}
			}
			uploadFinish();
		}

		private ImageModel getImageModel(String result) {
			Gson gson = new Gson();
			ImageModel imageModel = null;
			try {
				// JsonSyntaxException extends JsonParseException, so malformed text lands in the
				// catch and null is returned.
				imageModel = gson.fromJson(result, ImageModel.class);
			} catch (JsonParseException e) {
				// 返回的不是JSON（例如错误页面），按上传失败处理
			}
			return imageModel;
		}

		private void uploadFail(final String fileName) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mUploadListener.uploadFail("图片上传失败", fileName);
				}
			});
		}

		private void uploadSuccess(final ImageModel imageModel) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mUploadListener.uploadSuccess(imageModel);
				}
			});
		}

		private void uploadFinish() {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mUploadListener.uploadFinish();
				}
			});
		}
	}

	/**
	 * Every method is called on the main thread through mHandler.
	 */
	public interface UploadListener {
		void uploadSuccess(ImageModel imageModel);

		void uploadFail(String message, String fileName);

		void uploadFinish();
	}

}
