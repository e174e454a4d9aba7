package com.ibm.itm.khd.mig.common;

/**
 * The <code>KHDException</code> is thrown for every detected error, after the error has been
 * traced through DetailTrace.
 */
public class KHDException extends Exception
{
    public KHDException()
    {
    }
}
