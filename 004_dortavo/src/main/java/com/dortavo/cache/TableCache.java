/*
 * Keeps an ordered in-memory list of table rows and fills it either from a local serialized file
 * or from a database or server download, while subclasses decide how each row is built and keyed.
 * initCache picks the source by the static tableInitMode and writes a fresh download back to the
 * file. When a key is missing, find can fetch that one row or reload the whole table, depending on
 * tableRefreshMode. Lookups run through findByKey, a linear scan over ht that also reports where a
 * missing key belongs. The Swing combo lists and table renderers are built from the same ht.
 */
package com.dortavo.cache;

import com.dortavo.cache.server.TableCacheServletCmd;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TResultSetData;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TMyCall;
import com.dortavo.pub.TPub;

import eb.dao.DataAccessException;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.sql.Timestamp;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p>Pub: localDataAccess</p>
 * <pre>
 * 这个类定义了一个基于数据库表的数据缓冲区。提供一些常用的表缓冲区需要的功能。设计的时候这个类可以用于
 * 任何主键类型的表。
 * 1元素的构造函数，需要自行处理
 * 2元素的查询语句，也需要自行处理
 * 3也可以缓冲其它方式（比如二进制文件）上保存的一个数据列表，比如全部模式、全部分序节点
 * 因此把一些相对稳定的数据放到缓冲区里，能减少网络通信，加快处理速度。
 *
 * 这个缓冲区保存的数据根据 tableInitMode 方式进行初始化，以确定是从文件读，还是从网络读。
 * 如果已经加载了缓冲区，根据 tableRefreshMode 方式进行刷新。
 *
 * </pre>
 */

public abstract class TableCache {
  public static TableCache cache = null;
  protected String path;
  /**
   * Cached elements, in key order when isUnicodeSorted holds. initCache, refreshCache and find
   * with DOWNLOAD_ALL_WHEN_NOT_FOUND replace this Vector with a new one, so a reference taken
   * earlier from getData stops seeing later updates.
   */
  protected Vector ht = new Vector();
  protected String tableFileName;

  /**
   * Refresh modes read by find when a key is missing: do nothing, fetch just that row, or reload
   * the whole table.
   */
  public final static int DOWNLOAD_NONE_WHEN_NOT_FOUND = 0;
  public final static int DOWNLOAD_ONE_WHEN_NOT_FOUND = 1;
  public final static int DOWNLOAD_ALL_WHEN_NOT_FOUND = 2;

  // tableInitMode 值
  public final static int LOCAL_FIRST = 1; //本地优先
  /**
   * DOWNLOAD_FIRST falls back to the local file only when the download yields null; JUST_LOCAL
   * never downloads.
   */
  public final static int DOWNLOAD_FIRST = 2; //下载优先
  public final static int JUST_LOCAL = 3; //只用本地

  //写文件方式
  public final static int SAVE_NOW = 1; // 立即写文件
  /**
   * With NOT_SAVE, find leaves the file untouched after fetching rows; only SAVE_NOW makes it call
   * save.
   */
  public final static int NOT_SAVE = 2; // 不写文件

  //如果有必要，可以按子类进行精确配置
  public static int tableRefreshMode = DOWNLOAD_NONE_WHEN_NOT_FOUND;
  /**
   * Both modes are static, so a value set through any instance, including setTableInitMode or
   * setTableRefreshMode, applies to every cache; tableUpdateMode below is per instance.
   */
  public static int tableInitMode = DOWNLOAD_FIRST;
  public int tableUpdateMode = SAVE_NOW;

  /**
   * When false, findByKey compares String keys after upper-casing both sides.
   */
  public boolean caseSencetive = false;

  protected String tableName;
  protected String keyName;
  protected String sql;
  /**
   * When set, this text is appended verbatim after the query, so it must carry its own leading "
   * order by ..." text; when null the query is ordered by keyName.
   */
  protected String orderby = null;

  /**
   * When true, findByKey assumes ht is sorted ascending and stops at the first larger key; when
   * false it scans everything and reports the end of the list as the insertion point.
   */
  protected boolean isUnicodeSorted = true;

  protected Object key;
  protected String uid = null;

  /** 控制是否检查时间戳是否更新了 */
  boolean isCheckChg = false;

  /**
   * 生成缓冲区类
   * @param path String
   * @param tableName String
   * @param keyName String
   * @param sql String
   */
  public TableCache(String path, String tableName, String keyName, String sql) {
    // A null path falls back to the user's home directory, and empty name, key or SQL strings
    // leave those fields null, as the no-argument constructor does. Example: path "/data" with
    // table "DEPT" gives the file "/data/DEPT.cache" on Unix.
    if (path == null)
      this.path = System.getProperty("user.home");
    else
      this.path = path;
    if (tableName != null && !"".equals(tableName)) {
      setTableName(tableName);
      this.setTableFileName(tableName + ".cache");
    }
    if (keyName != null && !"".equals(keyName)) {
      setKeyName(keyName);
    }
    if (sql != null && !"".equals(sql)) {
      setSql(sql);
    }
  }

  /**
   * 有固定目录下的缓冲区构造函数
   * @param tableName String
   */
  public TableCache(String path, String tableName) {
    this(path, tableName, null, null);
  }

  /**
   * 无固定目录的缓冲区表文件名的缓冲区的缓冲区构造函数
   * 用于子类要做复杂配置时用，必须要调用setTableFileName(fName)完成配置
   */
  public TableCache() {
    this(null, null, null, null);
  }

  /**
   * 得到缓冲区表文件全名
   * @return String
   */
  public String getCacheTableFileName() {
    return this.path + File.separator + this.getTableFileName();
  }

  /**
   * 得到当前缓冲区内容数据对象
   * @return Vector
   */
  public Vector getData() {
    // Returns the live list, not a copy, so a caller's edits change the cache.
    return ht;
  }

  /**
   * 子类得到缓冲区表文件名
   * @return String
   */
  protected String getTableFileName() {
    return tableFileName;
  }

  /**
   * 子类设置缓冲区表文件名
   * @param tableFileName String
   */
  protected void setTableFileName(String tableFileName) {
    this.tableFileName = tableFileName;
  }

  /**
   * 子类得到缓冲区初始化模式
   * @return int TableCache.LOCAL_FIRST/TableCache.DOWNLOAD_FIRST
   */
  protected int getTableInitMode() {
    return tableInitMode;
  }

  /**
   * 子类设置缓冲区初始化模式
   * @param tableInitMode int
   */
  protected void setTableInitMode(int tableInitMode) {
    this.tableInitMode = tableInitMode;
  }

  /**
   * 子类得到缓冲区刷新模式
   * @return int TableCache.DOWNLOAD_NONE_WHEN_NOT_FOUND/DOWNLOAD_ONE_WHEN_NOT_FOUND/DOWNLOAD_ALL_WHEN_NOT_FOUND
   */
  protected int getTableRefreshMode() {
    return tableRefreshMode;
  }

  /**
   * 子类设置缓冲区刷新模式
   * @param tableRefreshMode int
   */
  protected void setTableRefreshMode(int tableRefreshMode) {
    this.tableRefreshMode = tableRefreshMode;
  }

  /**
   * 得到子类缓冲区表名
   * @return String
   */
  protected String gettableName() {
    return this.tableName;
  }

  /**
   * 子类设置缓冲区表名
   * @param tableName String
   */
  protected void setTableName(String tableName) {
    this.tableName = tableName;
  }

  /**
   * 得到子类缓冲区大小写敏感属性
   * @return boolean
   */
  protected boolean isCaseSencetive() {
    return caseSencetive;
  }

  /**
   * 子类设置缓冲区大小写敏感属性
   * @param caseSencetive boolean
   */
  protected void setCaseSencetive(boolean caseSencetive) {
    this.caseSencetive = caseSencetive;
  }

  /**
   * 子类得到缓冲区主键属性名
   * @return String
   */
  protected String getKeyName() {
    return keyName;
  }

  /**
   * 子类设置缓冲区主键属性名
   * @param keyName String
   */
  protected void setKeyName(String keyName) {
    this.keyName = keyName;
  }

  /**
   * 子类得到缓冲区SQL语句
   * @return String
   */
  protected String getSql() {
    return sql;
  }

  /**
   * 子类设置缓冲区SQL语句
   * @param sql String
   */
  protected void setSql(String sql) {
    this.sql = sql;
  }

  /**
   * 抽象方法，其子类中要根据其包含的元素类型获取其关键值
   * @param v Object
   * @return Object
   */
  protected abstract Object getKey(Object v);

  /**
   * 抽象方法，其子类中要根据关系表的记录id，得到对应的元素
   * @param rs TResultSet
   * @param i int
   * @return Object
   */
  protected abstract Object getTheOne(TResultSet rs, int i);

  /**
   * 获取列表显示值，子类可以覆盖它以取得更有效的方法。
   * @param v Object
   * @return String
   */
  protected String getComboBoxItem(Object v) {
    // Default display text, used by the combo and table renderers, which fall back to toString
    // when this yields null or "".
    return v.toString();
  }

  /**
   * 初始化表缓冲区，不检查时间戳
   * @return int 错误号
   * -1: 本地读取和下载都失败
   * -2: 下载和本地读取都失败
   * -3: 保存文件失败
   */
  public int initCache() {
    // Same as initCache(false): the server is not asked to compare timestamps.
    return initCache(false);
  }

  /**
   * 初始化表缓冲区，按tableInitMode初始化。
   * @param isCheckChg boolean 是否判断时间戳有否变更，只对按时间戳增量更新的情况。
   * @return int 错误号
   * -1: 本地读取和下载都失败
   * -2: 下载和本地读取都失败
   * -3: 保存文件失败
   */
  public int initCache(boolean isCheckChg) {
    Vector v = null;
    String fn = getCacheTableFileName();
    // 先看文件是否存在
    if (tableInitMode == LOCAL_FIRST || tableInitMode == JUST_LOCAL) {
      // load fills ht itself, so a successful local read needs no further copying.
      v = load(fn);
      if (v == null) {
        // JUST_LOCAL stops here. The unlabelled block below runs for LOCAL_FIRST only: it
        // downloads straight from the database and writes the result back to the file.
        if (tableInitMode == JUST_LOCAL) {
          return -1;
        } {
          //考虑table可能会变空，不能判断长度，变空了也有用
          v = this.download(null);
          if (v == null) {
            return -1;
          }
          // Clearing first empties the old Vector, so holders of the old reference see no stale
          // rows; ht then points to the downloaded Vector.
          ht.clear();
          ht = v;
          if (save(fn) < 0) {
            return -3;
          }
          return 0;
        }
      }
      else {
        return 0;
      }
    }
    //考虑table可能会变空，不能判断长度，变空了也有用
    else if (tableInitMode == DOWNLOAD_FIRST) {
      // DOWNLOAD_FIRST goes through the server path, which returns null for "no change" when
      // isCheckChg is true. The file is then loaded instead, so an unchanged table is served from
      // disk.
      String filter = null;
      v = download(filter, isCheckChg);
      if (v == null) {
        v = load(fn);
        if (v == null) {
          return -2;
        }
        return 0;
      }
      else {
        ht.clear();
        ht = v;
        if (save(fn) < 0) {
          return -3;
        }
        return 0;
      }
    }
    // Any other tableInitMode value leaves ht as it is and reports success.
    return 0;
  }

  /**
   * 强制重新从服务器刷新缓冲区表
   * @return int 错误号
   * -1: 数据库操作失败
   */
  public int refreshCache() {
    // Unlike initCache, the new rows are not written to the file.
    Vector v = download(null);
    if (v == null)
      return -1; //如果从数据库下载不到，则不更新
    ht.clear();
    ht = v;
    return 0;
  }

  /**
   * 从数据库下载数据
   * @return Vector 下载失败或为空时返回null
   */
  public Vector download(String filter) {
    // Builds sql + " where (filter)" + ordering. Example: sql "select * from DEPT", filter
    // "(CODE='A1')", orderby null and keyName "CODE" give "select * from DEPT where ((CODE='A1'))
    // order by CODE".
    String sql = this.sql;
    if (filter != null)
      sql += " where (" + filter + ")";
    if (orderby == null) {
      sql += " order by " + keyName;
    }
    else {
      sql += orderby;
    }
    TResultSet rs = null;
    try {
      rs = BaseDAO.execQuery(sql, null);
      // A null result, an empty result and a failed query all come back as null, and each caller
      // treats null as "keep the existing data".
      if (rs == null) {
        TPub.log(1, "Table " + tableName + " is empty", null);
        return null;
      }
      else if (rs.isEmpty()) {
        return null;
      }
      Vector v = new Vector();
      // The subclass's getTheOne turns each row index into one element.
      for (int i = 0; i < rs.getRowCount(); i++) {
        v.addElement(getTheOne(rs, i));
      }
      return v;
    }
    catch (DataAccessException e1) {
      TPub.log(e1.getErrorCode(), e1.toString(), e1);
      return null;
    }
    catch (Exception e1) {
      TPub.log(-1, e1.toString(), e1);
      return null;
    }
  }

  /**
   * 通过服务端下载数据，可检查时间戳，没有变更时返回null
   * @return Vector 下载失败、没有变更或为空时返回null
   */
  public Vector download(String filter, boolean isCheckChg) {
    // Same query text as download(String), but it is sent as params [sql, tableName, stored
    // timestamp or null] to the server command.
    String sql = this.sql;
    if (filter != null) {
      sql += " where (" + filter + ")";
    }
    if (orderby == null) {
      sql += " order by " + keyName;
    }
    else {
      sql += orderby;
    }
    TResultSet rs = null;
    TAck ack = null;
    Object[] params = new Object[3];
    params[0] = sql;
    params[1] = tableName;
    if (isCheckChg) {
      // The timestamp saved after the last successful checked download of this table, or null when
      // none is stored.
      params[2] = TableCacheTimestamp.getInstance().get(tableName);
    }
    else {
      params[2] = null; //不检查时间戳
    }
    try {
      // Remote clients go through the /tableCacheServlet call; when TPub.IS_LOCAL is true the same
      // command runs in-process.
      if (TPub.IS_LOCAL == false) {
        ack = (TAck) TMyCall.execServlet(null, "/tableCacheServlet", params);
      }
      else
        ack = (TAck) TableCacheServletCmd.executeCmd(
            params, "test");
      // Reply cases: a negative errcode is an error, a null obj means nothing came back, and a
      // String obj means the table is unchanged since the sent timestamp. Otherwise obj is an
      // Object[] of {last timestamp, row data}.
      if (ack.errcode < 0) {
        TPub.log(1, ack.errmsg, null);
        return null;
      }
      else if (ack.obj == null) {
        return null;
      }
      else if (ack.obj instanceof String) {
        TPub.log(1, "no change", null);
        return null;
      }
      Object[] objs = (Object[]) ack.obj;
      TResultSetData rsd = (TResultSetData) objs[1];
      Timestamp lastts = (Timestamp) objs[0];
      // A missing server timestamp is stored as epoch zero.
      if (lastts == null) {
        lastts = new Timestamp(0);
      }
      rs = new TResultSet(rsd);

      if (rsd == null || rs.isEmpty()) {
        TPub.log(1, "Table " + tableName + " is empty", null);
        return null;
      }
      Vector v = new Vector();
      for (int i = 0; i < rs.getRowCount(); i++) {
        v.addElement(getTheOne(rs, i));
      }
      // The timestamp is recorded only after rows were built, so an error or empty result keeps
      // the old one and the next checked call asks again from it.
      if (isCheckChg) {
        TableCacheTimestamp.getInstance().put(tableName, lastts);
      }
      return v;
    }
    catch (Exception e1) {
      TPub.log(-1, e1.toString(), e1);
      return null;
    }
  }

  /**
   * 把缓冲区数据保存到文件，文件名为空时用默认的文件名
   */
  public int save(String fn) {
    // A null name means the default file from getCacheTableFileName.
    if (fn == null)
      fn = getCacheTableFileName();
    try {
      Object[] objs = ht.toArray();
      // Writes the elements as one Object[], the shape load expects back. Non-negative results
      // count as success and become 0; negative codes are logged and passed back.
      int r = TPub.saveToFile(fn, objs);

      if (r >= 0) {
        return 0;
      }
      else {
        TPub.log(r, "Table " + tableName + " save error", null);
        return r;
      }
    }
    catch (Exception e1) {
      TPub.log(-1, e1.toString(), e1);
      return -1;
    }
  }

  /**
   * 从文件装入缓冲区数据，文件名为空时用默认的文件名
   */
  public Vector load(String fn) {
    Object[] rs = null;
    if (fn == null)
      fn = getCacheTableFileName();
    try {
      // The file must hold an Object[] as written by save; a null read is logged and leaves ht
      // unchanged.
      rs = (Object[]) TPub.loadFromFile(fn);
      if (rs == null) {
        TPub.log(-1, "Table " + tableName + " load error",
                 null);
        return null;
      }
      // The existing list is refilled in place, so the returned Vector is ht itself.
      ht.clear();
      for (int i = 0; i < rs.length; i++) {
        ht.addElement(rs[i]);
      }
      return ht;
    }
    catch (Exception e1) {
      TPub.log(-1, e1.toString(), e1);
      return null;
    }
  }

  /**
   * 根据关键值在内存中查找，
   * 如果关键值为空，则返回-ht.size()
   * 注意，对于String的关键值，在这里不能进行Trim处理。
   * @param key Object
   * @return int
   */
  public int findByKey(Object key, int[] inspos) {
    // Returns the index of the matching element, or a negative value when the key is absent; for
    // an absent key inspos[0] receives the position that keeps the order. Example with Integer
    // keys 10, 20, 30 and isUnicodeSorted: key 20 returns 1, key 25 stops at 30 and sets
    // inspos[0]=2, and key 40 ends the loop with inspos[0]=3.
    Object p = null;
    if (key instanceof String) {
      // An empty String key returns -ht.size() and leaves inspos untouched.
      if ("".equals(key)) {
        return  - ht.size();
      }
      for (int i = 0; i < ht.size(); i++) {
        p = ht.elementAt(i);
        int r;
        // getKey must return a String here. Case-insensitive mode upper-cases both sides, so "abc"
        // matches "ABC".
        if (!isCaseSencetive()) {
          String s = ( (String) key).toUpperCase();
          r = s.compareTo( ( (String) getKey(p)).toUpperCase());
        }
        else {
          String s = (String) key;
          r = s.compareTo( (String) getKey(p));
        }
        if (r == 0) {
          return i;
        }
        if (isUnicodeSorted) {
          if (r < 0) {
            inspos[0] = i;
            return -1;
          }
        }
      }
    }
    else if (key instanceof Integer) {
      // Integer, Short and Byte keys are compared as int values; getKey must return the same
      // wrapper type as the key, or the cast throws ClassCastException.
      int k = ( (Integer) key).intValue();
      for (int i = 0; i < ht.size(); i++) {
        p = ht.elementAt(i);
        int value = ( (Integer) getKey(p)).intValue();
        if (k == value) {
          return i;
        }
        if (isUnicodeSorted) {
          if (k < value) {
            inspos[0] = i;
            return -1;
          }
        }
      }
    }
    else if (key instanceof Short) {
      int k = ( (Short) key).intValue();
      for (int i = 0; i < ht.size(); i++) {
        p = ht.elementAt(i);
        int value = ( (Short) getKey(p)).intValue();
        if (k == value) {
          return i;
        }
        if (isUnicodeSorted) {
          if (k < value) {
            inspos[0] = i;
            return -1;
          }
        }
      }
    }
    else if (key instanceof Byte) {
      int k = ( (Byte) key).intValue();
      for (int i = 0; i < ht.size(); i++) {
        p = ht.elementAt(i);
        int value = ( (Byte) getKey(p)).intValue();
        if (k == value) {
          return i;
        }
        if (isUnicodeSorted) {
          if (k < value) {
            inspos[0] = i;
            return -1;
          }
        }
      }
    }
    else {
      // Any other key type is never matched and is placed at the end.
      inspos[0] = ht.size();
      return -1;
    }
    // Reached when no element compared larger, so the insertion point is the end of the list.
    inspos[0] = ht.size();
    return -1;
  }

  /**
   * 根据关键值从缓冲中找到一条记录
   * @param key Object
   * @return Object 如果找不到关键值和找不到相应的内容则返回null
   */
  public Object find(Object key) {
    // A null key or an empty cache returns null at once, before any download mode is tried.
    if (key == null || ht.isEmpty()) {
      return null;
    }

    Vector v = null;
    String filter = null;
    int[] inspos = new int[1];
    int idx = findByKey(key, inspos);
    if (idx < 0) {
      // Only String and Integer keys can build a filter. Example: keyName "CODE" and key " O'Neil
      // " give "(CODE='O''Neil')" after trimming and doubling the single quote.
      if (tableRefreshMode == DOWNLOAD_ONE_WHEN_NOT_FOUND) {
        if (key instanceof String) {
          filter = "(" + getKeyName() + "='" +
              ( (String) key).trim().replace("'", "''") + "')";
        }
        else if (key instanceof Integer) {
          filter = "(" + getKeyName() + "=" + key + ")";
        }
        else {
          return null;
        }
        v = this.download(filter);
        if (v == null) {
          return null;
        }
        // The first downloaded element goes into the slot findByKey reported, which keeps ht
        // ordered when isUnicodeSorted.
        insert(v.firstElement(), inspos[0]);
        if (tableUpdateMode == SAVE_NOW) {
          save(null);
        }
        return v.firstElement();
      }
      else if (tableRefreshMode == DOWNLOAD_ALL_WHEN_NOT_FOUND) {
        // The reload replaces the whole list, and the key is then searched again in the new data.
        v = this.download(null);
        if (v == null) {
          return null;
        }
        ht.clear();
        ht = v;
        if (tableUpdateMode == SAVE_NOW) {
          save(null);
        }
        idx = findByKey(key, inspos);
        if (idx < 0)
          return null;
        else
          return ht.elementAt(idx);
      }
      else if (tableRefreshMode == DOWNLOAD_NONE_WHEN_NOT_FOUND) {
        return null;
      }
      else {
        return null;
      }
    }
    else {
      return ht.elementAt(idx);
    }
  }

  /**
   * 缓冲中增加一个元素
   * @param z Object
   * @param idx int 在缓冲区中的位置号，等于ht.size()时加到最后
   */
  public void insert(Object z, int idx) {
    // An idx equal to size appends, and an idx from 0 to size-1 shifts later elements up; an idx
    // greater than size makes Vector throw ArrayIndexOutOfBoundsException.
    if (idx == ht.size())
      ht.addElement(z);
    else
      ht.insertElementAt(z, idx);
    return;
  }

  /**
   * 按正确的位置增加一条记录，如果已经存在，则不加
   * @param z Object
   */
  public void addOne(Object z) {
    // Duplicate keys are ignored, and the new element goes to the insertion point, so order holds
    // when isUnicodeSorted. These edits change only memory; the file changes only through save.
    int[] inspos = new int[1];
    int idx = findByKey(getKey(z), inspos);
    if (idx < 0) {
      ht.add(inspos[0], z);
    }
  }

  /**
   * 更改一条记录，如果找不到，则不改变
   * @param z Object
   */
  public void updateOne(Object z) {
    // The old element is located by the key of z, so only the element with that same key is
    // replaced.
    int[] pos = new int[1];
    int k = findByKey(getKey(z), pos);
    if (k >= 0) {
      ht.setElementAt(z, k);
    }
    return;
  }

  /**
   * 删除一条记录，如果找不到，则不改变
   * @param z Object
   */
  public void deleteOne(Object z) {
    // The lookup uses getKey(z), so z must be an element the subclass can read a key from, not
    // necessarily the stored object.
    int[] pos = new int[1];
    int k = findByKey(getKey(z), pos);
    if (k >= 0) {
      ht.removeElementAt(k);
    }
    return;
  }

  /**
   * 按关键字，删除一条记录，如果找不到，则不改变
   * @param z Object
   */
  public void deleteOneByKey(Object z) {
    int[] pos = new int[1];
    // Here the argument is the key itself and goes to findByKey without getKey.
    int k = findByKey(z, pos);
    if (k >= 0) {
      ht.removeElementAt(k);
    }
    return;
  }

  /**
   * 得到查找关键值列表
   * @param simple boolean 为true时不设置显示Renderer
   * @return JComboBox
   */
  public JComboBox getFindList(boolean simple) {
    JComboBox cb1 = new JComboBox();
    setFindList(cb1, simple);
    return cb1;
  }

  /**
   * 设置当前查找缓冲区的关键值列表
   * @param cb1 JComboBox
   */
  public void setFindList(JComboBox cb1, boolean simple) {
    setFindList(cb1, ht, simple);
    return;
  }

  /**
   * 用给定数据的关键值设置查找列表
   * @param cb1 JComboBox
   * @param v Vector
   * @param simple boolean 为true时不设置显示Renderer
   */
  public void setFindList(JComboBox cb1, Vector v, boolean simple) {
    // Items are the raw keys, appended after anything already in the box; the first item is
    // selected when any exist.
    for (int i = 0; i < v.size(); i++) {
      cb1.addItem(getKey(v.elementAt(i)));
    }
    if (cb1.getItemCount() > 0)
      cb1.setSelectedIndex(0);
    if (simple)
      return;
    else {
      // The renderer shows the getComboBoxItem text for each key and falls back to toString when
      // that is null or empty; selected rows are white on blue.
      cb1.setRenderer(new DefaultListCellRenderer() {
        public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
          String s = value == null ? null : getComboBoxItem(value);
          if (s == null || s.equals(""))
            s = value == null ? "" : value.toString();
          setText(s);
          setBackground(isSelected ? Color.blue : Color.white);
          setForeground(isSelected ? Color.white : Color.black);
          return this;
        }
      }
      );
      return;
    }
  }

  /**
   * 设置当前查找缓冲区的关键值列表
   * @param cb1 JComboBox
   */
  public void setFindList(JComboBox cb1) {
    setFindList(cb1, false);
  }

  /**
   * getFindList(false)的简称
   */
  public JComboBox getFindList() {
    return getFindList(false);
  }

  /**
   * 得到用本缓冲区显示值的Renderer，主要用在JTable中
   * @return DefaultTableCellRenderer
   */
  public DefaultTableCellRenderer getCellRenderer() {
    return new DefaultTableCellRenderer() {
      public void setValue(Object value) {
        // Same fallback as the combo renderer: display text first, toString when it is null or
        // empty, and "" for null.
        String s = value == null ? null : getComboBoxItem(value);
        if (s == null || s.equals(""))
          s = value == null ? "" : value.toString();
        setText(s);
      };
    };
  };

  /**
   * 设置简单的显示列表，注意：调用这个函数后cb中的数据和下拉列表的行就一一对应了。
   * @param cb1 JComboBox
   */
  public void setDispNameList(JComboBox cb1) {
    // Clearing first makes row i of the box show element i of ht. The text comes from
    // getComboBoxItem applied to the key, not to the element.
    cb1.removeAllItems();
    Vector v = this.ht;
    for (int i = 0; i < v.size(); i++) {
      Object key = getKey(v.elementAt(i));
      String s = getComboBoxItem(key);
      if (s == null)
        s = "";
      cb1.addItem(s);
    }
    return;
  }

  /**
   * 得到关键值列表
   * @return Vector
   */
  public Vector getKeyList() {
    Vector v = new Vector();
    for (int i = 0; i < ht.size(); i++) {
      // Null keys become "", others become their toString.
      Object key = getKey(ht.elementAt(i));
      String s = null;
      if (key == null)
        s = "";
      else
        s = key.toString();
      v.addElement(s);
    }
    return v;
  }

}
