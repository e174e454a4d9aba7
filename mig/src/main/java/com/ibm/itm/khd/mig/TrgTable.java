package com.ibm.itm.khd.mig;

import com.ibm.itm.khd.mig.common.DataTable;
import com.ibm.itm.khd.mig.db.SQLInsert;

/**
 * The <code>TrgTable</code> class is a history table to migrate into the target database, with its
 * TrgColumns and the insert statement.
 */
public class TrgTable extends DataTable
{
    private SrcTable srcTable;
    private SQLInsert whTrgInsert;

    public TrgTable(String tableName, String tableCode)
    {
        super(tableName, tableCode);
    }

    public void setSrcTable(SrcTable srcTable)
    {
        this.srcTable = srcTable;
    }

    public void setupWhTrgInsert(SQLInsert whTrgInsert)
    {
        this.whTrgInsert = whTrgInsert;
    }

    public String print()
    {
        String s = super.print();

        if (whTrgInsert != null)
        {
            s += "\n    insert : " + whTrgInsert.print();
        }

        return (s);
    }
}
