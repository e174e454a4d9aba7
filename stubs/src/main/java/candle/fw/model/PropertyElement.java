// Stand-in for the portal client framework's reference to one property of a PropertySet.
package candle.fw.model;

public class PropertyElement {
	private final String id;

	public PropertyElement(String id) {
		this.id = id;
	}

	public String toString() {
		return id;
	}
}
