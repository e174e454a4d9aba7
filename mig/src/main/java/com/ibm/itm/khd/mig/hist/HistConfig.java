/*
 * Builds the migration plan for historical data: run() sets up the client context and server URL
 * from the MigProduct, then historyInit() issues one history-configuration request and turns each
 * product property set into a HistProduct. For each product's history tables, run() finds the
 * matching source database table, builds source and target tables with two leading time columns,
 * keeps only the columns present in the database metadata, and builds a SELECT and an INSERT whose
 * column lists line up one for one. A MigProduct must be supplied before run(), and the static
 * trace flags are set only by the one-argument constructor.
 */
package com.ibm.itm.khd.mig.hist;

import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.JR_AppContext;

import com.ibm.itm.khd.mig.MigProduct;
import com.ibm.itm.khd.mig.MigTool;
import com.ibm.itm.khd.mig.SrcColumn;
import com.ibm.itm.khd.mig.SrcDatabaseColumn;
import com.ibm.itm.khd.mig.SrcDatabaseTable;
import com.ibm.itm.khd.mig.SrcTable;
import com.ibm.itm.khd.mig.TrgColumn;
import com.ibm.itm.khd.mig.TrgTable;
import com.ibm.itm.khd.mig.common.DataType;
import com.ibm.itm.khd.mig.common.DetailTrace;
import com.ibm.itm.khd.mig.common.KHDException;
import com.ibm.itm.khd.mig.db.SQLInsert;
import com.ibm.itm.khd.mig.db.SQLSelect;
import com.objectspace.jgl.Array;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Holds one history configuration: the server version string, the HistProduct list filled by
 * historyInit, and the MigProduct that supplies connection settings and source database metadata.
 */
public class HistConfig {
	// 
	// HistConfig
	//  HistProduct
	//	  HistTable
	//     HistCol
	// 
	private String histVersion;
	//
	// source 'history' info 
	//
	private List histProducts;
	
	/**
	 * Read by run() for the server host and port and the source database tables; run()
	 * dereferences it without a null check, so it must be set through the constructor or
	 * setMigProduct first.
	 */
	private MigProduct migProduct;
	
    /**
     * HISTORY is passed as the definition id of the configuration request in historyInit, together
     * with HISTORY_INIT_CLIENT as the request code.
     */
    public static final String HISTORY   			    = "HISTORY";
    public static final String HISTORY_STH_UNLIMITED	= "-1";
    public static final String HISTORY_INIT_CLIENT      = "-16800";
    /**
     * historyInit compares each returned property id with HISTORY_CMS_LIST, HISTORY_PRODUCT_LIST,
     * HISTORY_PRODUCT_PROPERTIES and HISTORY_SERVER_VERSION, and the ids inside each product
     * property set with HISTORY_PRODUCT_NAME and HISTORY_PRODUCT_CODE.
     */
    public static final String HISTORY_CMS_LIST        	= "-16801";
    public static final String HISTORY_PRODUCT_LIST     = "-16802";
    public static final String HISTORY_PRODUCT_PROPERTIES	= "-16802a";
    public static final String HISTORY_TABLE_LIST       = "-16803";
    public static final String HISTORY_CMS_NAME      	= "-16804";
    public static final String HISTORY_PRODUCT_NAME     = "-16805";
    public static final String HISTORY_PRODUCT_CODE     = "-16805a";
    public static final String HISTORY_PRODUCT_CODE_FULL     = "-16805b";
    public static final String HISTORY_PRODUCT_STATUS   = "-16806";
    public static final String HISTORY_PRODUCT_CONFIGURATION     = "-16807";
    public static final String HISTORY_TABLE_NAME       = "-16808";
    public static final String HISTORY_COLLECTION_LOCATION = "-16809";
    public static final String HISTORY_COLLECTION_INTERVAL = "-16810";
    public static final String HISTORY_WH_INTERVAL       = "-16811";     //Warehouse = WH
    public static final String HISTORY_OFF               = "-16812";     //HISTORY pushed off
    public static final String HISTORY_PRODUCT_UNCONFIGURATION = "-16813";
    public static final String HISTORY_START_COLLECTION     = "-16814";
    public static final String HISTORY_STOP_COLLECTION      = "-16815";
    public static final String HISTORY_OBJECT_NAME       = "-16816";
    public static final String HISTORY_TABLE_DEFAULT       = "-16817";
    public static final String HISTORY_STH_MAX       = "-16818";
    public static final String HISTORY_SERVER_VERSION       = "-16819";
    public static final String HISTORY_OBJECT_DISPLAY_NAME       = "-16820";

    public static final String HISTORY_LOC_CMS  = "CMS";
    public static final String HISTORY_LOC_IRA  = "IRA";

    public static final String HISTORY_STH_OPTION  = "1.0.1";

    public static final String HISTORY_AGGREGATION_LIST   = "-16821";
    public static final String HISTORY_AGGREGATION_ON     = "-16822";
    public static final String HISTORY_AGGREGATION_OFF    = "-16823";
    public static final String HISTORY_PRUNING_LIST       = "-16824";
	
    public static final String HISTORY_PRUNING_ON     	  = "-16837";
    public static final String HISTORY_PRUNING_OFF        = "-16838";
    public static final String HISTORY_PRUNING_YEARS       = "-16834";
    public static final String HISTORY_PRUNING_MONTHS       = "-16835";
    public static final String HISTORY_PRUNING_DAYS       = "-16836";


	private	static boolean delay = true;

	// trace level used for this class
	private static final int dtLevel = 1;
	/**
	 * Both flags are static, so every instance shares them; they stay false until some instance is
	 * built with the one-argument constructor, which sets them from DetailTrace at level dtLevel.
	 */
	private static boolean detail = false;
	private static boolean flow = false;

	private static final String IBMCopyright =
        "\nLicensed Materials - Property of Sample Company\n" +
        "5724-C04\n" +
        "Copyright Sample Company 2005 All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "Sample Company\n";
	
	/**
	 * Leaves migProduct and the trace flags untouched, so setMigProduct is required before run().
	 */
	public HistConfig() {
	}

	/**
	 * Also refreshes the shared detail and flow flags, which changes tracing for all instances.
	 */
	public HistConfig(MigProduct migProduct) {
		this.migProduct = migProduct;
		detail = DetailTrace.isDetail(dtLevel);
		flow   = DetailTrace.isFlow(dtLevel);
	}

	public List getHistProducts() {
		return this.histProducts;
	}
	public void setHistProducts(List	histProducts) {
		this.histProducts   = histProducts;
	}
	/**
	 * Creates the list on first use and appends in call order with no duplicate check; historyInit
	 * appends here and never clears the list, so a second run() adds every product again.
	 */
	public void addHistProduct(HistProduct histProduct) {
		if (histProducts == null) {
			histProducts = new ArrayList();
		}
		histProducts.add(histProduct);
	}


	public String getHistVersion() {
		return this.histVersion;
	}
	public void setHistVersion(String histVersion) {
		this.histVersion = histVersion;
	}
 
 	public MigProduct getMigProduct() {
		return this.migProduct;
	}
	public void setMigProduct(MigProduct migProduct) {
		this.migProduct = migProduct;
	}

	//
	// Setup the columns that are prepended to the table, i.e. TMZDIFF and WRITETIME
	// 
	public void setupPrefixColumns(SrcTable srcTable, TrgTable trgTable) throws KHDException {
		if (flow) {DetailTrace.entry();}
		String colName   = "";
		String colType   = "";
		int    btIndex   = 0;
	    int length       = 0;
	    int scale		 = 0;
		
		try {
		    // Insert the TMZDIFF column
			colName 		    = "TMZDIFF";
			colType             = "int";
			String srcColName   = "TMZDIFF";
			String trgColName   = "TMZDIFF";
			// DataType is built from the type name string; the same pattern is repeated for the
			// second column below.
			DataType dataType   = new DataType(colType);
			
            length   = 4;
            scale    = 0;
            
			SrcColumn srcColumn = new SrcColumn(srcTable, srcColName, trgColName, dataType, length, scale, btIndex);
			srcTable.addDataColumn(srcColumn);
			
			TrgColumn trgColumn = new TrgColumn(trgTable, trgColName, colName, dataType, length, scale, btIndex);
			trgTable.addDataColumn(trgColumn);
			
			// Without this link, run() could not resolve the target column name for this column
			// when it builds the INSERT list.
			srcColumn.setTrgColumn(trgColumn);
			srcColumn.setTargetColumnName(trgColumn.getColumnName());
			
		    // Insert the WRITETIME column
			colName 	   = "WRITETIME";
			colType        = "timestamp";
			srcColName     = "WRITETIME";
			trgColName     = "WRITETIME";
			dataType 	   = new DataType(colType);
			
			length         = 16;
			scale          = 0;
			btIndex        = 0;
			
			srcColumn = new SrcColumn(srcTable, srcColName, trgColName, dataType, length, scale, btIndex);
			srcTable.addDataColumn(srcColumn);
			
			trgColumn = new TrgColumn(trgTable, trgColName, colName, dataType, length, scale, btIndex);
			trgTable.addDataColumn(trgColumn);
						
			srcColumn.setTrgColumn(trgColumn);
			srcColumn.setTargetColumnName(trgColumn.getColumnName());
						
		} catch (Exception ex) {
			DetailTrace.firstError(ex);
			throw new KHDException();
		}
		
		if (flow) {DetailTrace.exit();}
	}

	
	/**
	 * Runs the whole set-up in order: context and server URL, history configuration, then per
	 * product and per table the database lookup, the column check and the SQL statements. Any
	 * failure, including a product code, table code or table name that is missing, aborts the
	 * whole run with a KHDException rather than skipping the one table.
	 */
	public void run() throws KHDException {
		if (flow) {DetailTrace.entry();}
		String productName		= "";
		String productCode		= "";
		String tableName		= "";
		String tableCode        = "";
		
		HistTable histTable		= null;
		List histTables			= null;
		HistProduct histProduct	= null;
		
		String hostPort      = "1920";	//def. port for CTDataBus	
		
		try {
			// Prepares the shared client context with no applet and an empty USER property before
			// any server request is made.
			JR_AppContext.setApplet(null);
			CNPGlobalAppContext.make(false, null);
			CNPGlobalAppContext.putProperty("USER", "");

			String cnpHost = migProduct.getCNPServerHost();	
			// An empty host falls back to localhost and is written back to migProduct, so later
			// readers of the product see the value actually used; an empty port likewise becomes
			// the default below.
			if (cnpHost.equals("")) {	
				cnpHost = "localhost";	
				migProduct.setCNPServerHost(cnpHost);	
			}	
			
			String cnpPort = migProduct.getCNPServerPort();	
			if (cnpPort.equals("")) {	
				cnpPort = hostPort;	
				migProduct.setCNPServerPort(cnpPort);	
			}			


            CNPGlobalAppContext.putProperty(	
            		"cnp.http.url.DataBus",	
            		"http://" + cnpHost + ":" + cnpPort + "///cnp/client/ior/" + "CTDataBus::Manager");
			
			// load the history configuration and the products that have history
			historyInit();

			if (histProducts != null) {
			    for (int i = 0; i < histProducts.size(); i++) {
    				histProduct   = (HistProduct)histProducts.get(i);
    				productName   = histProduct.getProductName();
    	            if (detail) {DetailTrace.detail("SHIC0020 Prod #: " + i + " = (" + productName + ")");}
                    
                    // get the history tables of this product
                    histProduct.setupHistTables();
    				histTables = histProduct.getHistTables();	
                    if (detail) {DetailTrace.detail("ZZ2 # of histTables = (" + histTables.size() + ")");}
					
					//now that we have table data configure the sql statement
		            if (histTables != null) {
			            for (int j = 0; j < histTables.size(); j++) {
			                histTable   = (HistTable)histTables.get(j);
					    	if (detail) {DetailTrace.detail("ZZ7 # of histTables = (" + histTables.size() + ")");}
					    	
					    	// The product code is checked once per table, so a product without
					    	// tables is never checked; an empty or null code throws a
					    	// RuntimeException, which the generic catch turns into a KHDException.
					    	productCode	   = histProduct.getProductCode();
					        if (productCode == null || productCode.equals("")) {
					            if (detail) {DetailTrace.detail("Invalid product code. productCode = (" + productCode + ")");}
					            throw new RuntimeException("Invalid product code");
					        }                                    				        
                        	tableCode   = histTable.getTableCode();
                        	if (tableCode == null || tableCode.equals("")) {
                        	    if (detail) {DetailTrace.detail("Invalid table code. tableCode = (" + tableCode + ")");}
                        	    throw new RuntimeException("Invalid table code");
                        	    }
        					if (detail) {DetailTrace.detail("ZZ6 histTables loop, j = (" + j + "), tableCode=" + tableCode);}
                            
        					tableName	      = histTable.getTableName();	
        			        if (tableName == null || tableName.equals("")) {
        			            if (detail) {DetailTrace.detail("Invalid table name. tableName = (" + tableName + ")");}
        			            throw new RuntimeException("Invalid table name");
        			        }
        			        if (detail) {DetailTrace.detail("ZZ3 Test if table is in db:(" + tableName + ")");}
						    
			            	//find it in the database metadata ...
						    boolean foundTable  = false;
							SrcDatabaseTable srcDbTable = null;
							String dbTableName  = "";
							// Linear scan of the source database metadata by exact, case-sensitive
							// name. An exact match stops the scan at once. A match on the
							// converted identifier marks the table as converted but does not stop,
							// so a later match of either kind replaces the db table recorded on
							// the HistTable.
							List srcDbTables   = migProduct.getSrcDatabaseTables();

			            	if (srcDbTables != null) {
			            		for (int k = 0; k < srcDbTables.size(); k++) {
			            		    srcDbTable   = (SrcDatabaseTable)srcDbTables.get(k);
			            		    dbTableName   = srcDbTable.getTableName();
			            		    if (dbTableName.equals(tableName)) {
				            			if (detail) {DetailTrace.detail("Table: " + tableName + " found in database, break");
				            			}
			            		        foundTable = true;
			            		        histTable.setDbTable(srcDbTable);
			            		        break;
			            		    }
			            		    
				                	// also check whether the converted name matches
			                        if (dbTableName.equals(histTable.convertDatabaseIdentifier())) {
				            			if (detail) {DetailTrace.detail("Table: " + tableName + " found in database, break");
				            			}
				                        foundTable = true;
				                        histTable.setSrcTableConverted(true);
				                        histTable.setDbTable(srcDbTable);
		            		        }			            		    
			            		}

			            	}

            			if (detail) {DetailTrace.detail("ZZ4 For table: " + tableName + " found in DB=" + foundTable);}
            			
			            if (foundTable) {
        					if (detail) {DetailTrace.detail("ZZ5 go get columns For table: " + tableName);}
        					//create the src table
						    histTable.setupSrcTable();
						    SrcTable srcTable = histTable.getSrcTable();
						    srcTable.setDbTable(histTable.getDbTable());
						    
						    //create the trg table
						    histTable.setupTrgTable();
						    TrgTable trgTable = histTable.getTrgTable();
							
							// Runs before setupHistColumns, so the two time columns are added to
							// the tables ahead of the history columns.
							setupPrefixColumns(srcTable, trgTable);
							
                            SQLSelect  selectStmt = null;
		            		SQLInsert  insertStmt = null;
							
			            	//get the table name to be used in the insert statement
            				String insertTableName   = "";
			            	// If the target table name was converted, its table code names the
			            	// INSERT target; otherwise its table name does. For a table T this
			            	// gives the statement name T.Ins1, and the SELECT is named after the
			            	// source table with .Sel1.
			            	if (trgTable.isTableNameConverted()) {
        	    				//use the table code for the table instead
        				    	insertTableName   = trgTable.getTableCode();
			            	} else {
				            	//use the table name
        	    				insertTableName   = trgTable.getTableName();
			            	}
							selectStmt	      = new SQLSelect(srcTable.getTableName() + ".Sel1", srcTable);
							insertStmt	      = new SQLInsert(insertTableName + ".Ins1", trgTable);
							
		            		histTable.setupHistColumns();

                        	//process all columns in the table
                        	int  dbColNotFound        = 0;
                        	int 	  dbColFound          = 0;
                        	boolean dbColumnFound  = false;
                            SrcColumn srcColumn         = null;
                            String    srcColumnName     = "";
                            
                            
                            // The data columns include TMZDIFF and WRITETIME, so they too are kept
                            // only if the database table lists them.
                            List histTableCols    = srcTable.getDataColumns();
                            int 			  histTableColCount  = histTableCols.size();                            
                            srcDbTable         = srcTable.getDbTable();
                            String 			  srcDbTableName         = srcDbTable.getTableName();
                            List 					  dbDataColumns      = srcDbTable.getDataColumns();

							if (detail) {DetailTrace.detail("AA1 Src Table: (" + srcTable.print() + ")");}
							if (detail) {DetailTrace.detail("AA2 Db Table: (" + srcDbTable.print() + ")");}
							
		                    // CHECK TO ALL COLUMNS IN THE TABLE EXIST IN THE SOURCE DATABASE
                            if (histTableCols != null) {
							// For each data column, a case-sensitive linear search of the database
							// columns decides its fate. A found column is added to the SELECT and
							// its target name to the INSERT in the same step, so the two lists
							// keep the same order and length. A missing column is marked as not in
							// the database and counted, and is left out of both statements.
							for (int k = 0; k < histTableCols.size(); k++) {
							    //get the column from the table cols
							    srcColumn     = (SrcColumn)histTableCols.get(k);
							    srcColumnName = srcColumn.getColumnName();
		                    	if (detail) {DetailTrace.detail("QQ2 srcColumn: (" + srcColumnName + ")");}
							    dbColumnFound = false;
							

		    		            // CHECK THE DATABASE METADATA TO FIND IF THIS COLUMN EXIST IN THIS TABLE
		                        if (dbDataColumns != null) {
		    	                    for (int m = 0; m < dbDataColumns.size(); m++) {
		    		                    SrcDatabaseColumn srcDbColumn  = (SrcDatabaseColumn)dbDataColumns.get(m);
		    		                    String columnName = srcDbColumn.getColumnName();
		    		                    
		                            	if (detail) {DetailTrace.detail("QQ2 dbColumn: (" + columnName + ")");}
	
		    			                if (columnName.equals(srcColumnName)) {
		    			                    dbColumnFound	 = true;
		    			                    srcColumn.setInDatabase(true);
		    				            	dbColFound	= dbColFound + 1;
		    				                break;
		    			                } 
		    		                } 
		    	                }
	
		                        if (!dbColumnFound) {
		    						if (detail) {DetailTrace.detail("QQA Column: " + srcColumnName + " missing from table: " + srcDbTableName + ", break");
		    						}
		    	                	srcColumn.setInDatabase(false);
		    	                	dbColNotFound = dbColNotFound + 1;
		    	                	}
		    		            else {
		    	                    // part of select.
		    					    selectStmt.addSelectPart(srcColumnName);
									// get target column names
									String tblColName;
									// Uses the target column code when the target name was
									// converted, else the source column's target name; this relies
									// on every found column having a linked target column, which
									// the prefix columns get in setupPrefixColumns.
									if (srcColumn.getTrgColumn().isColumnNameConverted()) {
									    tblColName = srcColumn.getTrgColumn().getColumnCode();
									} else {
									    tblColName = srcColumn.getTargetColumnName();
									}
			        	        	// add insert part, do statement later
        		                    insertStmt.addInsertPart(tblColName);
		                        } 
		                }
	                }
						
		            if (detail) {DetailTrace.detail("QQW For table: " + tableName  + 
		            		 " \n  ==> total migcols: " + histTableColCount +  
		            		 " \n  ==> mig cols found: " + dbColFound + 
		            		 " \n  ==> mig cols missing: " + dbColNotFound 
		            		 );}
		            
		            // Missing columns only reduce what is migrated; the table is still processed
		            // with the columns that were found.
		            if (dbColNotFound > 0){
		            if (detail) {DetailTrace.detail("Some columns in the table " + srcDbTableName + "will not be migrated");
		            }}
	        		
		        	// The stored count is the number of columns found in the database, not the
		        	// number of data columns, so it matches the length of the select list.
		        	// add the number of columns found in DB        		
					srcTable.setNumDatabaseCols(dbColFound);
					
					if (detail) {DetailTrace.detail("QQT srcTable: " + srcTable.print());
					}
					
					// The source table is registered with the product before its SELECT text is
					// built; the target table follows the same order below.
					histProduct.addSrcTable(srcTable);
					
					//get the select statement
					selectStmt.setupSQL();
					
					if (detail) {DetailTrace.detail("CRAT0110 selectStmt:" + selectStmt.getSQL());}
					
					// set into srcTable
					srcTable.setupWhSelectStmt(selectStmt);  
					
					// Source and target tables are linked both ways: here the source points to its
					// target, and at the end the target points back to its source.
					srcTable.setTrgTable(trgTable);
					if (detail) {DetailTrace.detail("QQTRG trgTable: " + trgTable.print());
					}
					histProduct.addTrgTable(trgTable);					
					//get the insert table
					insertStmt.setupSQL();
					if (detail) {DetailTrace.detail("CRAT0110 insertStmt:" + insertStmt.getSQL());}
					
					//set in the trg table
					trgTable.setupWhTrgInsert(insertStmt);
					//set the src table in the trg table
					trgTable.setSrcTable(srcTable);
			            } else {
			            	//The table is not in the database.
							if (detail) {DetailTrace.detail("table not found in source database :" + dbTableName);
							}
			            }
		            }//for tables
		            }
	   	            
			    	if (detail) {DetailTrace.detail("QQU histProduct: " + histProduct.print());}

			    	}
				
			} //histProducts
			
		
	} catch (KHDException ek) {
	    DetailTrace.error("Failed to run.");
		throw new KHDException();
	} catch (Exception ex) {
		DetailTrace.firstError(ex);
		throw new KHDException();
	}
		
		if (flow) {DetailTrace.exit();}

	}
	/**
	 * Makes one configuration request and walks the returned property set. The CMS list is only
	 * traced, the product list is collected into the returned name list, each product property set
	 * becomes a HistProduct added to histProducts, and the server version is stored in
	 * histVersion. Ids matching none of these are ignored.
	 */
	private List historyInit() throws KHDException {
		if (flow) {DetailTrace.entry();}
		List   prodList     	= new ArrayList();
		String cmsName     	= "none";
		String prName     	= "none";
		
		try {
			String   id            = null;	
			Class    cls           = null;
			Object   prop          = null;
			Object   obj2          = null;
			Class    cls2          = null;
			Enumeration enm        = null;
            PropertySet           ps = null;
			int idx = 0;
			String defId = HISTORY;

			// The response must be a PropertySet; any other type fails the cast and ends as a
			// KHDException.
			ps           = (PropertySet)MigTool.doPBasedRequest("getHistoryConfig", 
					defId, idx, HISTORY_INIT_CLIENT, "", null); 

			int cnt         = 0;
			enm      = ps.propertyElements();
			while(enm.hasMoreElements()) { 		 //extract the property type from PropertyElement {ref,type}
                // Each element's string form serves as its property id, which is then used to look
                // up both the declared type and the value.
                id     = ((PropertyElement)enm.nextElement()).toString();
				cls    = ps.getType(id);
				prop   = ps.getValue(id);
				cnt = cnt + 1;
				if (detail) {DetailTrace.detail("No=(" + cnt + ")" + " id=(" + id + ") "
						+ "cls=" + cls.getName() + ")" + " val=" + prop.toString());}
				// The CMS names are only traced; cmsName holds the last name seen and is not
				// stored anywhere.
				if (id.equals(HISTORY_CMS_LIST)) {
	                Array       pl = (Array)prop;
	                Enumeration ee = pl.elements();
	                int cms = 0;
					while (ee.hasMoreElements()) {
                    	cms = cms + 1;
    				    cmsName   = (String)ee.nextElement();
    		            if (detail) {DetailTrace.detail("CMS #: " + cms + " = (" + cmsName + ")");
    		            }
    		        }
				} else if (id.equals(HISTORY_PRODUCT_LIST)) {
	                Array       pl = (Array)prop;
	                Enumeration ee = pl.elements();
	                int prod       = 0;
                    //A product w/ the HISTORY nature
					while (ee.hasMoreElements()) {
                    	prod  = prod + 1;
    				    prName   = (String)ee.nextElement();
    		            if (detail) {DetailTrace.detail("Prod #: " + prod + " = (" + prName + ")");
    		            }
    		            // These names are returned to the caller but do not create HistProducts;
    		            // only the product property sets below do.
    		            prodList.add(prName);
    		        }
				} else if (id.equals(HISTORY_PRODUCT_PROPERTIES)) {
					if (detail) {DetailTrace.detail("HINT0480 Product Properties = (" + prop.toString() + ")");
			                }
	                Array       pl = (Array)prop;	                                    	
	                Enumeration ee = pl.elements();
	                int prod       = 0;
                    //a product w/ the HISTORY nature
					while (ee.hasMoreElements()) {
                    	prod  = prod + 1;
						Object  obj3		= ee.nextElement();
						Class   cls3 	    = obj3.getClass();
						String  pName 	    = cls3.getName();
						if (detail) {DetailTrace.detail("HINT0410 No=(" + prod + ") " + "prClassName=(" + pName + ")");
						}
						// Each element of this list must itself be a PropertySet holding one
						// product's properties.
						PropertySet ps2 	 = (PropertySet)obj3;
						Enumeration enm2     = ps2.propertyElements();
						int         idx3     = 0;
						
						String prodName = "";
						String prodCode = "";
						
						while(enm2.hasMoreElements()) { 		 //extract the property type from PropertyElement {ref,type}
			                String id2  = ((PropertyElement)enm2.nextElement()).toString();
			                cls2        = ps2.getType(id2);
			                obj2        = ps2.getValue(id2);
			                idx3 = idx3 + 1;
			                if (detail) {DetailTrace.detail("HINT0410 No=(" + idx3 + ") " + "proId=(" + id2 + ") " + "proClass=(" + cls2.getName() + ") " + "proObj=(" + obj2.toString() + ")");
			                }
			                // A product property set that lacks the name or code id leaves that
			                // field as the empty string rather than null.
			                if (id2.equals(HISTORY_PRODUCT_NAME)) {
				                prodName = "" + obj2.toString();			               
			                }
			                else if (id2.equals(HISTORY_PRODUCT_CODE)) {
				                prodCode = "" + obj2.toString();			               
			                }
			                
			               
		                }
						
						//determine product and the product code here
						HistProduct hProd = new HistProduct();
						hProd.setProductName(prodName);
						hProd.setProductCode(prodCode);
						hProd.setHistConfig(this);
						addHistProduct(hProd);	
    		        }
					
				}					
				else if (id.equals(HISTORY_SERVER_VERSION)) {
    		            if (detail) {DetailTrace.detail("History Version = (" + prop.toString() + ")");
    		            }
    		            // The value's string form is stored as histVersion; it stays null if the
    		            // response carries no version property.
    		            this.histVersion = "" + prop.toString();			
    		    } 
			}
			
		} catch (KHDException ek) {
		    DetailTrace.error("Failed to do History init.");
			throw new KHDException();
		} catch (Exception ex) {
			DetailTrace.firstError(ex);
			throw new KHDException();
		}
		
		if (flow) {DetailTrace.exit();}
		// Returns only the names from the product list; on failure a KHDException is thrown
		// instead.
		return prodList;
	}
	
	    
	
	
	
    /**
     * Builds a multi-line summary: the version, the MigProduct product code or NULL, then each
     * HistProduct's own print output numbered from 0. Any failure, including one inside a
     * product's print, becomes a KHDException.
     */
    public String print() throws KHDException {
        String        str   = "";
        if (flow) {DetailTrace.entry();}
        
        try {
        	str    = "history version:      " + this.histVersion; 
            //new line
        	if (migProduct != null) {
        		str = str + "\n" + "   migProduct productCode:" + migProduct.getProductCode();
        	} else {
        		str = str + "\n" + "   migProduct   : NULL" ;
        	}
        	if (histProducts != null) {
        		str = str + "\n" + "\n" + "  histProducts    : ";
        		for (int i = 0; i < histProducts.size(); i++) {
				    HistProduct histProduct   = (HistProduct)histProducts.get(i);
        	        str = str + "\n" + "\n" + "  histProduct  entry : " + i + " " + "\n";
        	        str = str + histProduct.print();
        		}
        	} else {
        		str = str + "\n" + "  histProduct   : NULL" ;
        	}
        	
        	
        } catch (Exception ex) {
        	DetailTrace.firstError(ex);
            throw new KHDException();
        }
        
        if (flow) {DetailTrace.exit();}
        
        
        return str;
    }
	
	/**
	 * Writes straight to standard output, bypassing DetailTrace and the trace flags.
	 */
	public static void prt(String s) {
		System.out.println("HistConfig:\n  " + s);
	}	
}
