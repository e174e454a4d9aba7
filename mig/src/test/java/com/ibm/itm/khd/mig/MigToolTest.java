package com.ibm.itm.khd.mig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.itm.khd.mig.hist.HistConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.StandInServer;

/**
 * Runs the tool on the README's example: its source database script and history definition, with
 * the stand-in portal server on a free port.
 */
class MigToolTest {
	/**
	 * H2 runs the INIT script each time a connection opens, and the relative script path is
	 * resolved against the working directory the tests run in.
	 */
	private static final String SOURCE_URL = "jdbc:h2:mem:source;INIT=RUNSCRIPT FROM 'example/source.sql'";

	private static HttpServer server;

	/**
	 * JUnit gives each test method a fresh directory, so a cfg written by one test is never seen
	 * by another.
	 */
	@TempDir
	Path workDir;

	@BeforeAll
	static void startServer() throws Exception {
		server = StandInServer.start(0, "example/history.json");
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	/**
	 * The cfg lands in <workDir>/<code lowercased>/<code lowercased>.cfg, but the method returns
	 * workDir itself, which is the directory MigProduct.setup and MigTool take as their second
	 * argument.
	 */
	private String writeCfg(String productCode, String sourceUrl, String targetUrl, int port) throws Exception {
		Path dir = Files.createDirectories(workDir.resolve(productCode.toLowerCase()));
		Files.writeString(dir.resolve(productCode.toLowerCase() + ".cfg"), String.join("\n",
				"sourceJDBCDriver=org.h2.Driver", "sourceURL=" + sourceUrl, "sourceDatabaseSchema=PUBLIC", "sourceDatabaseUser=sa",
				"targetJDBCDriver=org.h2.Driver", "targetURL=" + targetUrl, "targetDatabaseSchema=PUBLIC", "targetDatabaseUser=sa",
				"CNPServerPort=" + port));
		return workDir.toString();
	}

	private MigProduct setup(String targetUrl) throws Exception {
		MigProduct product = new MigProduct();
		product.setup("DA", writeCfg("DA", SOURCE_URL, targetUrl, server.getAddress().getPort()));
		return product;
	}

	/**
	 * JDBC orders getColumns results by ordinal position within a table, so the list follows the
	 * declared column order; the table pattern must match the stored, upper-case name.
	 */
	private static List<String> columns(Connection c, String table) throws Exception {
		List<String> names = new ArrayList<>();
		try (ResultSet rs = c.getMetaData().getColumns(null, "PUBLIC", table, "%")) {
			while (rs.next()) {
				names.add(rs.getString("COLUMN_NAME"));
			}
		}
		return names;
	}

	@Test
	void setupReadsTheCfgAndBothDatabases() throws Exception {
		MigProduct product = setup("jdbc:h2:mem:setup");

		assertEquals("jdbc:h2:mem:setup", product.getTargetURL());
		assertEquals("H2", product.getSourceDbVendor());
		assertEquals("H2", product.getTargetDbVendor());
		// The source script holds two tables, and print shows the one stored under its code as
		// "table : PUBLIC.DDISKUSE (code DDISKUSE)".
		assertEquals(2, product.getSrcDatabaseTables().size());
		assertTrue(product.print().contains("table : PUBLIC.DDISKUSE (code DDISKUSE)\n    column : TMZDIFF"));
	}

	@Test
	void statusTablesAreCreatedOnceAndTheirStatementsPrepared() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps this in-memory database alive between connections, so the second
		// setup and the metadata check below see what the first setup created.
		String target = "jdbc:h2:mem:status;DB_CLOSE_DELAY=-1";
		setup(target);
		MigProduct again = setup(target);

		assertEquals(2, again.getTrgDatabaseTables().size());
		assertNotNull(again.getIdSelectStmt1());
		assertNotNull(again.getIdSelectStmt2());
		assertNotNull(again.getIdDeleteStmt1());
		assertNotNull(again.getIdDeleteStmt2());
		assertNotNull(again.getIdInsertStmt1());
		assertNotNull(again.getMigLogInsertStmt1());
		try (Connection c = DriverManager.getConnection(target, "sa", "")) {
			assertEquals(List.of("RECTYPE", "TABLENAME", "OBJECTNAME", "COLUMNNAME", "ATTRNAME"), columns(c, "WAREHOUSEID"));
			assertEquals(List.of("TABLENAME", "EXPORTTIME", "NUMBERROWS", "ELAPSEDTIME"), columns(c, "WAREHOUSEMIGLOG"));
		}
	}

	@Test
	void migToolPrintsTheSelectAndInsertOfEachTableTheSourceHolds() throws Exception {
		// System.out is swapped so the statements MigTool.main prints can be searched; the finally
		// block restores it even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			MigTool.main(new String[] {"DA", writeCfg("DA", SOURCE_URL, "jdbc:h2:mem:history", server.getAddress().getPort())});
		} finally {
			System.setOut(out);
		}
		String s = printed.toString();

		// A column the source lacks (Queue_Length) is left out of both statements
		assertTrue(s.contains("SELECT \"TMZDIFF\", \"WRITETIME\", \"Server_Name\", \"Busy_Percent\" FROM \"PUBLIC\".\"Demo_System_Status\""));
		assertTrue(s.contains("INSERT INTO \"PUBLIC\".\"Demo_System_Status\" (\"TMZDIFF\", \"WRITETIME\", \"Server_Name\", \"Busy_Percent\") VALUES (?, ?, ?, ?)"));
		// A table the source holds under its code is read by its column codes
		assertTrue(s.contains("SELECT \"TMZDIFF\", \"WRITETIME\", \"SRVNAME\", \"FREEMB\" FROM \"PUBLIC\".\"DDISKUSE\""));
		assertTrue(s.contains("INSERT INTO \"PUBLIC\".\"Demo_Disk_Usage\" (\"TMZDIFF\", \"WRITETIME\", \"Server_Name\", \"Free_Megabytes\")"));
		// A table the source lacks is skipped
		assertFalse(s.contains("Demo_Network"));
	}

	@Test
	void namesTooLongForTheTargetAreInsertedUnderTheirCodes() throws Exception {
		MigProduct product = setup("jdbc:h2:mem:converted");
		// With these limits, "Demo_System_Status" (18 > 16) is inserted as DSYSSTAT while
		// "Demo_Disk_Usage" (15) keeps its name. "Free_Megabytes" (14 > 12) becomes FREEMB, and
		// "Busy_Percent" (12, not over 12) and "Server_Name" (11) stay.
		product.setTargetTableMaxLength(16);
		product.setTargetColumnMaxLength(12);
		// HistConfig is built after the limits are set because HistTable reads the maximum lengths
		// from the product when it sets up target tables and columns.
		HistConfig histConfig = new HistConfig(product);
		histConfig.run();
		String s = histConfig.print();

		assertTrue(s.contains("INSERT INTO \"PUBLIC\".\"DSYSSTAT\" (\"TMZDIFF\", \"WRITETIME\", \"Server_Name\", \"Busy_Percent\")"));
		assertTrue(s.contains("INSERT INTO \"PUBLIC\".\"Demo_Disk_Usage\" (\"TMZDIFF\", \"WRITETIME\", \"Server_Name\", \"FREEMB\")"));
	}

	private String runMigTool(String productCode) throws Exception {
		// The tool runs in a separate JVM, on this JVM's java binary and classpath, so its exit
		// status can be checked. Standard error is merged into the output so error messages can be
		// searched.
		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), MigTool.class.getName(), productCode, workDir.toString())
				.redirectErrorStream(true).start();
		// The output is read to its end before waiting, so the child never blocks on a full pipe.
		String output = new String(p.getInputStream().readAllBytes());
		assertEquals(1, p.waitFor(), output);
		return output;
	}

	@Test
	void failuresEndTheRunWithAnErrorAndANonZeroExit() throws Exception {
		// No cfg has been written yet in this test's fresh directory, so the tool cannot read its
		// parameters.
		assertTrue(runMigTool("DA").contains("Failed to get parameters."));

		// No registered driver accepts a jdbc:wrong URL, so reading the parameters fails here too.
		writeCfg("DA", "jdbc:wrong:source", "jdbc:h2:mem:wrong", server.getAddress().getPort());
		assertTrue(runMigTool("DA").contains("Failed to get parameters."));

		Path history = workDir.resolve("history.json");
		Files.writeString(history, Files.readString(Path.of("example/history.json")).replace("\"code\": \"DA\"", "\"code\": \"\""));
		HttpServer noCode = StandInServer.start(0, history.toString());
		try {
			// This call rewrites the same cfg file, now pointing at the second server's port.
			writeCfg("DA", SOURCE_URL, "jdbc:h2:mem:nocode", noCode.getAddress().getPort());
			assertTrue(runMigTool("DA").contains("Invalid product code"));
		} finally {
			noCode.stop(0);
		}
	}
}
