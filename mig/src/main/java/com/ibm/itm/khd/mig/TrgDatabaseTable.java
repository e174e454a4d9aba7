package com.ibm.itm.khd.mig;

import com.ibm.itm.khd.mig.common.DataTable;

/**
 * The <code>TrgDatabaseTable</code> class is a table found in the target database.
 */
public class TrgDatabaseTable extends DataTable
{
    public TrgDatabaseTable(String tableName, String schemaName)
    {
        super(tableName, tableName);
        setSchemaName(schemaName);
    }
}
