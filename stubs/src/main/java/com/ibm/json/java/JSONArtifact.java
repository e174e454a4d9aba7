// Stand-in for the platform maker's JSON library: a JSON object or array.
package com.ibm.json.java;

public interface JSONArtifact {
}
