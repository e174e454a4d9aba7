// Stand-in for the portal client framework's property set: values under property ids, as the portal answers.
package candle.fw.model;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class PropertySet implements Serializable {
	private final Map<String, Object> values = new LinkedHashMap<>();

	public void addProperty(String id, Object value) {
		values.put(id, value);
	}

	public Enumeration propertyElements() {
		Vector<PropertyElement> elements = new Vector<>();
		for (String id : values.keySet()) {
			elements.add(new PropertyElement(id));
		}
		return elements.elements();
	}

	public Class getType(String id) {
		return values.get(id).getClass();
	}

	public Object getValue(String id) {
		return values.get(id);
	}

	public String toString() {
		return values.toString();
	}
}
