/*
 * Serializable bean describing one single-sign-on application, filled column by column from the
 * TSsoApp table by SsoAppCacheImpl. Only getTip holds logic: it returns ts, falling back to mc
 * when Utils.isEmpty reports ts empty.
 */
package eb.sso.service;

import eb.io.Serializable;
import eb.pub.Utils;

public class SsoApp implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Allowed values of lx, as listed in the field comment.
   */
  public static final short LX_SWING = 0;
  public static final short LX_WEB = 1;
  public static final short LX_WEB_GWT = 2;
  public static final short LX_WEB_OTHER = 3;

  /**
   * Allowed values of dkfs: 0 internal, 1 external.
   */
  public static final short DKFS_IN = 0;
  public static final short DKFS_OUT = 1;

  /**
   * Serves as the cache key in SsoAppCacheImpl.
   */
  private String appid;
  private short lx; // 应用类别:0 swing 1 web(jsp) 2 webgwt 3 web其它
  private short dkfs; // 0:内部 1:外网
  private String mc;
  private String ts;
  private String dz;
  private String cs;
  private String tb;
  private String ppcls;
  private String ppcs;
  /**
   * Primary sort key of the load query, with appid breaking ties.
   */
  private int pxh; // 排序号
  private String bz; // 备注

  public String getTip() {
    // For example, with ts null and mc set, the tip is mc; with both set, ts wins.
    if (Utils.isEmpty(ts)){
      return mc;
    }
    return ts;
  }
  public String getAppid() {
    return appid;
  }

  public void setAppid(String appid) {
    this.appid = appid;
  }

  public short getLx() {
    return lx;
  }

  public void setLx(short lx) {
    this.lx = lx;
  }

  public short getDkfs() {
    return dkfs;
  }

  public void setDkfs(short dkfs) {
    this.dkfs = dkfs;
  }

  public String getMc() {
    return mc;
  }

  public void setMc(String mc) {
    this.mc = mc;
  }

  public String getTs() {
    return ts;
  }

  public void setTs(String ts) {
    this.ts = ts;
  }

  public String getDz() {
    return dz;
  }

  public void setDz(String dz) {
    this.dz = dz;
  }

  public String getTb() {
    return tb;
  }

  public void setTb(String tb) {
    this.tb = tb;
  }

  public String getPpcls() {
    return ppcls;
  }

  public void setPpcls(String ppcls) {
    this.ppcls = ppcls;
  }

  public String getPpcs() {
    return ppcs;
  }

  public void setPpcs(String ppcs) {
    this.ppcs = ppcs;
  }

  public int getPxh() {
    return pxh;
  }

  public void setPxh(int pxh) {
    this.pxh = pxh;
  }

  public String getBz() {
    return bz;
  }

  public void setBz(String bz) {
    this.bz = bz;
  }

  public String getCs() {
    return cs;
  }

  public void setCs(String cs) {
    this.cs = cs;
  }

}
