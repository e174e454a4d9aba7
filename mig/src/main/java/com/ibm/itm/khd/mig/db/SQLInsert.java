/*
 * Builds an INSERT with one ? marker per added column, so values must be bound in the order
 * addInsertPart was called.
 */
package com.ibm.itm.khd.mig.db;

import com.ibm.itm.khd.mig.common.DataTable;

import java.util.Collections;

/**
 * The <code>SQLInsert</code> class writes an INSERT statement, each value a ? parameter.
 */
public class SQLInsert extends SQLStatement
{
    public SQLInsert(String name, DataTable table)
    {
        super(name, table);
    }

    public void addInsertPart(String columnName)
    {
        parts.add(quote(columnName));
    }

    public void setupSQL()
    {
        // With parts "A" and "B" on schema S and table T, this gives INSERT INTO "S"."T" ("A",
        // "B") VALUES (?, ?).
        sql = "INSERT INTO " + tableReference() + " (" + String.join(", ", parts) + ") VALUES (" + String.join(", ", Collections.nCopies(parts.size(), "?")) + ")";
    }
}
