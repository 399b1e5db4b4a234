/*
 * Base class for the Api classes. It turns a URL, a String parameter map, a FormResponse listener
 * and a response type into a FormRequest, then queues it with RequestQueueUtil.add. POST builders
 * hand the map over unchanged, while GET builders also URL-encode it into a query string. Each
 * builder has a Type overload for generic replies built with Gson TypeToken and a Class overload
 * for plain ones. The class has no fields, so subclasses share nothing but these helpers.
 */
package com.tw.almenex.comm;

import com.android.volley.Request;
import com.tw.almenex.network.FormRequest;
import com.tw.almenex.network.FormResponse;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 联网请求封装类
 *
 */
public class Comm {

    /**
     * 请求封装
     *
     * @param formRequest
     */
    protected void doRequest(FormRequest<?> formRequest) {
        // Queuing is the only step, so every Api method returns at once; the reply is delivered
        // later through the request's listener.
        RequestQueueUtil.add(formRequest);
    }

    /**
     * 创建并返回一个FormRequest，用于请求指定的URL，以及把参数和类传递给FormRequest
     *
     * @param url
     * @param params
     * @param spiceListener
     * @param type
     * @param <T>
     * @return
     */
    protected <T> FormRequest<T> createRequest(String url,
                                               Map<String, String> params, FormResponse<T> spiceListener, Type type) {
        // For a map {a=1, b=x y} the URL becomes url?a=1&b=x+y&, with pairs in the map's iteration
        // order (not fixed for HashMap) and a trailing '&'. An empty map gives url followed by a
        // bare "?". The same map is also passed to FormRequest.
        String temUrl = url + "?" + encodeParameters(params, "utf-8");
        return new FormRequest<T>(Request.Method.GET, temUrl, params, spiceListener, type);
    }

    /**
     * 创建并返回一个FormRequest，用于请求指定的URL，以及把参数和类传递给FormRequest
     *
     * @param url
     * @param params
     * @param spiceListener
     * @param type
     * @param <T>
     * @return
     */
    protected <T> FormRequest<T> createPostRequest(String url,
                                                   Map<String, String> params, FormResponse<T> spiceListener, Type type) {
        // No query string is built for POST; the parameters travel only through FormRequest's
        // params argument.
        return new FormRequest<T>(Request.Method.POST, url, params, spiceListener, type);
    }

    /**
     * 创建并返回一个FormRequest，用于请求指定的URL，以及把参数和类传递给FormRequest
     *
     * @param url
     * @param params
     * @param spiceListener
     * @param cls
     * @param <T>
     * @return
     */
    protected <T> FormRequest<T> createRequest(String url,
                                               Map<String, String> params, FormResponse<T> spiceListener, Class<T> cls) {
        String temUrl = url + "?" + encodeParameters(params, "utf-8");
        // Same URL building as the Type overload; a Class suits response types without generic
        // parameters.
        return new FormRequest<T>(Request.Method.GET, temUrl, params, spiceListener, cls);
    }

    /**
     * 创建并返回一个FormRequest，用于请求指定的URL，以及把参数和类传递给FormRequest
     *
     * @param url
     * @param params
     * @param spiceListener
     * @param cls
     * @param <T>
     * @return
     */
    protected <T> FormRequest<T> createPostRequest(String url,
                                                   Map<String, String> params, FormResponse<T> spiceListener, Class<T> cls) {
        return new FormRequest<T>(Request.Method.POST, url, params, spiceListener, cls);
    }

    /**
     * Pairs the GET builder with doRequest. Because type is a Type, this resolves to the TypeToken
     * overload of createRequest.
     */
    protected <T> void createAndDoRequest(String url, Map<String, String> params, FormResponse<T> spiceListener, Type type) {
        doRequest(createRequest(url, params, spiceListener, type));
    }

    protected <T> void createAndDoPostRequest(String url, Map<String, String> params, FormResponse<T> spiceListener, Type type) {
        doRequest(createPostRequest(url, params, spiceListener, type));
    }

    /**
     * 将参数编码成字符串
     *
     * @param params
     * @param paramsEncoding
     * @return
     */
    private String encodeParameters(Map<String, String> params,
                                    String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // URLEncoder turns spaces into '+' and escapes '&' and '=', so a value such as
                // "a&b" cannot split into extra pairs.
                encodedParams.append(URLEncoder.encode(entry.getKey(),
                        paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(),
                        paramsEncoding));
                encodedParams.append('&');
            }
        } catch (UnsupportedEncodingException uee) {
            // If the charset name were rejected, only a stack trace is printed and the pairs built
            // so far are returned. With "utf-8" this cannot happen, since every Java runtime
            // supports UTF-8.
            uee.printStackTrace();
        }
        return encodedParams.toString();
    }
}
