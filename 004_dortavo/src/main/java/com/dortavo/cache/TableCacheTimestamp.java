/*
 * Keeps one last-download timestamp per table name in a Hashtable that is read from a file when
 * the instance is created and written back on every put. TableCache.download reads it before a
 * checked request and stores the server's timestamp afterwards.
 */
package com.dortavo.cache;

import com.dortavo.pub.TPub;

import java.sql.Timestamp;
import java.util.Hashtable;

/**
 *
 * <p>Pub: localDataAccess</p>
 * <pre>
 * 存放各缓冲区表中数据的时间戳于文件中，用Hashtable存放：
 * 1）创建时从文件中读入Hashtable，然后用来get, put。
 * 2）某个缓冲区表有更改时，put(tableName, ts)更新，同时写文件。
 * </pre>
 */

public class TableCacheTimestamp {
  public static String DEFT_CACHE_TS_FILE = "cts";
  public static TableCacheTimestamp cts = null;
  private String tsFileName = null;
  private Hashtable htTs = null;

  private TableCacheTimestamp(String fn) {
    this.tsFileName = fn;
    loadFromFile();
  }

  public static TableCacheTimestamp getInstance(String fn){
    // One instance is shared; asking for another file name replaces it and reloads from that file.
    if (cts == null ||!(cts.tsFileName.equals(fn))) {
      cts = new TableCacheTimestamp(fn);
    }
    return cts;
  }

  public static TableCacheTimestamp getInstance() {
    return getInstance(DEFT_CACHE_TS_FILE);
  }

  public void loadFromFile(){
    Hashtable h = null;
    try {
      h = (Hashtable) TPub.loadFromFile(this.tsFileName);
    }catch(Exception e){
      e.printStackTrace();
      h = new Hashtable();
    }
    this.htTs = h;
  };

  public void saveToFile(){
    try {
      TPub.saveToFile(this.tsFileName, this.htTs);
    }catch(Exception e){
      e.printStackTrace();
    }
  };

  public void put(String tbName, java.sql.Timestamp ts){
    this.htTs.put(tbName, ts);
    // Every put rewrites the whole file.
    this.saveToFile();
  }
  public java.sql.Timestamp get(String tbName){
    // Returns null for a table with no stored timestamp.
    return (java.sql.Timestamp)this.htTs.get(tbName);
  }
}
