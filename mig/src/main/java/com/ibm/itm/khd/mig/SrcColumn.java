/*
 * A source column that records the name of the target column it feeds, a link to that TrgColumn
 * once set, and whether it was found in the source database. print appends the target name and
 * flags columns that were not found.
 */
package com.ibm.itm.khd.mig;

import com.ibm.itm.khd.mig.common.DataColumn;
import com.ibm.itm.khd.mig.common.DataType;

/**
 * The <code>SrcColumn</code> class is a column of a SrcTable, linked to the TrgColumn that it
 * migrates into.
 */
public class SrcColumn extends DataColumn
{
    private String targetColumnName;
    private TrgColumn trgColumn;
    /**
     * Stays false until setInDatabase(true) is called, so a column that is never matched prints as
     * "(not in database)".
     */
    private boolean inDatabase = false;

    public SrcColumn(SrcTable table, String columnName, String targetColumnName, DataType dataType, int length, int scale, int btIndex)
    {
        super(columnName, dataType, length, scale);
        this.targetColumnName = targetColumnName;
    }

    public String getTargetColumnName()
    {
        return targetColumnName;
    }

    public void setTargetColumnName(String targetColumnName)
    {
        this.targetColumnName = targetColumnName;
    }

    public TrgColumn getTrgColumn()
    {
        return trgColumn;
    }

    public void setTrgColumn(TrgColumn trgColumn)
    {
        this.trgColumn = trgColumn;
    }

    public void setInDatabase(boolean inDatabase)
    {
        this.inDatabase = inDatabase;
    }

    public String print()
    {
        // A column found in the database prints as its base form followed by " -> " and the target
        // name, with no flag.
        return super.print() + " -> " + targetColumnName + (inDatabase ? "" : " (not in database)");
    }
}
