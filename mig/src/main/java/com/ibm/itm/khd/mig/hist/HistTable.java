package com.ibm.itm.khd.mig.hist;

import candle.fw.model.PropertySet;

import com.ibm.itm.khd.mig.MigProduct;
import com.ibm.itm.khd.mig.SrcColumn;
import com.ibm.itm.khd.mig.SrcDatabaseTable;
import com.ibm.itm.khd.mig.SrcTable;
import com.ibm.itm.khd.mig.TrgColumn;
import com.ibm.itm.khd.mig.TrgTable;
import com.ibm.itm.khd.mig.common.DataType;
import com.ibm.itm.khd.mig.common.DetailTrace;
import com.ibm.itm.khd.mig.common.KHDException;
import com.objectspace.jgl.Array;

import java.util.Enumeration;

/**
 * A history table: its attribute-group name, its short table code and its columns, as the portal
 * server names them, and the source and target tables built for it.
 */
public class HistTable {
	// Property ids of a history table's columns in the portal server's answer
	public static final String HISTORY_COLUMN_LIST      = "-16825";
	public static final String HISTORY_COLUMN_ATTRIBUTE = "-16826";
	public static final String HISTORY_COLUMN_CODE      = "-16827";
	public static final String HISTORY_COLUMN_TYPE      = "-16828";
	public static final String HISTORY_COLUMN_LENGTH    = "-16829";
	public static final String HISTORY_COLUMN_SCALE     = "-16830";

	private HistProduct histProduct;
	private String tableName;
	private String tableCode;
	private Array histColumns;
	private boolean srcTableConverted = false;
	private SrcDatabaseTable dbTable;
	private SrcTable srcTable;
	private TrgTable trgTable;

	public HistTable(HistProduct histProduct, PropertySet ps) {
		this.histProduct = histProduct;
		this.tableName   = (String)ps.getValue(HistConfig.HISTORY_OBJECT_NAME);
		this.tableCode   = (String)ps.getValue(HistConfig.HISTORY_TABLE_NAME);
		this.histColumns = (Array)ps.getValue(HISTORY_COLUMN_LIST);
	}

	public String getTableName() {
		return this.tableName;
	}
	public String getTableCode() {
		return this.tableCode;
	}
	public void setSrcTableConverted(boolean srcTableConverted) {
		this.srcTableConverted = srcTableConverted;
	}
	public SrcDatabaseTable getDbTable() {
		return this.dbTable;
	}
	public void setDbTable(SrcDatabaseTable dbTable) {
		this.dbTable = dbTable;
	}
	public SrcTable getSrcTable() {
		return this.srcTable;
	}
	public TrgTable getTrgTable() {
		return this.trgTable;
	}

	/**
	 * The identifier the table takes in a database where its name can't be used: its code.
	 */
	public String convertDatabaseIdentifier() {
		return tableCode;
	}

	private MigProduct getMigProduct() {
		return histProduct.getHistConfig().getMigProduct();
	}

	// The source table stands under its code when the source database holds it so
	public void setupSrcTable() {
		srcTable = new SrcTable(srcTableConverted ? tableCode : tableName, tableCode);
		srcTable.setSchemaName(getMigProduct().getSourceDatabaseSchema());
	}

	// The target table is converted to its code when its name is longer than the target allows
	public void setupTrgTable() {
		int maxLength = getMigProduct().getTargetTableMaxLength();
		trgTable = new TrgTable(tableName, tableCode);
		trgTable.setSchemaName(getMigProduct().getTargetDatabaseSchema());
		trgTable.setTableNameConverted(maxLength > 0 && tableName.length() > maxLength);
	}

	//
	// Add a linked source and target column for each history column, after the prefix columns
	//
	public void setupHistColumns() throws KHDException {
		try {
			int maxLength = getMigProduct().getTargetColumnMaxLength();
			int btIndex   = srcTable.getDataColumns().size();
			Enumeration ee = histColumns.elements();
			while (ee.hasMoreElements()) {
				PropertySet ps    = (PropertySet)ee.nextElement();
				String attrName   = (String)ps.getValue(HISTORY_COLUMN_ATTRIBUTE);
				String colCode    = (String)ps.getValue(HISTORY_COLUMN_CODE);
				DataType dataType = new DataType((String)ps.getValue(HISTORY_COLUMN_TYPE));
				int length        = ((Integer)ps.getValue(HISTORY_COLUMN_LENGTH)).intValue();
				int scale         = ((Integer)ps.getValue(HISTORY_COLUMN_SCALE)).intValue();

				SrcColumn srcColumn = new SrcColumn(srcTable, srcTableConverted ? colCode : attrName, attrName, dataType, length, scale, btIndex);
				srcTable.addDataColumn(srcColumn);

				TrgColumn trgColumn = new TrgColumn(trgTable, attrName, colCode, dataType, length, scale, btIndex);
				trgColumn.setColumnNameConverted(maxLength > 0 && attrName.length() > maxLength);
				trgTable.addDataColumn(trgColumn);

				srcColumn.setTrgColumn(trgColumn);
				btIndex = btIndex + 1;
			}
		} catch (Exception ex) {
			DetailTrace.firstError(ex);
			throw new KHDException();
		}
	}
}
