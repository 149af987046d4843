/*
 * Receives a query result in stages and writes it as a dBase file through a DBFWriter opened on
 * the given file name: first the row count, then the column metadata that becomes the file header,
 * then each row, and finally close.
 */
package com.dortavo.dbf;

import eb.dao.AbstractMultipartQueryClient;
import eb.dao.TableColumnMetaData;
import eb.dao.utils.DAOUtils;

import java.io.IOException;

public class DBFMultipartQueryClient extends AbstractMultipartQueryClient {
    
    private DBFWriter dw;
    
    private int rowCount;

    public DBFMultipartQueryClient(String fn) {
        dw = new DBFWriter(fn);
    }

    @Override
    public void processRowCount(int rowCount) throws Exception {
        this.rowCount = rowCount;
        
    }

    @Override
    public void processMeta(TableColumnMetaData[] tcmds) throws Exception {
        JDBField[] dbfs = new JDBField[tcmds.length];
        for (int i = 0; i < tcmds.length; i++) {
            dbfs[i] = JDBField.getDBField(tcmds[i].getName(), tcmds[i].getPrecision(),
                    tcmds[i].getType(), tcmds[i].getScale());
        }
        // The header is built with rowCount, so processRowCount must be called first; otherwise
        // the field's default of 0 is written.
        dw.initHeader(dbfs, rowCount);
    }

    @Override
    public void processRow(byte[] datas) throws Exception {
        Object[] objs = DAOUtils.toRowObjects(tcmds, datas);
        dw.addRecord(objs);
    }
    
    @Override
    public void close() throws IOException {
        try {
            dw.close();
        } catch (JDBFException e) {
            // The writer's JDBFException is wrapped so close keeps the IOException signature.
            throw new IOException(e);
        }
    }

   

}
