package com.ibm.itm.khd.mig.common;

/**
 * The <code>DataProduct</code> class holds what every warehouse data product has: its product
 * code, its work directory and its affinity.
 */
public class DataProduct
{
    private String productCode;
    private String workDir;
    private String affinity;

    public String getProductCode()
    {
        return productCode;
    }

    public void setProductCode(String productCode)
    {
        this.productCode = productCode;
    }

    public String getWorkDir()
    {
        return workDir;
    }

    public void setWorkDir(String workDir)
    {
        this.workDir = workDir;
    }

    public void setAffinity(String affinity)
    {
        this.affinity = affinity;
    }

    public String print()
    {
        String s = "";

        s += "\n  productCode             : " + productCode;
        s += "\n  workDir                 : " + workDir;
        s += "\n  affinity                : " + affinity;

        return (s);
    }
}
