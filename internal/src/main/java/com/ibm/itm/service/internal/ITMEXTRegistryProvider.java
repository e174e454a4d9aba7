/*
 * Builds a monitoring registry JSON object from the per-document deployment map that a caller
 * passes to getRegistry. The "registry.json" document is taken as the base. If it is absent, the
 * result carries only a disabled status. Otherwise getDynamicRegistry writes into that same
 * object: it marks monitoring enabled only when the "appmodel.json" model is an External service
 * whose first node has attributes, copying server addresses, protocol, port and portal URL from
 * them. A command-line main posts a query with httpPost and feeds a hand-built object through
 * getDynamicRegistry.
 */
package com.ibm.itm.service.internal;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.maestro.common.http.HttpException;
import com.ibm.maestro.common.services.CommonService;
import com.ibm.maestro.iaas.RegistryProvider;
import com.ibm.maestro.plugin.services.PluginService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ITMEXTRegistryProvider implements RegistryProvider{

	// Logging related constants
	private static final String CLASS_NAME = ITMEXTRegistryProvider.class.getCanonicalName();
	private static Logger logger = Logger.getLogger(CLASS_NAME);

	// Keys related to PlugIn
	private static final String ITM_PLUGIN_NAME = "itm";

	// Key related to static registry
	private static final String MONITORING_STATUS_KEY = "MonitoringStatus";

	// Keys related to dynamic registry
	private static final String HTEMS_IP_KEY = "Hub_TEMS_IP";        
	private static final String HTEMS_PASSWORD_KEY = "Hub_TEMS_Password";        
	private static final String HTEMS_HOSTNAME_KEY = "Hub_TEMS_Hostname";        
	private static final String AVAILABLE_RTEMS_IP_KEY = "Available_RTEMS_IP";
	private static final String AVAILABLE_RTEMS_HOSTNAME_KEY = "Available_RTEMS_Hostname";
	private static final String FAILOVER_RTEMS_IP_KEY = "FailOver_RTEMS_IP";
	private static final String FAILOVER_RTEMS_HOSTNAME_KEY = "FailOver_RTEMS_Hostname";
	private static final String AVAILABLE_RTEMS_AGENT_COUNT_KEY = "Available_RTEMS_Agent_Count";
	private static final String FAILOVER_RTEMS_AGENT_COUNT_KEY = "FailOver_RTEMS_Agent_Count";
	private static final String TEPS_URL_KEY = "TEPS_URL";
	private static final String STATUS_DISABLED = "MonitoringDisabled";
	private static final String STATUS_ENABLED = "MonitoringEnabled";
    private static final String RTEMS_PROTOCOL_KEY = "RTEMS_Protocol";
    private static final String RTEMS_PORT_KEY = "RTEMS_Port";

	// DeploymentParamaters
	private static final String PARMS_TEMSIP = "parmsTEMSIP";
	private static final String PARMS_TEMSIP_FAILOVER = "parmsTEMSIP_FAILOVER";
	private static final String PARMS_TEMSPIPE = "parmsTEMSPIPE";
	private static final String PARMS_TEMSPORT = "parmsTEMSPORT";
	private static final String PARMS_TEPSURL = "parmsTEPSURL";

    /**
     * Held references bound through the protected set/unset pairs below.
     */
    private CommonService commonSvc;
    private PluginService pluginSvc;

	protected void setCommonService( CommonService svc ) {
		this.commonSvc = svc;
	}

	/**
	 * Clears the field only when the instance being released is the one currently held, so
	 * releasing an older binding after a newer one was set keeps the newer reference.
	 */
	protected void unsetCommonService( CommonService svc ) {
		if (svc == this.commonSvc) {
			this.commonSvc = null;
		}
	}

	protected void setPluginService( PluginService svc) {
		this.pluginSvc = svc;
	}

	protected void unsetPluginService( PluginService svc )
	{
		if( svc == this.pluginSvc ) {
			this.pluginSvc = null;
		}
	}


	/**
	 * Get the registry
	 * 
	 * This is the entry point used by the registry decorator
	 * 
	 * @param clientVersion client version
	 * @param deploymentInfo Maestro deployment information, see {@link CommonService}
	 * @return the ITM registry information with its monitoring status
	 */
	public JSONArtifact getRegistry(String clientVersion, Map<String, JSONObject> deploymentInfo) throws HttpException {

		// Used only as the source-method label in log records.
		final String METHOD = "getRegistry(String clientVersion, Map<String, JSONObject> deploymentInfo)";

		if( logger.isLoggable(Level.FINEST) ) {
			logger.logp( Level.FINEST, CLASS_NAME, METHOD, "method entered, clientVersion is " + clientVersion + ", deploymentInfo is :"+deploymentInfo );
		}
		// Map.get returns the stored object itself, so the status and dynamic keys written below
		// land in the caller's "registry.json" object, not in a copy.
		JSONObject itmInfo = getStaticRegistry(deploymentInfo);

		// With no "registry.json" entry, a fresh object with only the disabled status is returned,
		// and the app model is never examined.
		if(itmInfo == null){
			itmInfo = new JSONObject();
			itmInfo.put(MONITORING_STATUS_KEY, STATUS_DISABLED);
		}
		else{
			getDynamicRegistry(itmInfo, deploymentInfo);
		}
		if( logger.isLoggable(Level.FINEST) ) {
			logger.logp( Level.FINEST, CLASS_NAME, METHOD, "method exiting, result is " + itmInfo );
		}
		return itmInfo;
	}

	/**
	 * @return the "registry.json" document of the deployment information, or null if absent
	 * @throws HttpException
	 */
	private JSONObject getStaticRegistry(Map<String, JSONObject> deploymentInfo) throws HttpException {

		final String METHOD = "getStaticRegistry()";
		if( logger.isLoggable(Level.FINEST) ) {
			logger.logp( Level.FINEST, CLASS_NAME, METHOD, "method entered " + deploymentInfo);
		}
		// deploymentInfo must not be null. A missing key yields null, which getRegistry turns into
		// the disabled result.
		JSONObject result = deploymentInfo.get("registry.json");
		if( logger.isLoggable(Level.FINEST) ) {
			logger.logp( Level.FINEST, CLASS_NAME, METHOD, "method exiting, result is " + result );
		}
		return  result;
	}

	private String httpPost( String url, String postContent ) throws HttpException {
		final String METHOD = "httpPost(String url, String postContent)";
		if( logger.isLoggable(Level.FINEST) ) {
			logger.logp( Level.FINEST, CLASS_NAME, METHOD, "method entered, url is " + url);
		}
		String result = null;

		HttpURLConnection conn = null;
		BufferedReader in = null;
		StringBuilder out = new StringBuilder();
		String line;

		try {
			// Sends postContent as the raw POST body, then reads the whole response. There is no
			// timeout, content type or auth header.
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// getBytes uses the platform default charset. A null postContent throws
			// NullPointerException, which the IOException handler does not catch.
			conn.getOutputStream().write( postContent.getBytes() );
			conn.getOutputStream().flush();
			conn.getOutputStream().close();

			in = new BufferedReader( new InputStreamReader(conn.getInputStream()) );
			// readLine drops line terminators, so a multi-line response comes back joined with no
			// separators.
			while( (line=in.readLine()) != null ) {
				out.append(line);
			}
		} catch (IOException e) {
			if( logger.isLoggable(Level.SEVERE) ) {
				logger.logp( Level.SEVERE, CLASS_NAME, METHOD, "http post request failed:" + e.getMessage() );
			}
			if( logger.isLoggable(Level.FINEST) ) {
				logger.logp( Level.FINEST, CLASS_NAME, METHOD, "method exiting, result is:null." );
			}
			return null;

		} finally {
			// Runs on both the success and failure paths. A failed close of the reader is printed
			// rather than propagated, so it never replaces the returned value.
			if (conn != null) {
				conn.disconnect();
			}
			if( in != null ) {
				try {
					in.close();
				} catch( Exception e ) {
					e.printStackTrace();
				}
			}
		}
		result = out.toString();
		if( logger.isLoggable(Level.FINEST) ) {
			logger.logp( Level.FINEST, CLASS_NAME, METHOD, "method exiting, result is:" + result );
		}
		return result;
	}

	private void getDynamicRegistry( JSONObject itmInfo, Map<String, JSONObject> deploymentInfo){

		final String METHOD ="getDynamicRegistry(JSONObject itmInfo)";
		if( logger.isLoggable(Level.FINEST) ) {
			logger.logp( Level.FINEST, CLASS_NAME, METHOD, "method entered, itmInfo is " + itmInfo );
		}

		// Reset to disabled first, so a missing app model, model, node or attributes leaves the
		// object disabled. Only the innermost branch switches it to enabled.
		itmInfo.put(MONITORING_STATUS_KEY, STATUS_DISABLED);

		JSONObject appModelDoc  = deploymentInfo.get("appmodel.json");
		if( appModelDoc != null)
		{
			JSONObject model = (JSONObject )appModelDoc.get("model");
			if(model != null)
			{
				String serviceType = (String)model.get("servicetype");
				if("External".equals(serviceType))
				{
					logger.logp( Level.FINE, CLASS_NAME, METHOD, "External service");
					JSONArray nodes = (JSONArray)model.get("nodes");
					// Only the first node is read. "nodes" must be present and non-empty, or the
					// cast or get(0) throws out of getRegistry.
					JSONObject node = (JSONObject)nodes.get(0);
					if(node != null)
					{
						JSONObject registry = (JSONObject)node.get("attributes");
						if(registry != null)
						{
							logger.logp(Level.FINE, CLASS_NAME, METHOD, "registry " + registry);
							// Attribute values are copied as-is, with no type conversion. An
							// absent parmsTEMSIP is still written as the value of both keys below.
							Object temsip = registry.get(PARMS_TEMSIP);
							Object temsip_pipe = registry.get(PARMS_TEMSPIPE);
							Object temsip_port = registry.get(PARMS_TEMSPORT);
							Object temsip_failover = registry.get(PARMS_TEMSIP_FAILOVER);
							itmInfo.put(AVAILABLE_RTEMS_IP_KEY, temsip);
							// The same value fills both the IP and hostname keys, and the agent
							// count is fixed at 1 since exactly one server is described.
							itmInfo.put(AVAILABLE_RTEMS_HOSTNAME_KEY, temsip);
							itmInfo.put(AVAILABLE_RTEMS_AGENT_COUNT_KEY, 1);
							// Failover keys are added only when a failover attribute exists, so
							// readers must treat them as optional.
							if(temsip_failover != null){
								itmInfo.put(FAILOVER_RTEMS_IP_KEY, temsip_failover);
								itmInfo.put(FAILOVER_RTEMS_HOSTNAME_KEY, temsip_failover);
								itmInfo.put(FAILOVER_RTEMS_AGENT_COUNT_KEY, 1);
							}

							Object teps_url = registry.get(PARMS_TEPSURL);
							if(teps_url != null){
								itmInfo.put(TEPS_URL_KEY, teps_url);
							}

							if(temsip_pipe != null) {
								itmInfo.put(RTEMS_PROTOCOL_KEY, temsip_pipe);
							}
							if(temsip_port != null) {
								itmInfo.put(RTEMS_PORT_KEY, temsip_port);
							}
							// Reached only after the attributes were found, whether or not the
							// optional protocol, port or portal URL keys were added.
							itmInfo.put(MONITORING_STATUS_KEY, STATUS_ENABLED);
						}
					}
				}
			}
		}

		if( logger.isLoggable(Level.FINEST) ) {
			logger.logp(Level.FINEST, CLASS_NAME, METHOD, "method exiting, result is:" + itmInfo);
		}
	}

	// hostAddress format: <id>:<host>#<ip>[<port>]<NM>...</NM></HA>
	private String getIPFromHostAddress( String hostAddress )
	{
		final String METHOD = "getIPFromHostAddress(String hostAddress)";
		if( logger.isLoggable(Level.FINEST) ) {
			logger.logp( Level.FINEST, CLASS_NAME, METHOD, "method entered, hostAddress is " + hostAddress );
		}
		String result = "";
		int begin = hostAddress.indexOf("#");
		if( begin > -1 ) {
			// The host name exists
			hostAddress = hostAddress.substring(begin+1);
			int end = hostAddress.indexOf("[");
			if( end > -1 ) {
				// An IP address exists
				result = hostAddress.substring( 0, end );
			}
		}

		if( logger.isLoggable(Level.FINEST) ) {
			logger.logp( Level.FINEST, CLASS_NAME, METHOD, "method exiting, result is:" + result );
		}
		return result;
	}

	private String getChildNodeValueByName(Element element, String nodeName)
	{
		final String METHOD = "getChildNodeValueByName(Element element, String nodeName)";
		if( logger.isLoggable(Level.FINEST) ) {
			logger.logp( Level.FINEST, CLASS_NAME, METHOD, "method entered, element is " + element + ", nodeName is " + nodeName );
		}
		String result = "" ;
		// getElementsByTagName searches all descendants, not only direct children, in document
		// order. The text of the first match is returned, or "" when there is none.
		NodeList child = element.getElementsByTagName(nodeName);
		if( child != null && child.getLength() > 0 )
		{
			result = child.item(0).getTextContent();
		}
		if( logger.isLoggable(Level.FINEST) ) {
			logger.logp( Level.FINEST, CLASS_NAME, METHOD, "method exiting, result is:" + result );
		}
		return result;
	}

	public static void main(String args[]) throws Exception {

		// Raises the shared static logger's threshold, so the FINEST entry and exit traces are
		// suppressed for this run.
		logger.setLevel(Level.SEVERE);
		ITMEXTRegistryProvider provider = new ITMEXTRegistryProvider();

		String ip = "203.0.113.10";
		String password = "PASSWORD_PLACEHOLDER";

		// Arguments override the defaults positionally: the first sets the host, and the second
		// sets the password.
		if( args != null ) {
			if( args.length > 0 ) {
				ip = args[0];
			}
			if( args.length > 1 ) {
				password = args[1];
			}
		}

		// The password is embedded unescaped in the XML body, so characters such as '<' or '&'
		// change the document that is sent.
		String response = provider.httpPost( 
				"http://" + ip + ":" + "1920///cms/soap", 
				"<CT_Get>" 
				+"<userid>sysadmin</userid>"
				+"<password>"+password+"</password>"
				+"<table>O4SRV.UTCTIME</table>"
				+"<sql>SELECT PRODUCT,NODE,THRUNODE,HOSTADDR,O4ONLINE FROM O4SRV.INODESTS</sql>"
				+"</CT_Get>");

		JSONObject itmInfo = new JSONObject();
		// Hub keys are set only here. getDynamicRegistry neither reads nor removes them, so they
		// appear in the printed output whatever the status.
		itmInfo.put(HTEMS_IP_KEY, ip);
		itmInfo.put(HTEMS_PASSWORD_KEY, password);

		if( response == null ) {
			// Oops, could not find any ITM service
			itmInfo.put(MONITORING_STATUS_KEY, STATUS_DISABLED);
		}
		else {
			// itmInfo serves both as the target and as the deployment map; it has no "appmodel.json"
			// entry, so it ends with the disabled status.
			provider.getDynamicRegistry(itmInfo,itmInfo);
		}
		// Prints the object's JSON text, including the password value put above.
		System.out.println( itmInfo );
	}
}
