/*
 * Fills a MigProduct from two sources: its .cfg properties file, then the JDBC metadata of its
 * source and target connections. getConfigData has to come first, since the table readers take
 * their schema names from what it stored. Both table readers share getTableNames, which lists the
 * ordinary tables of one schema. The source reader then attaches columns to those tables in a
 * single getColumns pass. The name-length and vendor readers go through readMetaData, which, like
 * every failure path here, traces the error once and throws a bare KHDException.
 */
package com.ibm.itm.khd.mig;

import com.ibm.itm.khd.mig.common.DataType;
import com.ibm.itm.khd.mig.common.DetailTrace;
import com.ibm.itm.khd.mig.common.KHDException;
import com.ibm.itm.khd.mig.db.WHConnection;

import java.io.FileInputStream;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The <code>MigProductReader</code> class reads a MigProduct's parameters from its .cfg file and
 * its tables, name-length limits and vendor from the databases' metadata.
 */
public class MigProductReader
{
    private MigProduct product;

    private static final int dtLevel = 1;
    /**
     * Static, so each construction resets it for every reader from the khd.trace level; it is on
     * at level 1 and above.
     */
    private static boolean detail = false;

    public MigProductReader(MigProduct product)
    {
        this.product = product;
        detail = DetailTrace.isDetail(dtLevel);
    }

    /**
     * Read the .cfg file, a properties file keyed by the product's property names. A missing
     * string reads as "", a missing number as 0.
     */
    public void getConfigData(String cfgfilename) throws KHDException
    {
        try (FileInputStream in = new FileInputStream(cfgfilename))
        {
            Properties p = new Properties();
            p.load(in);

            // The value is trimmed before parsing, so "commitRate= 500 " reads as 500. A
            // non-numeric value throws NumberFormatException, which is caught below.
            product.setCommitRate(Integer.parseInt(p.getProperty("commitRate", "0").trim()));
            product.setRowSkipped(Integer.parseInt(p.getProperty("rowSkipped", "0").trim()));
            product.setSourceJDBCDriver(p.getProperty("sourceJDBCDriver", ""));
            product.setSourceURL(p.getProperty("sourceURL", ""));
            product.setSourceDatabaseSchema(p.getProperty("sourceDatabaseSchema", ""));
            product.setSourceDatabaseUser(p.getProperty("sourceDatabaseUser", ""));
            product.setSourceDatabasePassword(p.getProperty("sourceDatabasePassword", ""));
            product.setTargetJDBCDriver(p.getProperty("targetJDBCDriver", ""));
            product.setTargetURL(p.getProperty("targetURL", ""));
            product.setTargetDatabaseSchema(p.getProperty("targetDatabaseSchema", ""));
            product.setTargetDatabaseUser(p.getProperty("targetDatabaseUser", ""));
            product.setTargetDatabasePassword(p.getProperty("targetDatabasePassword", ""));
            product.setCNPServerHost(p.getProperty("CNPServerHost", ""));
            product.setCNPServerPort(p.getProperty("CNPServerPort", ""));
        }
        catch (Exception e)
        {
            // Any failure, such as a missing file or a bad number, is traced with its stack and
            // surfaces as KHDException. Setters already called before the failure keep their
            // values.
            DetailTrace.firstError(e);

            throw new KHDException();
        }
    }

    /**
     * Add a SrcDatabaseTable, with its columns, for each table of the source schema
     */
    public void getSourceDatabaseTables() throws KHDException
    {
        String schema = product.getSourceDatabaseSchema();

        try
        {
            DatabaseMetaData md = product.getSourceDatabaseConnection().getMetaData("SrcMetadata");
            // Keyed by table name, so the single column scan below can route each column row to
            // its table.
            Map tables = new HashMap();

            for (String tableName : getTableNames(md, schema))
            {
                SrcDatabaseTable t = new SrcDatabaseTable(tableName, schema);
                tables.put(tableName, t);
                product.addSrcDatabaseTable(t);
            }

            // One getColumns call covers the whole schema rather than one call per table. Rows for
            // objects that are not in the map, such as views that getTableNames left out, are
            // dropped by the null check.
            try (ResultSet rs = md.getColumns(null, schema, "%", "%"))
            {
                while (rs.next())
                {
                    SrcDatabaseTable t = (SrcDatabaseTable) tables.get(rs.getString("TABLE_NAME"));
                    if (t != null)
                    {
                        // COLUMN_SIZE and DECIMAL_DIGITS become length and scale; getInt returns 0
                        // when either is SQL NULL.
                        t.addDataColumn(new SrcDatabaseColumn(rs.getString("COLUMN_NAME"), new DataType(rs.getString("TYPE_NAME")), rs.getInt("COLUMN_SIZE"), rs.getInt("DECIMAL_DIGITS")));
                    }
                }
            }
        }
        catch (Exception e)
        {
            DetailTrace.firstError(e);

            throw new KHDException();
        }
    }

    /**
     * Add a TrgDatabaseTable for each table of the target schema
     */
    public void getTargetDatabaseTables() throws KHDException
    {
        String schema = product.getTargetDatabaseSchema();

        try
        {
            // Target tables are registered by name only; no columns are read for them.
            for (String tableName : getTableNames(product.getTargetDatabaseConnection().getMetaData("TrgMetadata"), schema))
            {
                product.addTrgDatabaseTable(new TrgDatabaseTable(tableName, schema));
            }
        }
        catch (Exception e)
        {
            DetailTrace.firstError(e);

            throw new KHDException();
        }
    }

    private List<String> getTableNames(DatabaseMetaData md, String schema) throws Exception
    {
        List<String> names = new ArrayList<>();

        // Both type names are requested because drivers differ in what they call an ordinary
        // table. The "%" pattern matches every table name in the schema.
        try (ResultSet rs = md.getTables(null, schema, "%", new String[] {"TABLE", "BASE TABLE"}))
        {
            while (rs.next())
            {
                names.add(rs.getString("TABLE_NAME"));
            }
        }
        if (detail) DetailTrace.detail("Tables of schema " + schema + ": " + names);

        return names;
    }

    public int getTableMaxLength(WHConnection c) throws KHDException
    {
        // The method reference boxes the int result into an Integer, so the cast back is exact.
        return ((Integer) readMetaData(c, DatabaseMetaData::getMaxTableNameLength)).intValue();
    }

    public int getColumnMaxLength(WHConnection c) throws KHDException
    {
        return ((Integer) readMetaData(c, DatabaseMetaData::getMaxColumnNameLength)).intValue();
    }

    public String getDbVendor(WHConnection c) throws KHDException
    {
        return (String) readMetaData(c, DatabaseMetaData::getDatabaseProductName);
    }

    private interface MetaDataRead
    {
        Object read(DatabaseMetaData md) throws SQLException;
    }

    /**
     * Only SQLException is caught here; a failure inside c.getMetaData has already been traced and
     * arrives as KHDException, so it passes straight through.
     */
    private Object readMetaData(WHConnection c, MetaDataRead r) throws KHDException
    {
        try
        {
            return r.read(c.getMetaData("MetaData"));
        }
        catch (SQLException e)
        {
            DetailTrace.firstError(e);

            throw new KHDException();
        }
    }
}
