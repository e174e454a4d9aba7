/*
 * Wraps a JDBC Connection under a name and reports its failures as traced KHDExceptions.
 * prepareStatement prepares the text that an SQLStatement's setupSQL produced, so setupSQL has to
 * run before the statement is handed over.
 */
package com.ibm.itm.khd.mig.db;

import com.ibm.itm.khd.mig.common.DetailTrace;
import com.ibm.itm.khd.mig.common.KHDException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

/**
 * The <code>WHConnection</code> class is a named JDBC connection to a warehouse database.
 */
public class WHConnection
{
    private String name;
    private Connection connection;

    public WHConnection(String name, Connection connection)
    {
        this.name = name;
        this.connection = connection;
    }

    public DatabaseMetaData getMetaData(String metaDataName) throws KHDException
    {
        try
        {
            return connection.getMetaData();
        }
        catch (Exception e)
        {
            DetailTrace.firstError(e);

            throw new KHDException();
        }
    }

    /**
     * Prepare the statement that the SQL object has set up
     */
    public WHPreparedStatement prepareStatement(SQLStatement sqlStatement) throws KHDException
    {
        try
        {
            // If setupSQL has not run, getSQL is null and preparing fails, which lands in the
            // catch below.
            return new WHPreparedStatement(connection.prepareStatement(sqlStatement.getSQL()));
        }
        catch (Exception e)
        {
            // The statement's name and SQL text are logged before the stack trace, so the failing
            // text is visible.
            DetailTrace.error("Failed to prepare " + sqlStatement.print());
            DetailTrace.firstError(e);

            throw new KHDException();
        }
    }
}
