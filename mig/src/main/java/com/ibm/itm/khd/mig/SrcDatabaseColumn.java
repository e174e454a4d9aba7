package com.ibm.itm.khd.mig;

import com.ibm.itm.khd.mig.common.DataColumn;
import com.ibm.itm.khd.mig.common.DataType;

/**
 * The <code>SrcDatabaseColumn</code> class is a column found in a source database table.
 */
public class SrcDatabaseColumn extends DataColumn
{
    public SrcDatabaseColumn(String columnName, DataType dataType, int length, int scale)
    {
        super(columnName, dataType, length, scale);
    }
}
