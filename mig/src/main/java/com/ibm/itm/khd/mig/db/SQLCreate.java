/*
 * Builds a CREATE TABLE statement: each addCreatePart adds a quoted column name with its type, and
 * setupSQL joins the parts in call order. getSQL reads null until setupSQL has run.
 */
package com.ibm.itm.khd.mig.db;

import com.ibm.itm.khd.mig.common.DataTable;

/**
 * The <code>SQLCreate</code> class writes a CREATE TABLE statement.
 */
public class SQLCreate extends SQLStatement
{
    public SQLCreate(String name, DataTable table)
    {
        super(name, table);
    }

    public void addCreatePart(String columnName, String columnType)
    {
        // Only the name is quoted; the type text is used exactly as given.
        parts.add(quote(columnName) + " " + columnType);
    }

    public void setupSQL()
    {
        sql = "CREATE TABLE " + tableReference() + " (" + String.join(", ", parts) + ")";
    }
}
