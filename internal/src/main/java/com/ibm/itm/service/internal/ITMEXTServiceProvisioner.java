/*
 * Answers the platform's provisioning calls with fixed states. Creation reports AVAILABLE and
 * deletion reports DELETED. A state query reports AVAILABLE when a description is passed and
 * DELETED when it is not. None of the methods keeps state between calls, so they can be called in
 * any order and any number of times with the same results.
 */
package com.ibm.itm.service.internal;

import com.ibm.json.java.JSONObject;
import com.ibm.maestro.iaas.ServiceProvisioner;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.wink.client.RestClient;

/**
 * Provisioning is a no-op: state comes only from the arguments, and nothing is created, deleted or
 * contacted.
 */
public class ITMEXTServiceProvisioner implements ServiceProvisioner {
	/**
	 * For this top-level class the canonical name and getName() give the same string, so the
	 * logger name and the source class given to logp agree.
	 */
	private final static Logger logger = Logger.getLogger(ITMEXTServiceProvisioner.class.getCanonicalName());
	private static final String CLASS_NAME = ITMEXTServiceProvisioner.class.getName();

	public StateAndDescription createService(String serviceReferenceName, JSONObject serviceDescription, RestClient restClient ) throws Exception{
		final String METHOD_NAME = "createService";
		if( logger.isLoggable(Level.FINE) ) {
			logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "createService: "+serviceReferenceName + "/" + serviceDescription);
		}
		// Creation always reports AVAILABLE with no description.
		StateAndDescription state = new StateAndDescription( State.AVAILABLE, null);

		if( logger.isLoggable(Level.FINE) ) {
			// Only the state is logged, because the description set in the constructor is null
			// here.
			logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "returning " + state.state);
		}

		return state;
	}

	public StateAndDescription deleteService(String serviceReferenceName, JSONObject serviceDescription, RestClient restClient ) throws Exception{
		final String METHOD_NAME = "deleteService";
		if( logger.isLoggable(Level.FINE) ) {
			logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "deleteService: "+serviceReferenceName + "/" + serviceDescription);
		}

		// Deletion always reports DELETED.
		StateAndDescription state = new StateAndDescription( State.DELETED, null);

		if( logger.isLoggable(Level.FINE) ) {
			logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "returning " + state.state);
		}

		return state;
	}

	public StateAndDescription getServiceStateAndDescription(String serviceReferenceName, JSONObject serviceDescription, RestClient restClient ) throws Exception{
		final String METHOD_NAME = "getServiceStateAndDescription";

		// A null description reads as DELETED; any other description reads as AVAILABLE and is
		// returned unchanged.
		StateAndDescription rc = new StateAndDescription( State.DELETED, null);
		if (null != serviceDescription ){
			rc.state = State.AVAILABLE;
			// The caller's own object is handed back, so changes made through the result also
			// affect the argument.
			rc.serviceDescription = serviceDescription;
		}
		if( logger.isLoggable(Level.FINE) ) {
			logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "getServiceState: "+rc.state);
		}

		return rc;
	}
}
