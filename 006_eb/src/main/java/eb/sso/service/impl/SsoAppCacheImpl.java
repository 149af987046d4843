/*
 * Loader for the SsoApp cache: it supplies one fixed query and maps each row into an SsoApp entry
 * keyed by its appid.
 */
package eb.sso.service.impl;

import eb.cache.AbstractCacheImpl;
import eb.cache.CacheEntry;
import eb.sso.service.SsoApp;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class SsoAppCacheImpl extends AbstractCacheImpl<String, SsoApp> {

  /**
   * Rows come back ordered by pxh, then appid; the env map given to getSQL is ignored.
   */
  private static final String SQL = "select appid,lx,dkfs,mc,ts,dz,cs,tb,ppcls,ppcs,"
      + "pxh,bz from TSsoApp order by pxh,appid";

  protected String getSQL(Map env) {
    return SQL;
  }

  protected CacheEntry<String, SsoApp> rowExtractor(ResultSet rs) throws SQLException {
    SsoApp app = new SsoApp();
    app.setAppid(rs.getString("appid"));
    // JDBC getShort and getInt return 0 for SQL NULL, so a missing lx reads as LX_SWING, a missing
    // dkfs as DKFS_IN, and a missing pxh as 0.
    app.setLx(rs.getShort("lx"));
    app.setDkfs(rs.getShort("dkfs"));
    app.setMc(rs.getString("mc"));
    app.setTs(rs.getString("ts"));
    app.setDz(rs.getString("dz"));
    app.setCs(rs.getString("cs"));
    app.setTb(rs.getString("tb"));
    app.setPpcls(rs.getString("ppcls"));
    app.setPpcs(rs.getString("ppcs"));
    app.setPxh(rs.getInt("pxh"));
    app.setBz(rs.getString("bz"));
    return new CacheEntry<String, SsoApp>(app.getAppid(), app);
  }
}
