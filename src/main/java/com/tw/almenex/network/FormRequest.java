/*
 * A Volley request that sends a string map as form parameters and turns the response body into a T
 * with Gson. The result goes to one FormResponse object, which also receives the errors. The
 * constructors without a method argument use POST. Each constructor stores either a Class or a
 * reflective Type, which is what lets generic targets such as lists be parsed.
 * parseNetworkResponse runs on Volley's worker and checks the Class before the Type. Volley then
 * hands the parsed object to deliverResponse.
 */
package com.tw.almenex.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

public class FormRequest<T> extends com.android.volley.Request<T> {

	/**
	 * Returned unchanged by getParams, which is where Volley takes form fields for the body.
	 */
	private Map<String, String> params;
	/**
	 * Each constructor fills only one of cls and type; parsing looks at cls first.
	 */
	private Class<T> cls;
	private FormResponse<T> formResponse;
	private Type type;

	
	public FormRequest(String url, Map<String, String> params,FormResponse<T> formResponse,Type type) {
		// The same callback is passed as the error listener, so failures and successes reach one
		// object.
		super(com.android.volley.Request.Method.POST, url, formResponse);
		this.params = params;
		this.formResponse=formResponse;
		this.type=type;
	}

	
	public FormRequest(String url, Map<String, String> params,FormResponse<T> formResponse,Class<T> cls) {
		super(com.android.volley.Request.Method.POST, url, formResponse);
		this.params = params;
		this.formResponse=formResponse;
		this.cls=cls;
	}
	
	public FormRequest(int method,String url, Map<String, String> params,FormResponse<T> formResponse,Type type) {
		super(method, url, formResponse);
		this.params = params;
		this.type=type;
		this.formResponse=formResponse;
	}

	
	public FormRequest(int method,String url, Map<String, String> params,FormResponse<T> formResponse,Class<T> cls) {
		super(method, url, formResponse);
		this.params = params;
		this.cls=cls;
		this.formResponse=formResponse;
	}
	
	
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
		Response<T> response=null;
		try {
			// The charset comes from the Content-Type header; Volley's parser falls back to its
			// default when none is given.
			String parsed=new String(networkResponse.data,HttpHeaderParser.parseCharset(networkResponse.headers));
			System.out.println("json数据："+parsed);
			Gson gson = new Gson();
			if(cls!=null){
				T obj =gson.fromJson(parsed, cls);
				// The cache entry is built from the response headers, so Volley's cache obeys the
				// server's caching directives.
				response= Response.success(obj, HttpHeaderParser.parseCacheHeaders(networkResponse));
			}else if(type!=null){
				T obj=gson.fromJson(parsed, type);		
				response= Response.success(obj, HttpHeaderParser.parseCacheHeaders(networkResponse));
			}else{
				// Reached when a constructor was given a null Class or Type, so callers get an
				// error rather than a null success.
				response=Response.error(new VolleyError("type和class均为空"));
			}			
		} catch (UnsupportedEncodingException e) {
			response=Response.error(new ParseError(e));	
		}
		return response;
	}
	

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	protected void deliverResponse(T response) {
		// formResponse is never null here because every constructor sets it.
		formResponse.onResponse(response);
	}

}
