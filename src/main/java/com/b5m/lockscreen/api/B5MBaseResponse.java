/*
 * Parses the JSON envelope of an API reply and reports the outcome to a B5MHttpHandler as message
 * codes. The head fields `status`, `errorcode` and `msg` are read first. Only a status of 0 leads
 * to the body, data and head hooks and message 0. A non-zero status sends 3, and empty or
 * malformed text sends 1. Subclasses override the hooks to read their own payload.
 */
package com.b5m.lockscreen.api;

import android.os.Message;

import com.android.volley.VolleyError;
import com.b5m.lockscreen.handler.B5MHttpHandler;
import com.b5m.utility.B5MStringHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class B5MBaseResponse implements Serializable{

	public int status;
	public int errorCode;
	public String msg;
	
	public void parserHead(JSONObject jsonObject) {
		// Missing keys default to status 0, error code 1 and an empty message.
		status = jsonObject.optInt("status", 0);
		errorCode = jsonObject.optInt("errorcode", 1);
		msg = jsonObject.optString("msg", "");
	}

	public void parserAgain(JSONObject jsonObject) throws JSONException {
		// 对要做2次解析的字段做解析，例如，body里面的数据
	}

	public void parserData(JSONObject jsonObject) {
		// 对返回的数据里面的，data做相应解析
	}

	public void parserHeaders(JSONObject jsonObject) {
		// 对返回的数据里面的，head做相应解析
	}
	
	public boolean isSucceed(){
		return (status == 0);
	}

	public boolean parase(VolleyError error, B5MHttpHandler handler) {
		// status here is whatever the last parsed reply left. It starts at 0; with 0 the error
		// is reported as a failure with its own text.
		if (status == 0) {
			sendMessage(error, handler);
			return false;
		} else if (status == 3) {
			// The last reply's status of 3 turns a network error into message 5.
			return sendMessage(5, handler);
		} else {
			sendMessage(error, handler);
			// Any other status sends the error text as message 1, followed by a second message 1
			// that carries the server message.
			return sendMessage(1, handler);
		}
	}

	public boolean parase(String responseHtml, B5MHttpHandler handler) {
		try {
			if (B5MStringHelper.isEmpty(responseHtml)) {
				sendMessage(1, handler);
			} else {
				JSONObject jsonObject = new JSONObject(responseHtml);
				parserHead(jsonObject);
				if (status == 0) {
					// optJSONObject returns null for a missing section, so each hook has to accept
					// null.
					parserAgain(jsonObject.optJSONObject("body"));
					parserData(jsonObject.optJSONObject("data"));
					parserHeaders(jsonObject.optJSONObject("head"));
					return sendMessage(0, handler);
				} else {
					return sendMessage(3, handler);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON, or a JSONException thrown by a hook, is reported as message 1 and
			// the call returns false.
			sendMessage(1, handler);
		}
		return false;
	}

	public void sendMessage(VolleyError error, B5MHttpHandler handler) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = error.getMessage();
		handler.sendMessage(msg);
	}

	public boolean sendMessage(int what, B5MHttpHandler handler) {
		Message msg = new Message();
		msg.what = what;
		// Every code carries the server's last `msg` text as its object.
		msg.obj = this.msg;
		handler.sendMessage(msg);
		// Returns true only for message 0, which is what the parse methods pass back to their
		// callers.
		return (what == 0);
	}
}
