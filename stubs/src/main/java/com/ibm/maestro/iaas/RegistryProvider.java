// Stand-in for the deployment platform's registry provider type, which the platform hands to its plug-ins.
package com.ibm.maestro.iaas;

import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.maestro.common.http.HttpException;

import java.util.Map;

public interface RegistryProvider {
	JSONArtifact getRegistry(String clientVersion, Map<String, JSONObject> deploymentInfo) throws HttpException;
}
