/*
 * Checks that ITMEXTServiceProvisioner reports a service as AVAILABLE when it is created or
 * queried with a description, and as DELETED when it is queried with a null description or
 * deleted.
 */
package com.ibm.itm.service.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ibm.json.java.JSONObject;
import com.ibm.maestro.iaas.ServiceProvisioner.State;
import com.ibm.maestro.iaas.ServiceProvisioner.StateAndDescription;

import org.junit.jupiter.api.Test;

class ITMEXTServiceProvisionerTest {
	@Test
	void servicesAreAvailableUntilDeleted() throws Exception {
		ITMEXTServiceProvisioner provisioner = new ITMEXTServiceProvisioner();
		JSONObject description = JSONObject.parse("{\"name\":\"monitoring\"}");

		assertEquals(State.AVAILABLE, provisioner.createService("itm", description, null).state);
		StateAndDescription state = provisioner.getServiceStateAndDescription("itm", description, null);
		assertEquals(State.AVAILABLE, state.state);
		// The query hands back the very description object that was passed in.
		assertSame(description, state.serviceDescription);
		// The state follows only the description argument: null reads as DELETED even right after
		// creation.
		assertEquals(State.DELETED, provisioner.getServiceStateAndDescription("itm", null, null).state);
		assertEquals(State.DELETED, provisioner.deleteService("itm", description, null).state);
	}
}
