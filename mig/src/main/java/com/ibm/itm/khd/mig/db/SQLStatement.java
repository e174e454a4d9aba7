package com.ibm.itm.khd.mig.db;

import com.ibm.itm.khd.mig.common.DataTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The <code>SQLStatement</code> class is the base of the SQL classes: a named statement against
 * &lt;schema&gt;.&lt;table&gt; of a DataTable, with its where parts, each compared with a ?
 * parameter. Identifiers are quoted, so they keep their case.
 */
public abstract class SQLStatement
{
    private String name;
    private DataTable table;
    private List whereParts = new ArrayList();
    protected List parts = new ArrayList();
    protected String sql;

    public SQLStatement(String name, DataTable table)
    {
        this.name = name;
        this.table = table;
    }

    public void addWherePart(String columnName)
    {
        whereParts.add(quote(columnName) + " = ?");
    }

    /**
     * Write the statement from the parts added
     */
    public abstract void setupSQL();

    public String getSQL()
    {
        return sql;
    }

    public String print()
    {
        return name + ": " + sql;
    }

    protected static String quote(String identifier)
    {
        return "\"" + identifier + "\"";
    }

    protected String tableReference()
    {
        String t = table.isTableNameConverted() ? table.getTableCode() : table.getTableName();

        return quote(table.getSchemaName()) + "." + quote(t);
    }

    protected String where()
    {
        return whereParts.isEmpty() ? "" : " WHERE " + String.join(" AND ", whereParts);
    }
}
