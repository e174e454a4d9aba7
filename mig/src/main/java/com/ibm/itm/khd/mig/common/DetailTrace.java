package com.ibm.itm.khd.mig.common;

/**
 * The <code>DetailTrace</code> class writes the trace to standard error. Detail and flow trace
 * are off unless the system property khd.trace names a level: detail is on for each class level
 * up to it, flow for each level below it. Errors always print.
 */
public class DetailTrace
{
    private static final String TRACE_PROPERTY = "khd.trace";

    public static boolean isDetail(int level)
    {
        return Integer.getInteger(TRACE_PROPERTY, 0) >= level;
    }

    public static boolean isFlow(int level)
    {
        return Integer.getInteger(TRACE_PROPERTY, 0) > level;
    }

    public static void entry()
    {
        System.err.println("ENTRY  " + caller());
    }

    public static void exit()
    {
        System.err.println("EXIT   " + caller());
    }

    public static void detail(String s)
    {
        System.err.println("DETAIL " + caller() + ": " + s);
    }

    public static void error(String s)
    {
        System.err.println("ERROR  " + caller() + ": " + s);
    }

    /**
     * Traces the exception where it was first caught, with its stack.
     */
    public static void firstError(Exception e)
    {
        System.err.print("ERROR  " + caller() + ": ");
        e.printStackTrace();
    }

    private static String caller()
    {
        StackTraceElement e = new Throwable().getStackTrace()[2];
        return e.getClassName() + "." + e.getMethodName();
    }
}
