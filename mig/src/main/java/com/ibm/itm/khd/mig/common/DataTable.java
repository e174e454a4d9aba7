package com.ibm.itm.khd.mig.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The <code>DataTable</code> class is a database table: its name, its short code, its schema and
 * its data columns. A table whose name is converted is addressed in SQL by its code.
 */
public class DataTable
{
    private String tableName;
    private String tableCode;
    private String schemaName;
    private boolean tableNameConverted = false;
    private List dataColumns = new ArrayList();

    public DataTable(String tableName, String tableCode)
    {
        this.tableName = tableName;
        this.tableCode = tableCode;
    }

    public String getTableName()
    {
        return tableName;
    }

    public String getTableCode()
    {
        return tableCode;
    }

    public String getSchemaName()
    {
        return schemaName;
    }

    public void setSchemaName(String schemaName)
    {
        this.schemaName = schemaName;
    }

    public boolean isTableNameConverted()
    {
        return tableNameConverted;
    }

    public void setTableNameConverted(boolean tableNameConverted)
    {
        this.tableNameConverted = tableNameConverted;
    }

    public List getDataColumns()
    {
        return dataColumns;
    }

    public void addDataColumn(DataColumn column)
    {
        dataColumns.add(column);
    }

    public String print()
    {
        String s = "  table : " + schemaName + "." + tableName + " (code " + tableCode + (tableNameConverted ? ", converted" : "") + ")";

        for (int i = 0; i < dataColumns.size(); i++)
        {
            s += "\n    column : " + ((DataColumn) dataColumns.get(i)).print();
        }

        return (s);
    }
}
