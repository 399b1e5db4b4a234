package com.tw.almenex.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tw.almenex.comm.respentity.AccountVO;

/**
 * 应用入口：保存全局上下文、登录账号和版本信息，并初始化图片加载器
 */
public class MBApplication extends Application {

    public static Context context;

    // 当前运行的版本名
    public static String mVersionName;

    // 服务器上的最新版本名
    public static String lastVersion;

    // 已登录的账号，null 表示未登录
    private static AccountVO accountVO;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        try {
            mVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getContext() {
        return context;
    }

    public static AccountVO getAccountVO() {
        return accountVO;
    }

    public static void setAccountVO(AccountVO accountVO) {
        MBApplication.accountVO = accountVO;
    }

}
