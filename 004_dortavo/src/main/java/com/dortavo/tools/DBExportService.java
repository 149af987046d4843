/*
 * Export target, called as: init once with column metadata and row count, exportRow for each row,
 * then finish.
 */
package com.dortavo.tools;

import eb.dao.TableColumnMetaData;

public interface DBExportService {


    public void init(TableColumnMetaData[] tcms, int totalNum) throws Exception;

    public void exportRow(Object[] objs) throws Exception;
    public void finish() throws Exception;

}
