/*
 * Covers app start: the first-run guide, the saved-login start after the splash, and resuming a
 * paused update download. Both launch paths are chosen by saved values: isLoad decides between the
 * guide and the splash. The saved user name and password are then used to log in without user
 * input.
 */
package com.tw.almenex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.Constant;
import com.tw.almenex.down.DownInfo;
import com.tw.almenex.network.Request;
import com.tw.almenex.ui.LoadingActivity;
import com.tw.almenex.ui.MainActivity;
import com.tw.beldelix.Utils;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;

public class StartTest extends JobHost {

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensTheMainTabs() {
        // No isLoad value has been saved, so the guide pager is shown with its four pages.
        Activity loading = open(LoadingActivity.class, new Intent());
        ViewPager guide = loading.findViewById(R.id.guidePages);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(4, guide.getAdapter().getCount());
        guide.setCurrentItem(3, false);
        // Idling the main looper lets the pager lay out the last page after the jump without
        // animation.
        shadowOf(Looper.getMainLooper()).idle();
        guide.getChildAt(guide.getChildCount() - 1).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        // Finishing the guide saves isLoad as "true", which sends later launches to the splash
        // instead.
        assertEquals("true", Utils.load(loading, "isLoad"));
    }

    @Test
    public void laterRunLogsInWithTheSavedPhoneAndPasswordAfterTheSplash() {
        // The plain Activity only serves as a context for saving values before LoadingActivity
        // opens.
        Activity app = open(Activity.class, new Intent());
        Utils.save(app, "isLoad", "true");
        Utils.save(app, "userName", "13800000002");
        Utils.save(app, "passWord", "123456");
        Activity loading = open(LoadingActivity.class, new Intent());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.init_image).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second of the splash nothing has been started yet, so the delay is longer than
        // that.
        assertNull(shadowOf(loading).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Login with the saved phone and password happens after the second second, and the account
        // is set once the server answers.
        waitFor(() -> MBApplication.getAccountVO() != null);
        assertEquals("13800000002", MBApplication.getAccountVO().getAccount());
        assertEquals(MainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPausedUpdateDownloadResumesWhereItStopped() throws Exception {
        byte[] apk;
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data/media.apk")) {
            apk = in.readAllBytes();
        }
        File file = File.createTempFile("media", ".apk");
        // The first 20 bytes are written, and stPos and curPos both mark 20 as the resume point.
        Files.write(file.toPath(), Arrays.copyOf(apk, 20)); // the part written before the pause
        DownInfo info = new DownInfo();
        info.url = Constant.RequestUrl.DOWN_LOAD_APK;
        info.filePath = file.getPath();
        info.stPos = info.curPos = 20;
        new Request().down(info);
        // The check runs straight after down returns, so the transfer must be done by then, with
        // the rest appended after byte 20.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }
}
