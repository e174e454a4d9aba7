/*
 * Holds the configuration and live database state for a migration between a source and a target
 * database, and builds that state in a fixed order. setup stores the product code and work
 * directory, then getParameters reads the product .cfg file through a MigProductReader that is
 * handed this object. It derives vendor flags from the two JDBC URLs, opens one connection to each
 * database, loads both table lists and name-length limits, and calls setupStatusTables. That
 * method makes sure two bookkeeping tables exist in the target schema and prepares reusable
 * select, delete and insert statements on them, which other code fetches through the getters.
 * Callers see every failure as a bare KHDException, with the underlying cause reported only
 * through DetailTrace.
 */
package com.ibm.itm.khd.mig;

import com.ibm.itm.khd.mig.common.DataProduct;
import com.ibm.itm.khd.mig.common.DataTable;
import com.ibm.itm.khd.mig.common.DetailTrace;
import com.ibm.itm.khd.mig.common.KHDException;
import com.ibm.itm.khd.mig.common.KHDFilePathTool;
import com.ibm.itm.khd.mig.db.SQLCreate;
import com.ibm.itm.khd.mig.db.SQLDelete;
import com.ibm.itm.khd.mig.db.SQLInsert;
import com.ibm.itm.khd.mig.db.SQLSelect;
import com.ibm.itm.khd.mig.db.WHConnection;
import com.ibm.itm.khd.mig.db.WHDriverManager;
import com.ibm.itm.khd.mig.db.WHPreparedStatement;
import com.ibm.itm.khd.mig.hist.HistConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The <code>MigProduct</code> class is a WareHouse Data Product
 * Tool.
 */
public class MigProduct extends DataProduct
{
    private static final String IBMCopyright =
        "\nLicensed Materials - Property of Example Corp\n" + "5724-C04\n" + "Copyright Example Corp. 2005 All Rights Reserved\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Corp.\n";

    /**
     * Both CNP fields start as empty strings rather than null, so their getters return "" until a
     * setter has run.
     */
    private String CNPServerHost = "";
    private String CNPServerPort = "";
    /**
     * commitRate and rowSkipped start at zero; this class only reads and writes them through their
     * accessors, never in its own logic.
     */
    private int commitRate = 0;
    private int rowSkipped = 0;
    /**
     * Created in getParameters under the name "mgr1"; both the source and the target connection
     * are obtained from this one manager.
     */
    private WHDriverManager whDriverManager;
    private WHConnection whCon;
    /**
     * Stored by getParameters right after the connection opens; nothing in this class reads it
     * back except through the getter.
     */
    private WHConnection sourceDatabaseConnection;
    private String sourceJDBCDriver;
    /**
     * Keeps the URL exactly as configured; the copy with the selectMethod suffix is a local in
     * getParameters used only to connect, so print shows the URL without that suffix.
     */
    private String sourceURL;
    private String sourceDatabaseSchema;
    private String sourceDatabaseUser;
    private String sourceDatabasePassword;
    /**
     * The four length fields stay zero until getParameters queries them from the open connections
     * through the reader.
     */
    private int sourceTableMaxLength;
    private int sourceColumnMaxLength;
    private String sourceDbVendor;
    /**
     * setupStatusTables runs all of its DDL and statement preparation on this connection, so it
     * must be set before that method is called.
     */
    private WHConnection targetDatabaseConnection;
    private String targetJDBCDriver;
    private String targetURL;
    private String targetDatabaseSchema;
    private String targetDatabaseUser;
    private String targetDatabasePassword;
    private int targetTableMaxLength;
    private int targetColumnMaxLength;
    private String targetDbVendor;

    /**
     * These constants serve both as the DataTable names and as the uppercase values matched
     * against target table names, so they must stay uppercase for the existence check to find
     * anything.
     */
    private static final String WHIDTABLE = "WAREHOUSEID";
    private static final String WHMIGLOGTABLE = "WAREHOUSEMIGLOG";

    // DB2 support
    private boolean targetDB2Database = false;
    // Oracle support
    private boolean targetOracleDatabase = false;
    // MSSQL support
    private boolean targetMSSQLDatabase = false;
    /**
     * Like the target flags, this is only ever set to true here, by a substring match on the URL,
     * and never reset.
     */
    private boolean srcMSSQLDatabase = false;
    /**
     * Appended to a Microsoft SQL Server URL as ";selectMethod=cursor;" before the connection is
     * opened.
     */
    private final String selectMethod = "cursor";

    /**
     * The six statements are prepared on the target connection by setupStatusTables and stay null
     * until that method reaches them.
     */
    private WHPreparedStatement idSelectStmt1;
    private WHPreparedStatement idSelectStmt2;
    private WHPreparedStatement idDeleteStmt1;
    private WHPreparedStatement idDeleteStmt2;
    private WHPreparedStatement idInsertStmt1;
    private WHPreparedStatement migLogInsertStmt1;

    /**
     * Both DataTables are rebuilt on every setupStatusTables call and carry the target schema
     * name.
     */
    private DataTable whIdTable;
    private DataTable whMigLogTable;
    /**
     * srcDatabaseTables and trgDatabaseTables start null and are created on the first add;
     * targetTables is only stored and returned.
     */
    private List targetTables;
    private List srcDatabaseTables;
    private List trgDatabaseTables;

    private HistConfig histConfig;

    /**
     * Trace level handed to DetailTrace when deciding whether detail and flow tracing are on.
     */
    private static final int dtLevel = 1;
    /**
     * detail and flow are static, so each constructor call refreshes them for every instance from
     * the current DetailTrace settings.
     */
    private static boolean detail = false;
    private static boolean flow = false;

    public MigProduct()
    {
        // Tracing switches are read once here; a change in DetailTrace settings later has no
        // effect until another MigProduct is constructed.
        detail = DetailTrace.isDetail(dtLevel);
        flow = DetailTrace.isFlow(dtLevel);
    }

    /**
     * Get the commit rate
     */
    public int getCommitRate()
    {
        return commitRate;
    }

    /**
     * Set the commit rate
     */
    public void setCommitRate(int commitRate)
    {
        this.commitRate = commitRate;
    }

    /**
     * Get server host name for CNP control 
     */
    public String getCNPServerHost()
    {
        return CNPServerHost;
    }

    /**
     * Set server host name for CNP control 
     */
    public void setCNPServerHost(String CNPServerHost)
    {
        this.CNPServerHost = CNPServerHost;
    }

    /**
     * Get server port number for CNP control 
     */
    public String getCNPServerPort()
    {
        return CNPServerPort;
    }

    /**
     * Set server port number for CNP control 
     */
    public void setCNPServerPort(String CNPServerPort)
    {
        this.CNPServerPort = CNPServerPort;
    }

    public HistConfig getHistConfig()
    {
        return histConfig;
    }

    public void setHistConfig(HistConfig histConfig)
    {
        this.histConfig = histConfig;
    }

    public WHPreparedStatement getIdDeleteStmt1()
    {
        return idDeleteStmt1;
    }

    public void setIdDeleteStmt1(WHPreparedStatement idDeleteStmt1)
    {
        this.idDeleteStmt1 = idDeleteStmt1;
    }

    public WHPreparedStatement getIdDeleteStmt2()
    {
        return idDeleteStmt2;
    }

    public void setIdDeleteStmt2(WHPreparedStatement idDeleteStmt2)
    {
        this.idDeleteStmt2 = idDeleteStmt2;
    }

    public WHPreparedStatement getIdInsertStmt1()
    {
        return idInsertStmt1;
    }

    public void setIdInsertStmt1(WHPreparedStatement idInsertStmt1)
    {
        this.idInsertStmt1 = idInsertStmt1;
    }

    public WHPreparedStatement getIdSelectStmt1()
    {
        return idSelectStmt1;
    }

    public void setIdSelectStmt1(WHPreparedStatement idSelectStmt1)
    {
        this.idSelectStmt1 = idSelectStmt1;
    }

    public WHPreparedStatement getIdSelectStmt2()
    {
        return idSelectStmt2;
    }

    public void setIdSelectStmt2(WHPreparedStatement idSelectStmt2)
    {
        this.idSelectStmt2 = idSelectStmt2;
    }

    public int getSourceColumnMaxLength()
    {
        return sourceColumnMaxLength;
    }

    public void setSourceColumnMaxLength(int sourceColumnMaxLength)
    {
        this.sourceColumnMaxLength = sourceColumnMaxLength;
    }

    public WHConnection getSourceDatabaseConnection()
    {
        return sourceDatabaseConnection;
    }

    public void setSourceDatabaseConnection(WHConnection sourceDatabaseConnection)
    {
        this.sourceDatabaseConnection = sourceDatabaseConnection;
    }

    public String getSourceDatabasePassword()
    {
        return sourceDatabasePassword;
    }

    public void setSourceDatabasePassword(String sourceDatabasePassword)
    {
        this.sourceDatabasePassword = sourceDatabasePassword;
    }

    public String getSourceDatabaseSchema()
    {
        return sourceDatabaseSchema;
    }

    public void setSourceDatabaseSchema(String sourceDatabaseSchema)
    {
        this.sourceDatabaseSchema = sourceDatabaseSchema;
    }

    public String getSourceDatabaseUser()
    {
        return sourceDatabaseUser;
    }

    public void setSourceDatabaseUser(String sourceDatabaseUser)
    {
        this.sourceDatabaseUser = sourceDatabaseUser;
    }

    public String getSourceDbVendor()
    {
        return sourceDbVendor;
    }

    public void setSourceDbVendor(String sourceDbVendor)
    {
        this.sourceDbVendor = sourceDbVendor;
    }

    public String getSourceJDBCDriver()
    {
        return sourceJDBCDriver;
    }

    public void setSourceJDBCDriver(String sourceJDBCDriver)
    {
        this.sourceJDBCDriver = sourceJDBCDriver;
    }

    public int getSourceTableMaxLength()
    {
        return sourceTableMaxLength;
    }

    public void setSourceTableMaxLength(int sourceTableMaxLength)
    {
        this.sourceTableMaxLength = sourceTableMaxLength;
    }

    public String getSourceURL()
    {
        return sourceURL;
    }

    public void setSourceURL(String sourceURL)
    {
        this.sourceURL = sourceURL;
    }

    public List getSrcDatabaseTables()
    {
        return srcDatabaseTables;
    }

    /**
     * The list is created on the first call, so getSrcDatabaseTables returns null until a table
     * has been added; duplicates are not checked and are appended again.
     */
    public void addSrcDatabaseTable(SrcDatabaseTable t)
    {
        if (srcDatabaseTables == null)
        {
            srcDatabaseTables = new ArrayList();
        }
        srcDatabaseTables.add(t);
    }

    public int getTargetColumnMaxLength()
    {
        return targetColumnMaxLength;
    }

    public void setTargetColumnMaxLength(int targetColumnMaxLength)
    {
        this.targetColumnMaxLength = targetColumnMaxLength;
    }

    public WHConnection getTargetDatabaseConnection()
    {
        return targetDatabaseConnection;
    }

    public void setTargetDatabaseConnection(WHConnection targetDatabaseConnection)
    {
        this.targetDatabaseConnection = targetDatabaseConnection;
    }

    public String getTargetDatabasePassword()
    {
        return targetDatabasePassword;
    }

    public void setTargetDatabasePassword(String targetDatabasePassword)
    {
        this.targetDatabasePassword = targetDatabasePassword;
    }

    public String getTargetDatabaseSchema()
    {
        return targetDatabaseSchema;
    }

    public void setTargetDatabaseSchema(String targetDatabaseSchema)
    {
        this.targetDatabaseSchema = targetDatabaseSchema;
    }

    public String getTargetDatabaseUser()
    {
        return targetDatabaseUser;
    }

    public void setTargetDatabaseUser(String targetDatabaseUser)
    {
        this.targetDatabaseUser = targetDatabaseUser;
    }

    public String getTargetDbVendor()
    {
        return targetDbVendor;
    }

    public void setTargetDbVendor(String targetDbVendor)
    {
        this.targetDbVendor = targetDbVendor;
    }

    public String getTargetJDBCDriver()
    {
        return targetJDBCDriver;
    }

    public void setTargetJDBCDriver(String targetJDBCDriver)
    {
        this.targetJDBCDriver = targetJDBCDriver;
    }

    public int getTargetTableMaxLength()
    {
        return targetTableMaxLength;
    }

    public void setTargetTableMaxLength(int targetTableMaxLength)
    {
        this.targetTableMaxLength = targetTableMaxLength;
    }

    public List getTargetTables()
    {
        return targetTables;
    }

    public void setTargetTables(List targetTables)
    {
        this.targetTables = targetTables;
    }

    public String getTargetURL()
    {
        return targetURL;
    }

    public void setTargetURL(String targetURL)
    {
        this.targetURL = targetURL;
    }

    public List getTrgDatabaseTables()
    {
        return trgDatabaseTables;
    }

    /**
     * Replaces the whole list, null included; a later addTrgDatabaseTable on a null list starts a
     * fresh one.
     */
    public void setTrgDatabaseTables(List lst)
    {
        trgDatabaseTables = lst;
    }

    public WHConnection getWhCon()
    {
        return whCon;
    }

    public void setWhCon(WHConnection whCon)
    {
        this.whCon = whCon;
    }

    public WHDriverManager getWhDriverManager()
    {
        return whDriverManager;
    }

    public void setWhDriverManager(WHDriverManager whDriverManager)
    {
        this.whDriverManager = whDriverManager;
    }

    public DataTable getWhIdTable()
    {
        return whIdTable;
    }

    public void setWhIdTable(DataTable whIdTable)
    {
        this.whIdTable = whIdTable;
    }

    public WHPreparedStatement getMigLogInsertStmt1()
    {
        return migLogInsertStmt1;
    }

    public void setMigLogInsertStmt1(WHPreparedStatement migLogInsertStmt1)
    {
        this.migLogInsertStmt1 = migLogInsertStmt1;
    }

    public DataTable getWhMigLogTable()
    {
        return whMigLogTable;
    }

    public void setWhMigLogTable(DataTable whMigLogTable)
    {
        this.whMigLogTable = whMigLogTable;
    }

    public boolean isTargetDB2Database()
    {
        return targetDB2Database;
    }

    public void setTargetDB2Database(boolean targetDB2Database)
    {
        this.targetDB2Database = targetDB2Database;
    }

    public boolean isTargetMSSQLDatabase()
    {
        return targetMSSQLDatabase;
    }

    public void setTargetMSSQLDatabase(boolean targetMSSQLDatabase)
    {
        this.targetMSSQLDatabase = targetMSSQLDatabase;
    }

    public boolean isSrcMSSQLDatabase()
    {
        return srcMSSQLDatabase;
    }

    public void setSrcMSSQLDatabase(boolean srcMSSQLDatabase)
    {
        this.srcMSSQLDatabase = srcMSSQLDatabase;
    }

    public boolean isTargetOracleDatabase()
    {
        return targetOracleDatabase;
    }

    public void setTargetOracleDatabase(boolean targetOracleDatabase)
    {
        this.targetOracleDatabase = targetOracleDatabase;
    }

    public int getRowSkipped()
    {
        return rowSkipped;
    }

    public void setRowSkipped(int rowSkipped)
    {
        this.rowSkipped = rowSkipped;
    }

    /**
     * Same lazy creation as the source list; a null list means no target table has been added,
     * which setupStatusTables treats as both status tables missing.
     */
    public void addTrgDatabaseTable(TrgDatabaseTable t)
    {
        if (trgDatabaseTables == null)
        {
            trgDatabaseTables = new ArrayList();
        }
        trgDatabaseTables.add(t);
    }

    /**
     * Setup the product instance from product specific .cfg file
     * 
     * @param product_code the product code
     * @param work_dir the KHD work directory
     * @exception KHDException thrown for all detected errors
     */

    public void setup(String product_code, String work_dir) throws KHDException
    {
        if (flow) DetailTrace.entry();

        // Stored first because getParameters reads both values back through getProductCode and
        // getWorkDir to locate the .cfg file.
        setProductCode(product_code);
        setWorkDir(work_dir);

        try
        {
            // All configuration, connection and status-table work happens inside this call; setup
            // itself only adds tracing and exception wrapping.
            getParameters();

            prt("Parameters read");
            if (detail) DetailTrace.detail("Parameters read");
        }
        catch (KHDException e)
        {
            // getParameters has already traced its own message, so this adds a setup-level line
            // and throws a new KHDException that does not carry the original.
            DetailTrace.error("Failed to execute setup.");

            throw new KHDException();
        }
        catch (Exception e)
        {
            // Any uncaught exception is a problem
            DetailTrace.firstError(e);

            // Any other exception, such as a runtime error, is traced with its details first and
            // then turned into the same bare KHDException.
            throw new KHDException();
        }

        // Exit is traced only on success; both catch paths leave without an exit trace.
        if (flow) DetailTrace.exit();
    }

    /**
     * Order matters: the file must be read before URLs are inspected, connections must be open
     * before tables and limits are fetched, and the status tables must exist before HistConfig is
     * built.
     */
    public void getParameters() throws KHDException
    {
        MigProductReader wh_reader = null;

        if (flow) DetailTrace.entry();

        try
        {
            //------------------------------------
            // get product data ready from file...
            //------------------------------------

            String product_code = getProductCode();

            String work_dir = getWorkDir();
            // The .cfg path is the environment directory and the file name joined by plain
            // concatenation, with nothing inserted between them.
            String prod_env_dir = KHDFilePathTool.getEnvFileDir(work_dir, product_code);
            String envFile_name = KHDFilePathTool.getEnvFileName(product_code);
            String cfgfilename = prod_env_dir + envFile_name;

            prt("Product cfgfilename :(" + cfgfilename + ")");

            // The reader is given this object, and the getters read right after getConfigData see
            // whatever it stored during that call.
            wh_reader = new MigProductReader(this);

            wh_reader.getConfigData(cfgfilename);

            //
            // Setup source database connection
            //
            // Save source JDBC driver name
            String sourceJDBCDriver = getSourceJDBCDriver();

            // Save source URL
            String sourceURL = getSourceURL();

            // Save source user name
            String sourceDatabaseUser = getSourceDatabaseUser();

            // Save source password 
            String sourceDatabasePassword = getSourceDatabasePassword();

            //source MSSql Database
            if (sourceURL.indexOf("microsoft") >= 0)
            {
                setSrcMSSQLDatabase(true);
            }

            if (isSrcMSSQLDatabase())
            {
                // Add the "selectMethod=cursor" parameter to the source URL
                sourceURL += ";selectMethod=" + selectMethod + ";";
            }

            //
            // Setup target database connection
            //
            // Save the name of the target JDBC driver
            String targetJDBCDriver = getTargetJDBCDriver();

            // Save the target URL
            String targetURL = getTargetURL();

            // DB2 support
            if (targetURL.indexOf("db2") >= 0)
            {
                // The three vendor tests are independent, so a URL containing more than one
                // keyword sets more than one flag.
                setTargetDB2Database(true);
            }

            // Oracle support
            if (targetURL.indexOf("oracle") >= 0)
            {
                setTargetOracleDatabase(true);
            }

            // MSSQL support
            if (targetURL.indexOf("microsoft") >= 0)
            {
                setTargetMSSQLDatabase(true);
            }

            // The target URL gets the same suffix. The schema is then uppercased for DB2 or Oracle
            // targets; a null schema there raises an exception that the generic catch turns into a
            // KHDException.
            if (isTargetMSSQLDatabase())
            {
                // Add the "selectMethod=cursor" parameter to the target URL
                targetURL += ";selectMethod=" + selectMethod + ";";
            }

            // Save the target schema name
            if (isTargetDB2Database() || isTargetOracleDatabase())
            {
                // The schema name is uppercased for a DB2 or Oracle target.
                setTargetDatabaseSchema(getTargetDatabaseSchema().toUpperCase());
            }

            // Save the target user id
            String targetDatabaseUser = getTargetDatabaseUser();

            // Save the target password 
            String targetDatabasePassword = getTargetDatabasePassword();

            //
            // Setup the database connections
            //
            setWhDriverManager(new WHDriverManager("mgr1"));

            // The manager is stored before use so that other code can later reach it through
            // getWhDriverManager.
            WHDriverManager wm = getWhDriverManager();

            // The source opens first; if the target connection then fails, the source connection
            // has already been obtained and the exception ends the setup.
            WHConnection srcCon = wm.getConnection("SrcCon", sourceJDBCDriver, sourceURL, sourceDatabaseUser, sourceDatabasePassword);

            setSourceDatabaseConnection(srcCon);

            WHConnection trgCon = wm.getConnection("TrgCon", targetJDBCDriver, targetURL, targetDatabaseUser, targetDatabasePassword);

            // Must be stored here because setupStatusTables fetches the target connection through
            // the getter rather than taking it as a parameter.
            setTargetDatabaseConnection(trgCon);

            //
            // Fetch source database tables
            //
            wh_reader.getSourceDatabaseTables();

            //
            // Fetch target database tables
            //
            wh_reader.getTargetDatabaseTables();

            //
            // Obtain table and column length data from the source and target 
            // databases
            //
            setSourceTableMaxLength(wh_reader.getTableMaxLength(srcCon));
            // The limits are queried only after the table lists have been fetched; each database
            // is asked separately, so the source and target values may differ.
            setSourceColumnMaxLength(wh_reader.getColumnMaxLength(srcCon));
            setSourceDbVendor(wh_reader.getDbVendor(srcCon));

            // The target limits come from trgCon, the connection opened with the possibly suffixed
            // target URL.
            setTargetTableMaxLength(wh_reader.getTableMaxLength(trgCon));
            setTargetColumnMaxLength(wh_reader.getColumnMaxLength(trgCon));
            setTargetDbVendor(wh_reader.getDbVendor(trgCon));

            //
            // Setup status tables
            //
            setupStatusTables();

            //
            // Print product
            //

            if (detail) DetailTrace.detail("KHDMigProduct: \n " + this.print());

            // Obtain configuration parameters for history
            HistConfig hc = new HistConfig(this);
            // HistConfig is given this product after the status tables and prepared statements are
            // in place, and it is stored before run so that it is already reachable if run fails.
            setHistConfig(hc);
            // A KHDException from run is reported with the generic "Failed to get parameters"
            // message below.
            hc.run();

            // Set the affinity
            setAffinity("00000000000000000000G0000000000000000000000");
        }
        catch (KHDException e)
        {
            // A KHDException from the reader, the connections or setupStatusTables lands here; the
            // original is traced at its source and not chained.
            DetailTrace.error("Failed to get parameters.");

            throw new KHDException();
        }
        catch (Exception e)
        {
            // Any uncaught exception is a problem
            DetailTrace.firstError(e);

            // Non-KHD exceptions, including null values met while inspecting URLs or the schema,
            // are traced with firstError and rethrown as a KHDException.
            throw new KHDException();
        }

        // Reached only when every step above succeeded.
        if (flow) DetailTrace.exit();
    }

    // Create the target status tables if they do not exist and prepare
    // the statements that use them.

    public void setupStatusTables() throws KHDException
    {
        // One variable is reused for each statement; every prepared statement is handed to its
        // setter before the variable is overwritten.
        WHPreparedStatement s;

        if (flow) DetailTrace.entry();

        try
        {
            //
            // Get target metadata instance
            //
            WHConnection trgCon = getTargetDatabaseConnection();

            // The metadata object is requested under the name "TrgMetadata"; its return value is
            // not kept here.
            trgCon.getMetaData("TrgMetadata");

            //
            // Setup required tables
            //
            String targetDatabaseSchema = getTargetDatabaseSchema();
            // This value was already uppercased for DB2 and Oracle targets in getParameters.
            if (detail) DetailTrace.detail("target database schema is : " + targetDatabaseSchema);

            // Setup the WAREHOUSEID table in the target
            whIdTable = new DataTable(WHIDTABLE, "WAREHOUSEID");
            // Both status tables are tied to the target schema, so creating and preparing
            // statements on them happens within that schema name.
            whIdTable.setSchemaName(targetDatabaseSchema);

            // Setup the WAREHOUSEMIGLOG table in the target
            whMigLogTable = new DataTable(WHMIGLOGTABLE, "WAREHOUSEMIGLOG");
            whMigLogTable.setSchemaName(targetDatabaseSchema);

            // The int flags only ever hold 0 (not found) or 1 (found).
            int whIdTableExists = 0;
            int whMigLogTableExists = 0;

            //
            // If there are no target tables then create both the WAREHOUSEID
            // and WAREHOUSEMIGLOG tables and continue
            //
            List trgTables = getTrgDatabaseTables();

            // With a null list both flags stay 0, so both tables are created; an empty list has
            // the same effect through the loop running zero times.
            if (trgTables != null)
            {
                //
                // Check to see if the WAREHOUSEID and WAREHOUSEMIGLOG tables already exist
                //
                for (int i = 0; i < trgTables.size(); i++)
                {

                    TrgDatabaseTable dt = (TrgDatabaseTable) trgTables.get(i);

                    // Compare the table names in uppercase
                    String tableName = dt.getTableName().toUpperCase();

                    // Names are uppercased before comparing, so "warehouseid" or "WarehouseId"
                    // both match WAREHOUSEID; a repeated match simply sets the flag to 1 again.
                    if (tableName.equals(WHIDTABLE))
                    {
                        if (detail) DetailTrace.detail("MATCH for WAREHOUSEID table");
                        // A match means the CREATE below is skipped; the existing table's column
                        // layout is not checked.
                        whIdTableExists = 1;
                    }
                    else if (tableName.equals(WHMIGLOGTABLE))
                    {
                        if (detail) DetailTrace.detail("MATCH for WAREHOUSEMIGLOG table");
                        whMigLogTableExists = 1;
                    }
                }
            }

            //
            // Create the WAREHOUSEID table
            //
            if (whIdTableExists == 0)
            {
                // WAREHOUSEID rows hold a record type, a short table name, an object name, a short
                // column name and an attribute name, all as fixed-width CHAR columns.
                SQLCreate sc = new SQLCreate("warehouseid.Cre1", whIdTable);
                sc.addCreatePart("RECTYPE", "CHAR(3)");
                sc.addCreatePart("TABLENAME", "CHAR(10)");
                sc.addCreatePart("OBJECTNAME", "CHAR(64)");
                sc.addCreatePart("COLUMNNAME", "CHAR(10)");
                sc.addCreatePart("ATTRNAME", "CHAR(64)");
                // setupSQL is called after every column part is added and before the statement is
                // prepared, so the generated SQL includes all five columns.
                sc.setupSQL();

                // Printed before execution, so the trace shows the CREATE even when running it
                // fails.
                if (detail) DetailTrace.detail("Create WAREHOUSEID table: " + sc.print());

                if (sc != null)
                {
                    // Create the table
                    s = trgCon.prepareStatement(sc);
                    // The CREATE runs at once, before any statement below is prepared against this
                    // table.
                    s.executeUpdate();
                }
            }

            //
            // Create the WAREHOUSEMIGLOG table
            //
            if (whMigLogTableExists == 0)
            {
                // WAREHOUSEMIGLOG stores the table name and export time as CHAR(32) text and the
                // row count and elapsed time as INTEGER.
                SQLCreate sc = new SQLCreate("warehouseMigLog.Cre1", whMigLogTable);
                sc.addCreatePart("TABLENAME", "CHAR(32)");
                sc.addCreatePart("EXPORTTIME", "CHAR(32)");
                sc.addCreatePart("NUMBERROWS", "INTEGER");
                sc.addCreatePart("ELAPSEDTIME", "INTEGER");
                sc.setupSQL();

                if (detail) DetailTrace.detail("Create WAREHOUSEMIGLOG table: " + sc.print());

                if (sc != null)
                {
                    // Create the table
                    s = trgCon.prepareStatement(sc);
                    // Runs only when the table was not found in the target table list.
                    s.executeUpdate();
                }

            }

            //
            // The following SQL statements are prepared for reuse
            //
            // WAREHOUSEID table
            //
            // Select table names by record type and object name
            SQLSelect ss1 = new SQLSelect("id.Sel1", whIdTable);
            // id.Sel1 returns TABLENAME for rows that match both RECTYPE and OBJECTNAME; its where
            // parts are added in that order.
            ss1.addSelectPart("TABLENAME");
            ss1.addWherePart("RECTYPE");
            ss1.addWherePart("OBJECTNAME");
            ss1.setupSQL();

            s = trgCon.prepareStatement(ss1);
            // The statement is kept open for reuse through getIdSelectStmt1 instead of being
            // prepared again for each lookup.
            setIdSelectStmt1(s);

            // Select column names by record type, object name and attribute name
            SQLSelect ss2 = new SQLSelect("id.Sel2", whIdTable);
            // id.Sel2 narrows the lookup further with ATTRNAME and returns COLUMNNAME instead of
            // TABLENAME.
            ss2.addSelectPart("COLUMNNAME");
            ss2.addWherePart("RECTYPE");
            ss2.addWherePart("OBJECTNAME");
            ss2.addWherePart("ATTRNAME");
            ss2.setupSQL();

            s = trgCon.prepareStatement(ss2);
            setIdSelectStmt2(s);

            // Delete rows from WAREHOUSEID table
            SQLDelete sd1 = new SQLDelete("id.Del1", whIdTable);
            // id.Del1 removes every row of an object for a record type, whatever its attributes.
            sd1.addWherePart("RECTYPE");
            sd1.addWherePart("OBJECTNAME");
            sd1.setupSQL();

            s = trgCon.prepareStatement(sd1);
            setIdDeleteStmt1(s);

            // Delete rows from WAREHOUSEID table by attribute
            SQLDelete sd2 = new SQLDelete("id.Del2", whIdTable);
            // id.Del2 adds ATTRNAME, so it removes only one attribute's rows for the object.
            sd2.addWherePart("RECTYPE");
            sd2.addWherePart("OBJECTNAME");
            sd2.addWherePart("ATTRNAME");
            sd2.setupSQL();

            s = trgCon.prepareStatement(sd2);
            setIdDeleteStmt2(s);

            // Insert into WAREHOUSEID table
            SQLInsert si1 = new SQLInsert("id.Ins1", whIdTable);
            // The insert lists all five WAREHOUSEID columns in the same order as the CREATE above.
            si1.addInsertPart("RECTYPE");
            si1.addInsertPart("TABLENAME");
            si1.addInsertPart("OBJECTNAME");
            si1.addInsertPart("COLUMNNAME");
            si1.addInsertPart("ATTRNAME");
            si1.setupSQL();

            s = trgCon.prepareStatement(si1);
            setIdInsertStmt1(s);

            //
            // WAREHOUSEMIGLOG table
            //
            // Insert into the WAREHOUSEMIGLOG
            SQLInsert si2 = new SQLInsert("migLog.Ins1", whMigLogTable);
            // The log insert lists the four WAREHOUSEMIGLOG columns in the same order as its
            // CREATE.
            si2.addInsertPart("TABLENAME");
            si2.addInsertPart("EXPORTTIME");
            si2.addInsertPart("NUMBERROWS");
            si2.addInsertPart("ELAPSEDTIME");
            si2.setupSQL();

            s = trgCon.prepareStatement(si2);
            // If a prepare fails partway, the statements set before it stay stored and the later
            // ones stay null.
            setMigLogInsertStmt1(s);

        }
        catch (KHDException e)
        {
            // Any KHDException from the work above is reported with this message and replaced by a
            // fresh one.
            DetailTrace.error("Failed to setup status tables.");

            throw new KHDException();
        }
        catch (Exception e)
        {
            // Any uncaught exception is a problem
            DetailTrace.firstError(e);

            // Exceptions that are not KHDException are traced with firstError before being
            // replaced.
            throw new KHDException();
        }

        if (flow) DetailTrace.exit();
    }

    /**
     * Builds a multi-line text dump of the product for detail tracing; it reads the fields
     * directly, so URLs appear without any selectMethod suffix.
     */
    public String print()
    {
        String s = "";

        // The parent's print output comes first, followed by the connection settings of this
        // class.
        s = "\n  parent data product     : " + super.print();
        s += "\n  sourceJDBCDriver        : " + sourceJDBCDriver + "\n  sourceURL               : " + sourceURL;
        s += "\n  sourceDatabaseSchema    : " + sourceDatabaseSchema;
        s += "\n  sourceDatabaseUser      : " + sourceDatabaseUser;
        // Both passwords are replaced by a fixed mask whatever their value, null included.
        s += "\n  sourceDatabasePassword  : " + "********";
        s += "\n  targetJDBCDriver        : " + targetJDBCDriver;
        s += "\n  targetURL               : " + targetURL;
        s += "\n  targetDatabaseSchema    : " + targetDatabaseSchema;
        s += "\n  targetDatabaseUser      : " + targetDatabaseUser;
        s += "\n  targetDatabasePassword  : " + "********";

        // A null list prints a single NULL line, while an empty list prints only the section
        // header.
        if (srcDatabaseTables != null)
        {
            s += "\n\n  SOURCE DATABASE TABLES    : ";

            for (int i = 0; i < srcDatabaseTables.size(); i++)
            {
                SrcDatabaseTable t = (SrcDatabaseTable) srcDatabaseTables.get(i);

                // Entries are numbered from 0 in list order, followed by each table's own print
                // output.
                s += "\n\n  source database Table  entry : " + i + " \n";
                s += t.print();
            }
        }
        else
        {
            s += "\n  source database Table   : NULL";
        }

        if (trgDatabaseTables != null)
        {
            s += "\n\n  TARGET DATABASE TABLES    : ";

            for (int i = 0; i < trgDatabaseTables.size(); i++)
            {
                TrgDatabaseTable t = (TrgDatabaseTable) trgDatabaseTables.get(i);

                s += "\n\n  target database Table  entry : " + i + " \n";
                s += t.print();
            }
        }
        else
        {
            s += "\n  target database Table   : NULL";
        }

        return (s);
    }

    /**
     * Writes to standard output every time, whatever the trace settings, with a "MigProduct:"
     * prefix and an indented second line.
     */
    public static void prt(String s)
    {
        System.out.println("MigProduct:\n  " + s);
    }
}
