/*
 * Wraps a PreparedStatement so that a failed execution is traced and reported as KHDException
 * instead of SQLException.
 */
package com.ibm.itm.khd.mig.db;

import com.ibm.itm.khd.mig.common.DetailTrace;
import com.ibm.itm.khd.mig.common.KHDException;

import java.sql.PreparedStatement;

/**
 * The <code>WHPreparedStatement</code> class is a prepared JDBC statement.
 */
public class WHPreparedStatement
{
    private PreparedStatement statement;

    public WHPreparedStatement(PreparedStatement statement)
    {
        this.statement = statement;
    }

    public int executeUpdate() throws KHDException
    {
        try
        {
            // Returns the driver's count of rows affected.
            return statement.executeUpdate();
        }
        catch (Exception e)
        {
            DetailTrace.firstError(e);

            throw new KHDException();
        }
    }
}
