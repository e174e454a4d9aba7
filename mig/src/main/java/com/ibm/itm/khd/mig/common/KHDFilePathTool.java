package com.ibm.itm.khd.mig.common;

import java.io.File;

/**
 * The <code>KHDFilePathTool</code> class names the files of a product: its .cfg lies at
 * &lt;work dir&gt;/&lt;product code&gt;/&lt;product code&gt;.cfg, the code in lower case.
 */
public class KHDFilePathTool
{
    public static String getEnvFileDir(String work_dir, String product_code)
    {
        return work_dir + File.separator + product_code.toLowerCase() + File.separator;
    }

    public static String getEnvFileName(String product_code)
    {
        return product_code.toLowerCase() + ".cfg";
    }
}
