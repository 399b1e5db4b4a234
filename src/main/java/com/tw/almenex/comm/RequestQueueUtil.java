/*
 * Keeps one lazily created Volley RequestQueue for the whole app, built from MBApplication's
 * context by the first add or getRequestQueue. stop discards the queue, so the next call builds
 * and starts a fresh one. cancelAll only acts when a queue exists.
 */
package com.tw.almenex.comm;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.tw.almenex.application.MBApplication;

/**
 * @Description: 网络访问队列的帮助类，该类式单例的
 */
public class RequestQueueUtil {
    /**
     * Null until first use, and null again after stop.
     */
    private static RequestQueue requestQueue;

    private RequestQueueUtil() {
    }

    public static Request<?> add(Request<?> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(MBApplication.getContext());
            requestQueue.start();
        }
        // Returns the request as Volley queued it.
        return requestQueue.add(request);
    }

    public static void stop() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    public static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(MBApplication.getContext());
            requestQueue.start();
        }
        return requestQueue;
    }

    /**
     * 取消所有请求
     * @param tag 请求的标记
     */
    public static void cancelAll(Object tag) {
        if (requestQueue != null) {
            // Cancels queued requests whose tag matches; with no queue there is nothing to cancel.
            requestQueue.cancelAll(tag);
        }
    }
}
