/*
 * A Volley request that sends a fixed UTF-8 form body and hands the whole reply to the listener as
 * UTF-8 text. setRequestBody must be called before Volley sends the request.
 */
package com.android.volley.ex;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * A Volley string request that posts the form body given to setRequestBody and reads the reply
 * as UTF-8.
 */
public class B5MStringRequest extends StringRequest {

	private String requestBody;

	public B5MStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	public void setRequestBody(String body) {
		requestBody = body;
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	@Override
	public byte[] getBody() {
		if (requestBody == null) {
			// With no body set, Volley sends the request without one.
			return null;
		}
		try {
			return requestBody.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return requestBody.getBytes();
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// The reply is always decoded as UTF-8, whatever charset its Content-Type header
			// names.
			parsed = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		// The cache headers are parsed so Volley's cache can keep the reply.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
