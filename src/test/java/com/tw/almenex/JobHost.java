/*
 * Shared base for the job tests. It starts one BackendServer on a free port for the whole run and
 * points the app at it through a system property. Its helpers drive the main looper while replies
 * arrive from Volley's threads. Some helpers call the app's own API classes and block until the
 * reply comes (reply, registerThroughApi, login); others build activities and act on their views.
 * offline and stalled replace the app's request queue by reflection. After each test the queue is
 * cancelled and stopped, the image loader destroyed and the account cleared, so no state passes to
 * the next test.
 */
package com.tw.almenex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tw.almenex.application.MBApplication;
import com.tw.almenex.comm.AccountApi;
import com.tw.almenex.comm.RequestQueueUtil;
import com.tw.almenex.comm.respentity.AccountVO;
import com.tw.almenex.comm.respentity.CodeModel;
import com.tw.almenex.comm.respentity.DataMode;
import com.tw.almenex.network.FormResponse;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendServer;

/** What the host gives every job test: the backend stand-in in-process, the looper driven, singletons reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobHost {
    /**
     * Port 0 lets the system choose a free port, which port() then reports.
     */
    protected static final BackendServer SERVER = BackendServer.start(0);

    static {
        // Set in a static initializer, so the property is in place before any test runs.
        System.setProperty("almenex.host", "http://127.0.0.1:" + SERVER.port() + "/OutdoorMedia/");
    }

    @After
    public void resetSingletons() {
        // A reply still on its way is dropped rather than delivered into the next test.
        RequestQueueUtil.getRequestQueue().cancelAll(request -> true);
        // Stopping also ends any queue that offline or stalled put in its place.
        RequestQueueUtil.stop();
        ImageLoader.getInstance().destroy();
        // With no account set, the next test starts as a guest.
        MBApplication.setAccountVO(null);
    }

    /** Runs the main looper until the condition holds, as replies come in from the backend. */
    protected static void waitFor(BooleanSupplier condition) {
        // Up to 500 rounds, each an idle and a 20 ms sleep, so about ten seconds of sleeping plus
        // idle time before the test fails.
        for (int i = 0; i < 500; i++) {
            // Idling runs the callbacks Volley has posted to the main thread, replies included.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The sleep gives the network threads time to progress between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Calls the backend through the app's own API and waits for its reply; a network error fails the test. */
    @SuppressWarnings("unchecked")
    protected static <T> T reply(Consumer<FormResponse<T>> call) {
        // A one-element array lets the anonymous listener store the reply, which it could not do
        // by assigning to a local.
        Object[] out = new Object[1];
        call.accept(new FormResponse<T>() {
            public void onResponse(T response) {
                out[0] = response;
            }

            public void onErrorResponse(VolleyError error) {
                // This runs on the main looper during waitFor's idle, so the error surfaces there
                // and fails the test.
                throw new AssertionError(error);
            }
        });
        // A null reply counts as no reply, so a call answered with null would time out.
        waitFor(() -> out[0] != null);
        return (T) out[0];
    }

    /** Registers a phone (password 123456) through the app's own AccountApi, with the code the backend sent it: 1 if taken. */
    protected static int registerThroughApi(String phone) {
        // The captcha request must be answered first, so the backend holds a code for the phone
        // for SERVER.captcha to return.
        JobHost.<DataMode<String>>reply(r -> new AccountApi().captcha(phone, r));
        return JobHost.<CodeModel>reply(r -> new AccountApi().regist(phone, "123456", SERVER.captcha(phone), r)).getSuccess();
    }

    /** Logs in through the app's own AccountApi: the account, or null when the backend refuses. */
    protected static AccountVO login(String phone, String password) {
        return JobHost.<DataMode<AccountVO>>reply(r -> new AccountApi().login(phone, password, r)).getData();
    }

    /** The phone goes offline: the app's queue becomes one whose network has no connection, until RequestQueueUtil.stop(). */
    protected static void offline() {
        // Every request fails with NoConnectionError. The queue is started at once, so requests
        // fail right away instead of waiting.
        appQueue(new RequestQueue(new NoCache(), request -> { throw new NoConnectionError(); })).start();
    }

    /** The app's queue becomes one not yet started: requests wait, as on a stalled network, until it starts. */
    protected static RequestQueue stalled() {
        // The queue is left unstarted, so requests sit in it; the caller starts it when it wants
        // them answered.
        return appQueue(new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack())));
    }

    private static RequestQueue appQueue(RequestQueue queue) {
        // The current queue is stopped before it is replaced, so its threads do not keep taking
        // requests.
        RequestQueueUtil.stop();
        // Writes the private static field, so the app's getRequestQueue returns this queue.
        ReflectionHelpers.setStaticField(RequestQueueUtil.class, "requestQueue", queue);
        return queue;
    }

    /** True once every request on the app's queue has had its reply delivered. */
    protected static boolean quiet() {
        // mCurrentRequests is Volley's private set of requests added and not yet finished. It is
        // read under its own lock, as Volley uses it from several threads.
        Set<?> inFlight = ReflectionHelpers.getField(RequestQueueUtil.getRequestQueue(), "mCurrentRequests");
        synchronized (inFlight) {
            return inFlight.isEmpty();
        }
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and making it visible, so its
        // views are laid out and can be clicked.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Builds the activity that the given one started last, as the system would. */
    protected static Activity next(Activity from) {
        // Takes the oldest started intent not yet consumed; if nothing was started, getComponent
        // fails on null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sets the text directly, without key events; text watchers on the view still fire.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // One idle runs anything the click posted before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
