package com.ibm.itm.khd.mig;

import com.ibm.itm.khd.mig.common.DataColumn;
import com.ibm.itm.khd.mig.common.DataType;

/**
 * The <code>TrgColumn</code> class is a column of a TrgTable. A column whose name is converted is
 * inserted under its code.
 */
public class TrgColumn extends DataColumn
{
    private String columnCode;
    private boolean columnNameConverted = false;

    public TrgColumn(TrgTable table, String columnName, String columnCode, DataType dataType, int length, int scale, int btIndex)
    {
        super(columnName, dataType, length, scale);
        this.columnCode = columnCode;
    }

    public String getColumnCode()
    {
        return columnCode;
    }

    public boolean isColumnNameConverted()
    {
        return columnNameConverted;
    }

    public void setColumnNameConverted(boolean columnNameConverted)
    {
        this.columnNameConverted = columnNameConverted;
    }

    public String print()
    {
        return super.print() + " code " + columnCode + (columnNameConverted ? " (converted)" : "");
    }
}
