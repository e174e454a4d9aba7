// Stand-in for the portal client framework's global context: the properties its client calls read.
package candle.fw.util;

import java.util.HashMap;
import java.util.Map;

public class CNPGlobalAppContext {
	private static Map<String, Object> properties = new HashMap<>();

	public static void make(boolean applet, Object context) {
		properties = new HashMap<>();
	}

	public static void putProperty(String name, Object value) {
		properties.put(name, value);
	}

	public static Object getProperty(String name) {
		return properties.get(name);
	}
}
