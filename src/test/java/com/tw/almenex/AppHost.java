/*
 * Runs the app through two launches and writes a PNG of each screen it reaches. The Application
 * and the launcher activity are looked up at run time rather than named. Each shot first drains
 * the main looper, so pending layout and posted work are done before drawing. open, next and
 * waitFor come from JobHost, and each shot prints where its file went.
 */
package com.tw.almenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part of starting the app (README: "Start the app"), not a test: the backend stand-in, the
 * Application from the manifest, the launcher activity from its MAIN/LAUNCHER filter, then the screens it
 * reaches, each saved as a screenshot under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost extends JobHost {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName() + ", backend: " + System.getProperty("almenex.host"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first activity that matches MAIN/LAUNCHER in the app's package; get(0) throws
        // if none is declared.
        String launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
        Class<? extends Activity> type = Class.forName(launcher).asSubclass(Activity.class);

        // First start: the guide pages; a tap on the last one goes on.
        Activity first = open(type, launch);
        ViewPager guide = first.findViewById(R.id.guidePages);
        shot(first, "1-guide");
        // Jumps to page index 3 without animation, and the tap then goes to the pager's last child
        // view.
        guide.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.getChildAt(guide.getChildCount() - 1).performClick();
        shot(next(first), "2-main");

        // A later start: the splash for 2 s, then the main tabs with Home as the first tab.
        Activity splash = open(type, launch);
        shot(splash, "3-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TabActivity main = (TabActivity) next(splash);
        shot(main, "4-main");
        ShadowTabSpec firstTab = Shadow.extract(shadowOf(main.getTabHost()).getSpecByTag("first"));
        Intent homeIntent = firstTab.getContentAsIntent();
        // The tab's intent is opened as its own activity, so the home screen can be driven and
        // shot on its own.
        Activity home = open(Class.forName(homeIntent.getComponent().getClassName()).asSubclass(Activity.class), homeIntent);
        // Waits for the advert count text to be filled in. The half-second sleep then lets
        // background work finish, and the idle after it runs whatever that work posted back.
        waitFor(() -> ((TextView) home.findViewById(R.id.advert_count_view)).getText().toString().startsWith("当前有"));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        shot(home, "5-home");
    }

    private static void shot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode makes draw
        // render real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens under the working directory if it is missing; a file of the same
        // name is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + ": " + file.getAbsolutePath());
    }
}
