// Stand-in for the deployment platform's plug-in service, which the platform binds to its plug-ins.
package com.ibm.maestro.plugin.services;

public interface PluginService {
}
