package com.ibm.itm.khd.mig.db;

import com.ibm.itm.khd.mig.common.DetailTrace;
import com.ibm.itm.khd.mig.common.KHDException;

import java.sql.DriverManager;

/**
 * The <code>WHDriverManager</code> class loads JDBC drivers and opens named connections.
 */
public class WHDriverManager
{
    private String name;

    public WHDriverManager(String name)
    {
        this.name = name;
    }

    /**
     * Load the named JDBC driver class and open a connection to the URL
     * 
     * @exception KHDException thrown when the driver can't be loaded or the database can't be
     *            reached
     */
    public WHConnection getConnection(String conName, String jdbcDriver, String url, String user, String password) throws KHDException
    {
        try
        {
            Class.forName(jdbcDriver);

            return new WHConnection(conName, DriverManager.getConnection(url, user, password));
        }
        catch (Exception e)
        {
            DetailTrace.firstError(e);

            throw new KHDException();
        }
    }
}
