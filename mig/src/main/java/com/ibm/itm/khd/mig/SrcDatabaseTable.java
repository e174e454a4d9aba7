package com.ibm.itm.khd.mig;

import com.ibm.itm.khd.mig.common.DataTable;

/**
 * The <code>SrcDatabaseTable</code> class is a table found in the source database, with the
 * SrcDatabaseColumns found in it.
 */
public class SrcDatabaseTable extends DataTable
{
    public SrcDatabaseTable(String tableName, String schemaName)
    {
        super(tableName, tableName);
        setSchemaName(schemaName);
    }
}
