package com.ibm.itm.khd.mig.common;

/**
 * The <code>DataColumn</code> class is a column of a DataTable: its name, type, length and scale.
 */
public class DataColumn
{
    private String columnName;
    private DataType dataType;
    private int length;
    private int scale;

    public DataColumn(String columnName, DataType dataType, int length, int scale)
    {
        this.columnName = columnName;
        this.dataType = dataType;
        this.length = length;
        this.scale = scale;
    }

    public String getColumnName()
    {
        return columnName;
    }

    public String print()
    {
        return columnName + " " + dataType.getTypeName() + "(" + length + "," + scale + ")";
    }
}
