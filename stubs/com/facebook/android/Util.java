// Stand-in for the old Facebook Android SDK's Util: only parseJson, which reads a Graph answer
// and raises FacebookError when the answer is an error.
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			JSONObject error = json.getJSONObject("error");
			throw new FacebookError(error.getString("type") + ": " + error.getString("message"));
		}
		return json;
	}
}
