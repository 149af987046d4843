/*
 * Loads the shared KcCache.cache singleton with Xx rows from vkc, using kcdm as each entry's code.
 */
package com.dortavo.cache2;

import com.dortavo.entity.Xx;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TResultSet;

import java.util.Vector;

/**
 * 科目缓存
 * 
 */
public class KcCache extends CommonXxCache {
  public static KcCache cache = new KcCache();

  /*
   * 主要功能：请求服务器初始化数据
   */
  public void initCache() {
    TResultSet rs = null;
    try {
      // vCache is created before the query, so a failure keeps the rows read so far instead of
      // leaving it null.
      vCache = new Vector();
      String sql = "select sxdm,kcdm,mc,jc from vkc";
      rs = BaseDAO.execQuery(sql, null);
      while (rs.next()) {
        Xx xx = new Xx();
        xx.setSxdm(rs.getString("sxdm"));
        xx.setXxdm(rs.getString("kcdm"));
        xx.setMc(rs.getString("mc"));
        xx.setJc(rs.getString("jc"));
        vCache.add(xx);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (rs != null) rs.close();
    }
  }
}
