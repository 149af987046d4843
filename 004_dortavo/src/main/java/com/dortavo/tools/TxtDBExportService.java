/*
 * Writes rows as comma-separated text: one header line of column names, then one line per row,
 * with every value in double quotes.
 */
package com.dortavo.tools;

import eb.dao.TableColumnMetaData;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class TxtDBExportService implements DBExportService {

    private BufferedWriter bw;

    public TxtDBExportService(String fn) {
	try {
	    // FileWriter creates or truncates the file here. An open failure is rethrown as
	    // IllegalArgumentException, which the export thread catches and shows as its message.
	    bw = new BufferedWriter(new FileWriter(fn));
	} catch (Exception e) {
	    throw new IllegalArgumentException(e);
	}
    }

    private void writeObject(Object obj) throws IOException {
	bw.write("\"");
	// A null value is written as "". Quote characters inside a value are written as they are.
	bw.write(obj == null ? "" : obj.toString());
	bw.write("\"");
    }

    private void writeOneLine(Object[] objs) throws IOException {
	// A comma follows every value except the last, so three values a, b and c give "a","b","c".
	int max = objs.length - 1;
	for (int i = 0; i < objs.length; i++) {
	    writeObject(objs[i]);
	    if (i < max) {
		bw.write(",");
	    }
	}
    }

    @Override
    public void init(TableColumnMetaData[] tcms, int totalNum) throws Exception {
	Object[] header = new Object[tcms.length];
	for (int i = 0; i < header.length; i++) {
	    header[i] = tcms[i].getName();
	}
	writeOneLine(header);
    }

    @Override
    public void exportRow(Object[] objs) throws Exception {
	// Each line break is written before its row rather than after, so the header ends its own line
	// and the file has no trailing line break.
	bw.newLine();
	writeOneLine(objs);
    }

    @Override
    public void finish() throws Exception {
	if (bw != null) {
	    bw.flush();
	    bw.close();
	}
    }
}
