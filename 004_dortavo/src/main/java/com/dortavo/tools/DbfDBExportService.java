/*
 * Writes exported rows to a DBF file through DBFWriter. init turns each JDBC column type into a
 * one-letter DBF field type and passes the header, with the expected row count, to the writer.
 * init must therefore run before the first exportRow, and finish closes the writer.
 */
package com.dortavo.tools;

import com.dortavo.dbf.DBFWriter;
import com.dortavo.dbf.JDBField;

import eb.dao.TableColumnMetaData;

import java.sql.Types;

public class DbfDBExportService implements DBExportService {

    private DBFWriter dw;

    public DbfDBExportService(String fn) {
	dw = new DBFWriter(fn);
    }

    @Override
    public void init(TableColumnMetaData[] tcms, int totalNum) throws Exception {
	JDBField header[] = new JDBField[tcms.length];
        for (int i = 0; i < tcms.length; i++) {
            String name = tcms[i].getName();
            // Mapping: VARCHAR, CHAR and CLOB become C; NUMERIC, INTEGER, BIGINT and SMALLINT
            // become N; BOOLEAN becomes L; TIMESTAMP, DATE and TIME become D; DOUBLE, FLOAT and
            // DECIMAL become F. So NUMERIC and DECIMAL end up in different field types. Any other
            // type, such as Types.BLOB, throws before the header is written, which aborts the
            // export.
            char type = 'C';
            if (tcms[i].getType() == Types.VARCHAR || tcms[i].getType() == Types.CHAR
		    || tcms[i].getType() == Types.CLOB) {
                type = 'C';
            } else if (tcms[i].getType() == Types.NUMERIC || tcms[i].getType() == Types.INTEGER
		    || tcms[i].getType() == Types.BIGINT || tcms[i].getType() == Types.SMALLINT) {
                type = 'N';
            } else if (tcms[i].getType() == Types.BOOLEAN) {
                type = 'L';
            } else if (tcms[i].getType() == Types.TIMESTAMP || tcms[i].getType() == Types.DATE
		    || tcms[i].getType() == Types.TIME) {
                type = 'D';
            } else if (tcms[i].getType() == Types.DOUBLE || tcms[i].getType() == Types.FLOAT
		    || tcms[i].getType() == Types.DECIMAL) {
                type = 'F';
            } else {
                throw new Exception("未知的类型: " + tcms[i].getType());
            }
            // Precision and scale from the result metadata become the DBF field length and decimal
            // count. Values the driver reports as 0 or very large are fitted by JDBField.
            int length = tcms[i].getPrecision();
            int decimalCount = tcms[i].getScale();
            header[i] = new JDBField(name, type, length, decimalCount);
        }
	// totalNum is the row count from the panel's count query, handed to the writer together with
	// the header.
	dw.initHeader(header, totalNum);
    }

    @Override
    public void exportRow(Object[] objs) throws Exception {
	// The values arrive in the same column order as the header built in init.
	dw.addRecord(objs);
    }

    @Override
    public void finish() throws Exception {
	if (dw != null) {
	    dw.close();
	}
    }
}
