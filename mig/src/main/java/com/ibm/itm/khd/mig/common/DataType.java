package com.ibm.itm.khd.mig.common;

/**
 * The <code>DataType</code> class is the type of a column, by its name, such as "int" or
 * "timestamp".
 */
public class DataType
{
    private String typeName;

    public DataType(String typeName)
    {
        this.typeName = typeName;
    }

    public String getTypeName()
    {
        return typeName;
    }
}
