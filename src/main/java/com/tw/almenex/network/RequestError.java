/*
 * A Volley error that carries an ErrorResult and uses its data as the message.
 */
package com.tw.almenex.network;

import com.android.volley.VolleyError;

public class RequestError extends VolleyError {
	public ErrorResult errorResult;
	
	public RequestError(ErrorResult errorResult) {
		super(errorResult.getData());
		this.errorResult=errorResult;		
	}
	
	
}
