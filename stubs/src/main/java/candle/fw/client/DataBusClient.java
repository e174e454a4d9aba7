// Stand-in for the portal client framework's request call: posts a request to the portal's data bus URL
// and returns the object it answers, both as Java serialized objects.
package candle.fw.client;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DataBusClient {
	public static Object request(String url, String method, String defId, int idx, String propId, String arg, Object data) throws IOException, ClassNotFoundException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		try (ObjectOutputStream out = new ObjectOutputStream(conn.getOutputStream())) {
			out.writeObject(new Object[] {method, defId, idx, propId, arg, data});
		}
		try (ObjectInputStream in = new ObjectInputStream(conn.getInputStream())) {
			return in.readObject();
		} finally {
			conn.disconnect();
		}
	}
}
