// Stand-in for the platform maker's JSON library: a JSON array; org.json writes its text.
package com.ibm.json.java;

import java.util.ArrayList;
import java.util.Collection;

public class JSONArray extends ArrayList implements JSONArtifact {
	public String toString() {
		return new org.json.JSONArray((Collection) this).toString();
	}
}
