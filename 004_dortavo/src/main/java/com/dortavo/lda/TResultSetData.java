/*
 * Converts the row-oriented RowSet of a ResultSetData into a column-oriented serializable form:
 * one typed array per column, chosen by that column's java.sql.Types code, plus field definitions
 * and a packed null bitmap. The static factory copies the metadata first, then fills valueByCol
 * one column at a time, then marks null cells row by row through TResultSet.setNull. A null input
 * returns null, and a null RowSet returns an instance whose fields are all left at their defaults.
 */
package com.dortavo.lda;

import com.dortavo.pub.TSerializable;

import eb.dao.DataAccessException;
import eb.dao.ResultSetData;
import eb.dao.RowSet;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;

public class TResultSetData implements TSerializable {
	private static final long serialVersionUID = 1L;
	public int rowCount;
	public int colCount;
	/**
	 * One array per column, each rowCount long, for example int[] for INTEGER, String[] for CHAR,
	 * VARCHAR and CLOB, byte[][] for BINARY, VARBINARY and BLOB, and Object[] for JAVA_OBJECT and
	 * any type not listed.
	 */
	public Object[] valueByCol;
	/**
	 * Null bitmap of rowCount times ceil(colCount/8) bytes; the bit layout within it belongs to
	 * TResultSet.setNull.
	 */
	public byte[] isNull;
	public TFieldDef[] meta;
	
	
	public static TResultSetData initFromResultSetData(ResultSetData resultSetData) throws DataAccessException {
		if(resultSetData==null){
			return null;
		}
		RowSet rs = resultSetData.toRowSet();
		
		if(rs!=null){
			int rowCount=rs.getRowCount();
			int colCount=rs.getColCount();
			TResultSetData  rsd=new TResultSetData();
			rsd.rowCount=rowCount;
			rsd.colCount=colCount;
			rsd.meta=new TFieldDef[rs.getMeta().length];
			// The metadata length comes from the RowSet, while the column loop below indexes meta
			// by colCount, so meta must hold at least colCount entries.
			for(int i=0;i<rs.getMeta().length;i++){
				rsd.meta[i]=new TFieldDef();
				rsd.meta[i].type=rs.getMeta()[i].getType();
				rsd.meta[i].name=rs.getMeta()[i].getName();
			}
			// When vRow is empty, every entry here stays null because the per-column fill below is
			// skipped.
			rsd.valueByCol=new Object[colCount];
			List vRow=rs.getvRow();
			if (!vRow.isEmpty()) {
			// Each cell is read as ((Object[]) vRow.get(j))[i], so vRow needs at least rowCount
			// rows and each row at least colCount cells.
			for(int i=0;i<rsd.colCount;i++){
				TFieldDef fd = rsd.meta[i];
				// Primitive branches unbox every cell, so each cell must be non-null and of
				// exactly the matching wrapper type; object-array branches copy nulls as they are.
				if (fd.type == Types.INTEGER) {
					int[] values = new int[rsd.rowCount];
					for (int j = 0; j < rsd.rowCount; j++)
						values[j] = ((Integer) ((Object[])vRow.get(j))[i]).intValue();
					rsd.valueByCol[i] = values;
				} else if (fd.type == Types.SMALLINT) {
					short[] values = new short[rsd.rowCount];
					for (int j = 0; j < rsd.rowCount; j++)
						 values[j] = ((Short)((Object[])vRow.get(j))[i]).shortValue();
					rsd.valueByCol[i] = values;
				} else if (fd.type == Types.TINYINT) {
					byte[] values = new byte[rsd.rowCount];
					for (int j = 0; j < rsd.rowCount; j++)
						values[j] = ((Byte)((Object[])vRow.get(j))[i]).byteValue();
					rsd.valueByCol[i] = values;
				} else if ((fd.type == Types.CHAR)
						|| (fd.type == Types.VARCHAR)){// special for strings
					String[] values = new String[rsd.rowCount];
					for (int j = 0; j < rsd.rowCount; j++)
						values[j] = (String)((Object[])vRow.get(j))[i];
					rsd.valueByCol[i] = values;
				} else if (fd.type == Types.DOUBLE) {
					double[] values = new double[rsd.rowCount];
					for (int j = 0; j < rsd.rowCount; j++)
						values[j] = ((Double)((Object[])vRow.get(j))[i]).doubleValue();
					rsd.valueByCol[i] = values;
				} else if (fd.type == Types.REAL) {
					double[] values = new double[rsd.rowCount];
					for (int j = 0; j < rsd.rowCount; j++)
						values[j] = ((Double)((Object[])vRow.get(j))[i]).doubleValue();
					rsd.valueByCol[i] = values;
				} else if (fd.type == Types.FLOAT) {
					float[] values = new float[rsd.rowCount];
					for (int j = 0; j < rsd.rowCount; j++)
						values[j] = ((Float)((Object[])vRow.get(j))[i]).floatValue();
					rsd.valueByCol[i] = values;
				} else if ((fd.type == Types.NUMERIC)
						|| (fd.type == Types.DECIMAL)) {
					BigDecimal[] values = new BigDecimal[rsd.rowCount];
					for (int j = 0; j < rsd.rowCount; j++)
						values[j] = (BigDecimal)((Object[])vRow.get(j))[i];
					rsd.valueByCol[i] = values;
				} else if (fd.type == Types.DATE) {
					Date[] values = new Date[rsd.rowCount];
					for (int j = 0; j < rsd.rowCount; j++)
						values[j] = (Date)((Object[])vRow.get(j))[i];
					rsd.valueByCol[i] = values;
				} else if (fd.type == Types.TIME) {
					Time[] values = new Time[rsd.rowCount];
					for (int j = 0; j < rsd.rowCount; j++)
						values[j] = (Time)((Object[])vRow.get(j))[i];
			
					rsd.valueByCol[i] = values;
				} else if (fd.type == Types.TIMESTAMP) {
					Timestamp[] values = new Timestamp[rsd.rowCount];
					for (int j = 0; j < rsd.rowCount; j++)
						values[j] = (Timestamp)((Object[])vRow.get(j))[i];
					rsd.valueByCol[i] = values;
				} else if ((fd.type == Types.BINARY)
						|| (fd.type == Types.VARBINARY)) {
					byte[][] values = new byte[rsd.rowCount][];
					for (int j = 0; j < rsd.rowCount; j++)
						values[j] = (byte[]) (((Object[])vRow.get(j))[i]);
					rsd.valueByCol[i] = values;
				} else if (fd.type == Types.JAVA_OBJECT) {
					Object[] values = new Object[rsd.rowCount];
					for (int j = 0; j < rsd.rowCount; j++)
						values[j] = (((Object[])vRow.get(j))[i]);
					rsd.valueByCol[i] = values;
				} else if (fd.type == Types.BIGINT) {
					long[] values = new long[rsd.rowCount];
					for (int j = 0; j < rsd.rowCount; j++)
						values[j] = ((Long)((Object[])vRow.get(j))[i]).longValue();
					rsd.valueByCol[i] = values;
				} else if (fd.type == Types.BIT) {
					boolean[] values = new boolean[rsd.rowCount];
					for (int j = 0; j < rsd.rowCount; j++)
						values[j] = ((Boolean)((Object[])vRow.get(j))[i]).booleanValue();
					rsd.valueByCol[i] = values;
				} else if (fd.type == Types.BLOB) {
					byte[][] values = new byte[rsd.rowCount][];
					for (int j = 0; j < rsd.rowCount; j++)
						values[j] =  (byte[]) (((Object[])vRow.get(j))[i]);
					rsd.valueByCol[i] = values;
				} else if (fd.type == Types.CLOB) {
					String[] values = new String[rsd.rowCount];
					for (int j = 0; j < rsd.rowCount; j++)
						values[j] = (String)((Object[])vRow.get(j))[i];
					rsd.valueByCol[i] = values;
				} else {
					Object[] values = new Object[rsd.rowCount];
					for (int j = 0; j < rsd.rowCount; j++)
						values[j] = (((Object[])vRow.get(j))[i]);
					rsd.valueByCol[i] = values;
				}
				
			}
			}
			// Every row gets whole bytes: with 3 rows and 10 columns, (10+7)/8 is 2 bytes per row,
			// giving 6 bytes.
			rsd.isNull=new byte[rowCount*((rsd.colCount+7)/8)];
			// Nulls are read from the original rows, because primitive arrays cannot hold null;
			// the bitmap is what tells a null apart from a stored 0 or false.
			for (int j = 0; j < rowCount; j++)
				for (int i = 0; i < colCount; i++)
					if (((Object[])vRow.get(j))[i] == null)
						TResultSet.setNull(rsd, j, i);
			
			return rsd;
		}
		// An empty instance has a null meta, valueByCol and isNull, with zero counts.
		return new TResultSetData();
	}
}
