/*
 * A TableDataSet that fills itself by running a query through TLocalDX page by page. setRowSetMode
 * chooses the page size and, for storeMode 1, a JDataStore shared by every instance, and execQuery
 * then loads pages until one adds no rows.
 */
package com.dortavo.dx;

import com.borland.dx.dataset.DataSetData;
import com.borland.dx.dataset.Store;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.memorystore.MemoryStore;
import com.dortavo.lda.TSQLParam;

public class TRowSet extends TableDataSet {

    private String sql; //查询语句
    private TSQLParam sp; //查询参数
    private int rowCountPerPage; //每页行数
    private int pageno; //页号
    private boolean byPage; //是否按页查询
    private int storeMode; //存储方式
    /**
     * Static, so all instances use one store; it is created on the first storeMode 1 request and
     * replaced only while it is still a MemoryStore.
     */
    public static Store store = null;
    public static String storeFile = "express.jds";
    private String storeName; //存储名
    private String user = "pe";
    private String passwd = "express";

    public TRowSet() {
    }

    public TRowSet(boolean byPage, int storeMode, int rowCountPerPage,
                   String storeName) {
        this.setRowSetMode(byPage, storeMode, rowCountPerPage, storeName);
    }

    //设置查询方式，按页或者按整个数据集，及存储方式，保存在Memory还是LoacalDataStore
    public void setRowSetMode(boolean byPage, int storeMode,
                              int rowCountPerPage, String storeName) {
        this.byPage = byPage;
        this.storeMode = storeMode;
        this.rowCountPerPage = rowCountPerPage;
        this.storeName = storeName;

        //storeMode 为 1 时使用本地 DataStore 文件
        if (storeMode == 1) {
            if (store == null || store instanceof MemoryStore) {
                store = TDX.createLocalDataStore(storeFile, user, passwd);
            }
            this.setStore(store);
            this.setStoreName(storeName);
        }
    }

    //执行查询，逐页下载结果直到某页没有数据
    public int execQuery(String sql, TSQLParam sp) {

                DataSetData dsd = TLocalDX.execQuery(sql, sp, rowCountPerPage,
                                                     1);
                dsd.loadDataSet(this);
                
                int cnt=getRowCount();
                // More pages are requested only when page 1 came back full. With 25 rows and a
                // page size of 10, pages 2 and 3 add 10 and 5 rows, page 4 adds 0, and the loop
                // stops.
                if(cnt==rowCountPerPage){
                	int pno=2;
                	this.open();
                	do{
                		dsd = TLocalDX.execQuery(sql, sp, rowCountPerPage,pno);
                		int before=getRowCount();
                		dsd.loadDataSet(this);
                		// The page's size is measured as how much the row count grew after loading
                		// it.
                		cnt=getRowCount()-before; //本页行数
                		pno++;
                	}
                	while(cnt>0);
                }
                this.close();
        return 0;
    }

}
