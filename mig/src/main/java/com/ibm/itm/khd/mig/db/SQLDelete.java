package com.ibm.itm.khd.mig.db;

import com.ibm.itm.khd.mig.common.DataTable;

/**
 * The <code>SQLDelete</code> class writes a DELETE statement.
 */
public class SQLDelete extends SQLStatement
{
    public SQLDelete(String name, DataTable table)
    {
        super(name, table);
    }

    public void setupSQL()
    {
        sql = "DELETE FROM " + tableReference() + where();
    }
}
