package com.tw.almenex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.RequestQueueUtil;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** What the host gives every job test: the backend stand-in in-process, the looper driven, singletons reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobHost {
    protected static final BackendServer SERVER = BackendServer.start(0);

    static {
        System.setProperty("almenex.host", "http://127.0.0.1:" + SERVER.port() + "/OutdoorMedia/");
    }

    @After
    public void resetSingletons() {
        // A reply still on its way is dropped rather than delivered into the next test.
        RequestQueueUtil.getRequestQueue().cancelAll(request -> true);
        RequestQueueUtil.stop();
        ImageLoader.getInstance().destroy();
        MBApplication.setAccountVO(null);
    }

    /** Runs the main looper until the condition holds, as replies come in from the backend. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Builds the activity that the given one started last, as the system would. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
