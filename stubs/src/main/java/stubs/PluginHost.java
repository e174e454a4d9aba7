// Stand-in for the deployment platform's part: loads the plug-in's registry provider and service provisioner
// by name, as the platform does, and calls them with the deployment documents named on the command line.
// Run on the plug-in's classpath: PluginHost <service description .json> [deployment document .json ...]
package stubs;

import com.ibm.json.java.JSONObject;
import com.ibm.maestro.iaas.RegistryProvider;
import com.ibm.maestro.iaas.ServiceProvisioner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.apache.wink.client.RestClient;

public class PluginHost {
	public static void main(String[] args) throws Exception {
		JSONObject description = JSONObject.parse(Files.readString(Path.of(args[0])));
		Map<String, JSONObject> deploymentInfo = new HashMap<>();
		for (int i = 1; i < args.length; i++) {
			Path document = Path.of(args[i]);
			deploymentInfo.put(document.getFileName().toString(), JSONObject.parse(Files.readString(document)));
		}

		RegistryProvider provider = (RegistryProvider) Class.forName("com.ibm.itm.service.internal.ITMEXTRegistryProvider").getDeclaredConstructor().newInstance();
		System.out.println("getRegistry: " + provider.getRegistry("1.0", deploymentInfo));

		ServiceProvisioner provisioner = (ServiceProvisioner) Class.forName("com.ibm.itm.service.internal.ITMEXTServiceProvisioner").getDeclaredConstructor().newInstance();
		RestClient restClient = new RestClient();
		System.out.println("createService: " + provisioner.createService("itm", description, restClient).state);
		ServiceProvisioner.StateAndDescription state = provisioner.getServiceStateAndDescription("itm", description, restClient);
		System.out.println("getServiceStateAndDescription: " + state.state + " " + state.serviceDescription);
		System.out.println("getServiceStateAndDescription with no description: " + provisioner.getServiceStateAndDescription("itm", null, restClient).state);
		System.out.println("deleteService: " + provisioner.deleteService("itm", description, restClient).state);
	}
}
