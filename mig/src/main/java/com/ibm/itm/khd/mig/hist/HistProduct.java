/*
 * Holds a history product's name, code and table lists, fills its history tables from the portal
 * server's data bus, and prints itself with its source and target tables. setupHistTables needs
 * productCode set first, because the code is sent as the request argument. Each call to
 * setupHistTables replaces histTables. srcTables and trgTables are only filled by callers and are
 * read only by print.
 */
package com.ibm.itm.khd.mig.hist;

import candle.fw.model.PropertySet;

import com.ibm.itm.khd.mig.MigTool;
import com.ibm.itm.khd.mig.SrcTable;
import com.ibm.itm.khd.mig.TrgTable;
import com.ibm.itm.khd.mig.common.DetailTrace;
import com.ibm.itm.khd.mig.common.KHDException;
import com.objectspace.jgl.Array;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * A product with history, its history tables as the portal server names them, and the source and
 * target tables that HistConfig builds for those found in the source database.
 */
public class HistProduct {
	private String productName;
	private String productCode;
	private HistConfig histConfig;
	private List histTables = new ArrayList();
	private List srcTables = new ArrayList();
	private List trgTables = new ArrayList();

	private static final int dtLevel = 1;
	/**
	 * Read once when the class loads, so khd.trace must be set before HistProduct is first used;
	 * flow is on at level 2 and above.
	 */
	private static boolean flow = DetailTrace.isFlow(dtLevel);

	public String getProductName() {
		return this.productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductCode() {
		return this.productCode;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public HistConfig getHistConfig() {
		return this.histConfig;
	}
	public void setHistConfig(HistConfig histConfig) {
		this.histConfig = histConfig;
	}

	public List getHistTables() {
		return this.histTables;
	}
	public void addSrcTable(SrcTable srcTable) {
		srcTables.add(srcTable);
	}
	public void addTrgTable(TrgTable trgTable) {
		trgTables.add(trgTable);
	}

	//
	// Ask the portal server for the history tables of this product, one HistTable a table
	//
	public void setupHistTables() throws KHDException {
		if (flow) {DetailTrace.entry();}
		// A fresh list on each call keeps repeated setups from adding duplicates. If a failure
		// happens part-way, the tables read so far are kept.
		histTables = new ArrayList();
		try {
			PropertySet ps = (PropertySet)MigTool.doPBasedRequest("getHistoryConfig",
					HistConfig.HISTORY, 0, HistConfig.HISTORY_TABLE_LIST, productCode, null);
			// The answer's table-list value must be a jgl Array of PropertySets, one per table;
			// any other shape throws ClassCastException, which is caught below.
			Enumeration ee = ((Array)ps.getValue(HistConfig.HISTORY_TABLE_LIST)).elements();
			while (ee.hasMoreElements()) {
				histTables.add(new HistTable(this, (PropertySet)ee.nextElement()));
			}
		} catch (KHDException ek) {
			// doPBasedRequest has already traced the first error with its stack, so only a summary
			// line is added here. The exit trace is skipped on failure.
			DetailTrace.error("Failed to setup history tables.");
			throw new KHDException();
		} catch (Exception ex) {
			// Other failures, such as a bad cast or a null answer, are traced here for the first
			// time.
			DetailTrace.firstError(ex);
			throw new KHDException();
		}
		if (flow) {DetailTrace.exit();}
	}

	public String print() {
		// Only the count of history tables is shown; source and target tables are printed in full.
		String str = "  productName: " + productName + "\n  productCode: " + productCode
				+ "\n  history tables: " + histTables.size();
		for (int i = 0; i < srcTables.size(); i++) {
			str = str + "\n\n  source " + ((SrcTable)srcTables.get(i)).print();
		}
		for (int i = 0; i < trgTables.size(); i++) {
			str = str + "\n\n  target " + ((TrgTable)trgTables.get(i)).print();
		}
		return str;
	}
}
