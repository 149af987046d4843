/*
 * Turns JDBC result set metadata into one TFieldDef per column, in column order, copying name, SQL
 * type, nullability and, except for object, LOB and binary types, precision and scale. When
 * TPub.databaseType is "oracle", some types are remapped. Any exception is printed and null is
 * returned, so callers must check for null.
 */
package com.dortavo.jdbc;

import com.dortavo.lda.TFieldDef;
import com.dortavo.pub.TPub;

import java.sql.ResultSetMetaData;
import java.sql.Types;

public class TResultSetUtilities {
	public static TFieldDef[] resultSetMetaDataToTFieldDefs(
			ResultSetMetaData rsmd) {
		try {
			TFieldDef[] meta = new TFieldDef[rsmd.getColumnCount()];
			for ( int i = 0 ;i < rsmd.getColumnCount();i++){
				meta[i] = new TFieldDef();
				// JDBC columns are 1-based, so array index 0 reads column 1.
				final int col = i+1;
				meta[i].name = rsmd.getColumnName(col);
				meta[i].type = rsmd.getColumnType(col);
				// Only columnNullable counts as nullable; columnNullableUnknown gives false.
				meta[i].isNullable = rsmd.isNullable(col) == ResultSetMetaData.columnNullable;
				
				// precision and scale are not read for object, LOB and binary columns
				if ( meta[i].type == Types.JAVA_OBJECT || meta[i].type == Types.BLOB || meta[i].type == Types.CLOB || meta[i].type == Types.VARBINARY)
					continue;
				// The casts to short cut off values outside the short range.
				meta[i].prec = (short)rsmd.getPrecision(col);
				meta[i].scale = (short)rsmd.getScale(col);
				
				if ( "oracle".equals(TPub.databaseType)){
					// Example: NUMBER(5,0) becomes SMALLINT, NUMBER(8,0) becomes INTEGER, and
					// NUMBER(12,0) stays NUMERIC. Precision 0 skips the remaining Oracle remapping
					// for that column.
					if (meta[i].type == Types.NUMERIC && meta[i].scale == 0) {
						if ( meta[i].prec == 0)
							continue;
						else if ( meta[i].prec <= 5)
							meta[i].type = Types.SMALLINT;	
						else if ( meta[i].prec <= 10)
							meta[i].type = Types.INTEGER;
					}
					// Oracle DATE values carry a time part, so they are reported as TIMESTAMP.
					if (meta[i].type == Types.DATE ) {
						meta[i].type = Types.TIMESTAMP;						
					}
					if ( meta[i].type == Types.ROWID) {
						meta[i].type = Types.VARCHAR;
					}
				}
			}
			return meta;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

}
