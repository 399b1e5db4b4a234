/*
 * Checks for an app update and offers to download it. check stores the caller's context and runs a
 * VersionApi request with a single shared listener. On a successful reply, the listener records
 * the server's version code. If that code differs from the installed version name, it shows a
 * confirm dialog. Confirming the dialog starts a DownLoader for the APK URL and shows a toast.
 */
package com.tw.almenex.down;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tw.almenex.BaseActivity;
import com.tw.almenex.R;
import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.VersionApi;
import com.tw.almenex.comm.respentity.DataMode;
import com.tw.almenex.comm.respentity.VersionVO;
import com.tw.almenex.custom.ConfirmDialog;
import com.tw.almenex.custom.MyToast;
import com.tw.almenex.custom.OnConfirmClickListener;
import com.tw.almenex.network.FormResponse;

public class CheckAppUtil {
	
	/**
	 * This is static so the shared static listener can reach it. Each check call overwrites it, so
	 * the dialog uses the context from the most recent call.
	 */
	private static Context mContext;

	static FormResponse<DataMode<VersionVO>> response = new FormResponse<DataMode<VersionVO>>() {

		@Override
		public void onResponse(DataMode<VersionVO> response) {
			if (BaseActivity.SUCCESS == response.getSuccess()) {
				// lastVersion is recorded on every successful reply, even when no update is
				// offered.
				MBApplication.lastVersion = response.getData().getCode();
				// This is a plain string inequality, not an ordering, so any differing code (older
				// or newer) brings up the dialog.
				if (!MBApplication.mVersionName.equals(response.getData().getCode())) {
					ConfirmDialog dialog = new ConfirmDialog(mContext,
							R.style.confirmDialog, new OnConfirmClickListener() {
								@Override
								public void onClick(String msg) {
									// The download only begins when the user confirms in the
									// dialog.
									DownLoader downLoader = new DownLoader(com.tw.almenex.comm.Constant.RequestUrl.DOWN_LOAD_APK);
									downLoader.start();
									MyToast.makeText(mContext,
											"正在下载最新版本，请勿退出应用！",
											Toast.LENGTH_SHORT).show();
								}
							}, "有新的版本是否更新?", "稍后在说", "立即更新");
					dialog.show();
				}
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			
		}
	};

	public static void check(Context context) {
		mContext = context;
		VersionApi versionApi = new VersionApi();
		versionApi.execute(response);
	}
	
	
}
