/*
 * One callback receiving both parsed results and Volley errors.
 */
package com.tw.almenex.network;

import com.android.volley.Response;

public interface FormResponse<T> extends Response.ErrorListener, Response.Listener<T>{
	
}
