package com.ibm.itm.khd.mig;

import candle.fw.client.DataBusClient;
import candle.fw.util.CNPGlobalAppContext;

import com.ibm.itm.khd.mig.common.DetailTrace;
import com.ibm.itm.khd.mig.common.KHDException;
import com.ibm.itm.khd.mig.hist.HistConfig;

/**
 * The <code>MigTool</code> class starts the setup of a product's history migration:
 * MigTool &lt;product code&gt; &lt;work dir&gt;
 */
public class MigTool
{
    public static void main(String[] args)
    {
        if (args.length != 2)
        {
            System.err.println("usage: MigTool <product code> <work dir>");
            System.exit(2);
        }

        try
        {
            MigProduct product = new MigProduct();
            product.setup(args[0], args[1]);

            MigProduct.prt(product.print());
            HistConfig.prt(product.getHistConfig().print());
        }
        catch (KHDException e)
        {
            System.exit(1);
        }
    }

    /**
     * Send a request to the portal server's data bus, whose URL the client context holds
     * 
     * @return the answer, a PropertySet
     * @exception KHDException thrown when the request fails
     */
    public static Object doPBasedRequest(String method, String defId, int idx, String propId, String arg, Object data) throws KHDException
    {
        try
        {
            return DataBusClient.request((String) CNPGlobalAppContext.getProperty("cnp.http.url.DataBus"), method, defId, idx, propId, arg, data);
        }
        catch (Exception e)
        {
            DetailTrace.firstError(e);

            throw new KHDException();
        }
    }
}
