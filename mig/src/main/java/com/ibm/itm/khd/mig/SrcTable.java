package com.ibm.itm.khd.mig;

import com.ibm.itm.khd.mig.common.DataTable;
import com.ibm.itm.khd.mig.db.SQLSelect;

/**
 * The <code>SrcTable</code> class is a history table to migrate from the source database, with
 * its SrcColumns and the select statement over those found in the database.
 */
public class SrcTable extends DataTable
{
    private SrcDatabaseTable dbTable;
    private TrgTable trgTable;
    private int numDatabaseCols;
    private SQLSelect whSelectStmt;

    public SrcTable(String tableName, String tableCode)
    {
        super(tableName, tableCode);
    }

    public SrcDatabaseTable getDbTable()
    {
        return dbTable;
    }

    public void setDbTable(SrcDatabaseTable dbTable)
    {
        this.dbTable = dbTable;
    }

    public void setTrgTable(TrgTable trgTable)
    {
        this.trgTable = trgTable;
    }

    public void setNumDatabaseCols(int numDatabaseCols)
    {
        this.numDatabaseCols = numDatabaseCols;
    }

    public void setupWhSelectStmt(SQLSelect whSelectStmt)
    {
        this.whSelectStmt = whSelectStmt;
    }

    public String print()
    {
        String s = super.print();

        s += "\n    database columns : " + numDatabaseCols;
        if (whSelectStmt != null)
        {
            s += "\n    select : " + whSelectStmt.print();
        }

        return (s);
    }
}
