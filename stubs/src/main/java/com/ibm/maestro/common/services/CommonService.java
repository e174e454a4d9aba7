// Stand-in for the deployment platform's common service, which the platform binds to its plug-ins.
package com.ibm.maestro.common.services;

public interface CommonService {
}
