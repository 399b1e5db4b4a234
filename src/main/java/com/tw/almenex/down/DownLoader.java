/*
 * Downloads an update APK on a background thread and shows its progress in a notification with id
 * 100. The constructor wires a DownInfo to the internal callback and derives the target file
 * inside the external cache dir. start launches the transfer via Request.down and posts the
 * ongoing notification. On finish, the callback checks that the downloaded archive has the same
 * package name and signatures as the installed app. If it does, the notification is replaced by an
 * install notification and the installer is opened. Otherwise the notification is cancelled.
 */
package com.tw.almenex.down;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.RemoteViews;

import com.tw.almenex.R;
import com.tw.almenex.application.MBApplication;
import com.tw.almenex.network.Request;

import java.io.File;
import java.util.Arrays;

public class DownLoader {

	private Request mRequest;

	private DownInfo mDownInfo;

	/**
	 * This is evaluated once, when the class is loaded, from the application context.
	 */
	private static final String FILE_PATH = MBApplication.context
			.getExternalCacheDir().getAbsolutePath();

	private NotificationManager notificationManager;

	private Notification notification;

	public DownLoader(String url) {
		mRequest = new Request();
		mDownInfo = new DownInfo();
		mDownInfo.url = url;

		mDownInfo.setDownCallBack(callBack);
		// The name keeps its leading slash, so it appends directly to the cache dir path.
		mDownInfo.filePath = FILE_PATH + getFileName(url);
	}

	private String getFileName(String url) {
		return url.substring(url.lastIndexOf("/"));
	}

	/**
	 * The callbacks arrive through DownInfo's Handler on the thread that built this object. When
	 * start runs on that same Looper thread, no callback can run before notifyDowning has assigned
	 * the notification fields it uses.
	 */
	public void start() {
		DownThread downThread = new DownThread();
		downThread.start();
		notifyDowning();
	}

	private void notifyDowning() {
		notificationManager = (NotificationManager) MBApplication.context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notification = new Notification(R.drawable.ic_launcher, "更新媒友",
				System.currentTimeMillis());
		notification.icon = R.drawable.ic_launcher;
		// The ongoing flag keeps the progress notification from being swiped away while
		// downloading.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		RemoteViews mDowndingView = new RemoteViews(
				MBApplication.context.getPackageName(), R.layout.notify_down);
		Intent intent = new Intent("com.inspect.check.ui");
		PendingIntent contentIntent = PendingIntent.getBroadcast(
				MBApplication.context, 0, intent, 0);
		notification.contentIntent = contentIntent;

		notification.contentView = mDowndingView;
		// Id 100 is shared by the progress, finish and cancel calls, so each update replaces the
		// same notification.
		notificationManager.notify(100, notification);
	}

	private class DownThread extends Thread {

		@Override
		public void run() {
			mRequest.down(mDownInfo);
		}
	}

	private DownInfo.DownCallBack callBack = new DownInfo.DownCallBack() {
		private long time = 0;

		// Refreshes the progress notification at most once per second.
		@Override
		public void updateProgress(String url, long curPos, long totalSize) {
			if (time == 0) {
				// The multiply happens before the divide to keep integer precision: curPos 512000
				// of totalSize 2048000 gives 25. A totalSize of 0 throws ArithmeticException.
				int progress = (int) (curPos * 100 / totalSize);
				notification.contentView.setProgressBar(R.id.down_progress, 100,
						progress, false);
				notificationManager.notify(100, notification);
				time = System.currentTimeMillis();
			} else {
				long curTime = System.currentTimeMillis();
				// This is strictly more than 1000 ms, so an update exactly one second later is
				// skipped until the next call.
				if (curTime - time > 1000) {
					int progress = (int) (curPos * 100 / totalSize);
					notification.contentView.setProgressBar(R.id.down_progress,
							100, progress, false);
					notificationManager.notify(100, notification);
					time = System.currentTimeMillis();
				}
			}
		}

		@Override
		public void prepare(String url, long totalSize) {
		}

		@Override
		public void finlish(String url, boolean isPause) {
			notification.contentView.setProgressBar(R.id.down_progress, 100,
					100, false);
			notificationManager.notify(100, notification);

			// The installer is only offered when the downloaded file passes the signature check.
			if (hasMatchingSignature(mDownInfo.filePath)) {
				finishDown();
			} else {
				notificationManager.cancel(100);
			}
		}

		@Override
		public void error(String url) {
		}
	};

	private boolean hasMatchingSignature(String path) {
		PackageManager pm = MBApplication.context.getPackageManager();
		String packageName = MBApplication.context.getPackageName();
		PackageInfo archive = pm.getPackageArchiveInfo(path,
				PackageManager.GET_SIGNATURES);
		// Any of these returns false: an unreadable archive, missing signatures, or a package name
		// other than this app's.
		if (archive == null || archive.signatures == null
				|| !packageName.equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the arrays element by element, in order, using
			// Signature.equals on the signature bytes.
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void finishDown() {
		// The progress notification is cancelled first so that the install notification posted
		// under the same id starts fresh.
		notificationManager.cancel(100);

		Notification notification = new Notification(R.drawable.ic_launcher,
				"下载完成", System.currentTimeMillis());
		notification.tickerText = "下载完成";

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(mDownInfo.filePath)),
				"application/vnd.android.package-archive");

		PendingIntent pendingIntent = PendingIntent.getActivity(
				MBApplication.context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification.contentIntent = pendingIntent;

		RemoteViews mDowndedView = new RemoteViews(
				MBApplication.context.getPackageName(), R.layout.dwon_finish);
		notification.contentView = mDowndedView;
		notificationManager.notify(100, notification);

		// Besides the tappable notification, the installer is launched immediately.
		install();
	}

	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(mDownInfo.filePath)),
				"application/vnd.android.package-archive");
		MBApplication.context.startActivity(intent);
	}

}
