// Stand-in for the platform maker's JSON library: a JSON object; org.json reads and writes its text.
package com.ibm.json.java;

import java.util.HashMap;
import java.util.Map;

public class JSONObject extends HashMap implements JSONArtifact {
	/**
	 * Malformed text throws org.json's unchecked JSONException here, while the library's parse
	 * declares IOException.
	 */
	public static JSONObject parse(String text) {
		return (JSONObject) convert(new org.json.JSONObject(text));
	}

	private static Object convert(Object value) {
		if (value instanceof org.json.JSONObject) {
			org.json.JSONObject in = (org.json.JSONObject) value;
			JSONObject out = new JSONObject();
			for (String key : in.keySet()) {
				out.put(key, convert(in.get(key)));
			}
			return out;
		}
		if (value instanceof org.json.JSONArray) {
			JSONArray out = new JSONArray();
			for (Object element : (org.json.JSONArray) value) {
				out.add(convert(element));
			}
			return out;
		}
		return org.json.JSONObject.NULL.equals(value) ? null : value;
	}

	public String toString() {
		return new org.json.JSONObject((Map) this).toString();
	}
}
