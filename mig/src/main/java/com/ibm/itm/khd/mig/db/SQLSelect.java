/*
 * Builds a SELECT of the quoted columns in the order they were added, from the table reference,
 * followed by any where parts.
 */
package com.ibm.itm.khd.mig.db;

import com.ibm.itm.khd.mig.common.DataTable;

/**
 * The <code>SQLSelect</code> class writes a SELECT statement.
 */
public class SQLSelect extends SQLStatement
{
    public SQLSelect(String name, DataTable table)
    {
        super(name, table);
    }

    public void addSelectPart(String columnName)
    {
        parts.add(quote(columnName));
    }

    public void setupSQL()
    {
        // With parts "A" and "B" and a where part "K", this gives SELECT "A", "B" FROM "S"."T"
        // WHERE "K" = ?.
        sql = "SELECT " + String.join(", ", parts) + " FROM " + tableReference() + where();
    }
}
