/*
 * Checks the registry that ITMEXTRegistryProvider builds from deployment documents, and what its
 * main method prints. The deployment helper builds the provider's input map: an empty
 * registry.json, and an appmodel.json whose model names a service type and holds one node with the
 * given attributes. The first test feeds one provider an empty deployment, then external ones with
 * and without failover, then an internal one. The second runs main while capturing standard output
 * and the provider's log records, and restores both afterwards.
 */
package com.ibm.itm.service.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.ibm.json.java.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import stubs.StandInServer;

class ITMEXTRegistryProviderTest {
	private static Map<String, JSONObject> deployment(String serviceType, String attributes) {
		Map<String, JSONObject> info = new HashMap<>();
		info.put("registry.json", new JSONObject());
		// The attributes text is spliced in unquoted, so it must itself be JSON object text; only
		// serviceType is put inside quotes.
		info.put("appmodel.json", JSONObject.parse("{\"model\":{\"servicetype\":\"" + serviceType + "\",\"nodes\":[{\"attributes\":" + attributes + "}]}}"));
		return info;
	}

	@Test
	void registryFollowsTheDeploymentDocuments() throws Exception {
		ITMEXTRegistryProvider provider = new ITMEXTRegistryProvider();
		// With no appmodel.json entry at all, the registry holds only MonitoringStatus set to
		// MonitoringDisabled.
		assertEquals(Map.of("MonitoringStatus", "MonitoringDisabled"), provider.getRegistry("1", new HashMap<>()));

		String attributes = "{\"parmsTEMSIP\":\"rtems1\",\"parmsTEMSIP_FAILOVER\":\"rtems2\",\"parmsTEMSPIPE\":\"IP.PIPE\","
				+ "\"parmsTEMSPORT\":1918,\"parmsTEPSURL\":\"http://portal:15200\"}";
		// Each RTEMS address is expected as both IP and Hostname with an agent count of 1, and the
		// port keeps its numeric type (1918, not "1918").
		assertEquals(JSONObject.parse("{\"Available_RTEMS_IP\":\"rtems1\",\"Available_RTEMS_Hostname\":\"rtems1\",\"Available_RTEMS_Agent_Count\":1,"
				+ "\"FailOver_RTEMS_IP\":\"rtems2\",\"FailOver_RTEMS_Hostname\":\"rtems2\",\"FailOver_RTEMS_Agent_Count\":1,"
				+ "\"TEPS_URL\":\"http://portal:15200\",\"RTEMS_Protocol\":\"IP.PIPE\",\"RTEMS_Port\":1918,\"MonitoringStatus\":\"MonitoringEnabled\"}"),
				provider.getRegistry("1", deployment("External", attributes)));

		// Without parmsTEMSIP_FAILOVER, monitoring is still enabled, but no FailOver keys appear.
		JSONObject noFailover = (JSONObject) provider.getRegistry("1", deployment("External", "{\"parmsTEMSIP\":\"rtems1\"}"));
		assertEquals("MonitoringEnabled", noFailover.get("MonitoringStatus"));
		assertFalse(noFailover.containsKey("FailOver_RTEMS_IP"));

		// The same attributes under service type Internal yield only the disabled status.
		assertEquals(Map.of("MonitoringStatus", "MonitoringDisabled"), provider.getRegistry("1", deployment("Internal", attributes)));
	}

	@Test
	void probePostsToTheMonitoringServerAndPrintsTheHub() throws Exception {
		List<LogRecord> failures = new ArrayList<>();
		// Collects every record published to the provider's logger, so the test can assert that
		// main logged nothing.
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				failures.add(record);
			}
			public void flush() {
			}
			public void close() {
			}
		};
		// The handler is attached under the class's canonical name and removed in the finally
		// block, so later tests don't inherit it.
		Logger.getLogger(ITMEXTRegistryProvider.class.getCanonicalName()).addHandler(handler);
		HttpServer server = StandInServer.start(1920, null);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes sure everything main printed is in the buffer before it is parsed.
		System.setOut(new PrintStream(printed, true));
		try {
			ITMEXTRegistryProvider.main(new String[] {"127.0.0.1", "secret"});
		} finally {
			System.setOut(out);
			server.stop(0);
			Logger.getLogger(ITMEXTRegistryProvider.class.getCanonicalName()).removeHandler(handler);
		}
		assertEquals(List.of(), failures);
		assertEquals(Map.of("Hub_TEMS_IP", "127.0.0.1", "Hub_TEMS_Password", "secret", "MonitoringStatus", "MonitoringDisabled"),
				JSONObject.parse(printed.toString()));
	}
}
