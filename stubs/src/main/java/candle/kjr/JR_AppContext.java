// Stand-in for the portal client framework's applet context; this command-line tool runs with no applet.
package candle.kjr;

public class JR_AppContext {
	private static Object applet;

	public static void setApplet(Object applet) {
		JR_AppContext.applet = applet;
	}
}
