// Stand-in for the monitoring server and the portal server, on one port (1920 unless given):
// POST .../cms/soap answers a CT_Get request with an empty result for the table it names (it has no agents);
// POST .../CTDataBus::Manager answers the history requests from a history definition file (see the README).
package stubs;

import candle.fw.model.PropertySet;

import com.objectspace.jgl.Array;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer {
	// The history property ids that the migration tool's HistConfig and HistTable declare.
	private static final String INIT_CLIENT = "-16800";
	private static final String CMS_LIST = "-16801";
	private static final String PRODUCT_LIST = "-16802";
	private static final String PRODUCT_PROPERTIES = "-16802a";
	private static final String TABLE_LIST = "-16803";
	private static final String PRODUCT_NAME = "-16805";
	private static final String PRODUCT_CODE = "-16805a";
	private static final String TABLE_NAME = "-16808";
	private static final String OBJECT_NAME = "-16816";
	private static final String SERVER_VERSION = "-16819";
	private static final String COLUMN_LIST = "-16825";
	private static final String COLUMN_ATTRIBUTE = "-16826";
	private static final String COLUMN_CODE = "-16827";
	private static final String COLUMN_TYPE = "-16828";
	private static final String COLUMN_LENGTH = "-16829";
	private static final String COLUMN_SCALE = "-16830";

	private static final Pattern CT_GET_TABLE = Pattern.compile("<CT_Get>.*<table>(.*)</table>.*</CT_Get>", Pattern.DOTALL);

	public static void main(String[] args) throws IOException {
		String historyFile = args.length > 0 ? args[0] : null;
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 1920;
		HttpServer server = start(port, historyFile);
		System.out.println("Stand-in server listening on port " + server.getAddress().getPort());
	}

	/** Starts the server on the port (0: a free one); a null history file leaves the portal unanswered. */
	public static HttpServer start(int port, String historyFile) throws IOException {
		JSONObject history = historyFile == null ? null : new JSONObject(Files.readString(Path.of(historyFile)));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				String path = exchange.getRequestURI().getPath();
				if (path.endsWith("/cms/soap")) {
					Matcher m = CT_GET_TABLE.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
					if (!m.find()) {
						throw new IllegalArgumentException("not a CT_Get request");
					}
					send(exchange, ("<TABLE name=\"" + m.group(1) + "\"></TABLE>").getBytes(StandardCharsets.UTF_8));
				} else if (path.endsWith("/CTDataBus::Manager") && history != null) {
					// Reads the array DataBusClient writes, {method, defId, idx, propId, arg,
					// data}, so index 3 is the property id and 4 the argument; method, definition
					// id, index and data are ignored.
					Object[] request = (Object[]) new ObjectInputStream(exchange.getRequestBody()).readObject();
					PropertySet answer = answer(history, (String) request[3], (String) request[4]);
					exchange.sendResponseHeaders(200, 0);
					try (ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody())) {
						out.writeObject(answer);
					}
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
			} catch (Exception e) {
				// Every failure, an unknown property id or a body that isn't a CT_Get included,
				// gets a bare 400, which DataBusClient's getInputStream turns into an IOException.
				exchange.sendResponseHeaders(400, -1);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static PropertySet answer(JSONObject history, String propId, String productCode) {
		PropertySet answer = new PropertySet();
		if (INIT_CLIENT.equals(propId)) {
			Array cms = new Array();
			cms.addAll(history.getJSONArray("cms").toList());
			Array names = new Array();
			Array properties = new Array();
			for (Object p : history.getJSONArray("products")) {
				JSONObject product = (JSONObject) p;
				names.add(product.getString("name"));
				properties.add(set(PRODUCT_NAME, product.getString("name"), PRODUCT_CODE, product.getString("code")));
			}
			answer.addProperty(SERVER_VERSION, history.getString("version"));
			answer.addProperty(CMS_LIST, cms);
			answer.addProperty(PRODUCT_LIST, names);
			answer.addProperty(PRODUCT_PROPERTIES, properties);
		} else if (TABLE_LIST.equals(propId)) {
			Array tables = new Array();
			for (Object p : history.getJSONArray("products")) {
				// Product codes are compared exactly, so an unknown or differently cased code gets
				// an empty table list, not an error.
				if (((JSONObject) p).getString("code").equals(productCode)) {
					for (Object t : ((JSONObject) p).getJSONArray("tables")) {
						JSONObject table = (JSONObject) t;
						Array columns = new Array();
						for (Object c : table.getJSONArray("columns")) {
							JSONObject column = (JSONObject) c;
							PropertySet col = set(COLUMN_ATTRIBUTE, column.getString("name"), COLUMN_CODE, column.getString("code"));
							col.addProperty(COLUMN_TYPE, column.getString("type"));
							col.addProperty(COLUMN_LENGTH, column.getInt("length"));
							// A column with no scale gets 0.
							col.addProperty(COLUMN_SCALE, column.optInt("scale"));
							columns.add(col);
						}
						PropertySet tableSet = set(OBJECT_NAME, table.getString("name"), TABLE_NAME, table.getString("code"));
						tableSet.addProperty(COLUMN_LIST, columns);
						tables.add(tableSet);
					}
				}
			}
			answer.addProperty(TABLE_LIST, tables);
		} else {
			throw new IllegalArgumentException("unknown request " + propId);
		}
		return answer;
	}

	private static PropertySet set(String id1, Object value1, String id2, Object value2) {
		PropertySet set = new PropertySet();
		set.addProperty(id1, value1);
		set.addProperty(id2, value2);
		return set;
	}
}
