/*
 * Holds the state of one download: URL, positions, total size, target path and a pause flag. It
 * relays download events to a DownCallBack through a Handler. The downloading code sets the public
 * fields and calls updateProgress, prepare, finlish or error. Each of those posts a message.
 * handleMessage then invokes the callback on the Handler's thread, which lets a worker thread
 * report progress to that thread.
 */
package com.tw.almenex.down;

import android.os.Handler;
import android.os.Message;

public class DownInfo implements Handler.Callback {

	public static final int UPDATEPROGRESS = 0x03;

	public static final int PREPARE = 0x02;

	public static final int FINLISH = 0x04;

	public static final int ERROR = 0x05;

	public String url;

	public long stPos = 0;

	public long curPos = 0;

	public long totalSize;

	public String filePath;

	public boolean isPause = false;

	/**
	 * Handler() binds to the Looper of the thread that constructs this DownInfo, so every callback
	 * runs on that thread.
	 */
	private Handler handler = new Handler(this);

	public interface DownCallBack {
		public void updateProgress(String url, long curPos, long totalSize);

		public void prepare(String url, long totalSize);

		public void finlish(String url, boolean isPause);

		public void error(String url);
	}

	private DownCallBack mDownCallBack;

	/**
	 * No message is posted while no callback is set, so events before setDownCallBack are dropped.
	 */
	public void updateProgress() {
		if (mDownCallBack != null) {
			handler.sendEmptyMessage(UPDATEPROGRESS);
		}
	}

	public void pause() {
		this.isPause = true;
	}

	public void setDownCallBack(DownCallBack downCallBack) {
		mDownCallBack = downCallBack;
	}

	public void prepare() {
		if (mDownCallBack != null) {
			handler.sendEmptyMessage(PREPARE);
		}
	}

	public void finlish() {
		if (mDownCallBack != null) {
			handler.sendEmptyMessage(FINLISH);
		}
	}
	
	public void error() {
		if (mDownCallBack != null) {
			handler.sendEmptyMessage(ERROR);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The fields are read when the message is handled, not when it was posted. Progress
		// therefore reports whatever curPos holds at delivery time.
		switch (msg.what) {
		case PREPARE:
			mDownCallBack.prepare(url, totalSize);
			break;
		case UPDATEPROGRESS:
			mDownCallBack.updateProgress(url, curPos, totalSize);
			break;
		case FINLISH:
			mDownCallBack.finlish(url, isPause);
			// After a finish has been reported, the pause flag is set so later code sees the
			// download as stopped.
			isPause = true;
			break;
		case ERROR:
			mDownCallBack.error(url);
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run too; for a plain Handler that
		// does nothing.
		return false;
	}

}
