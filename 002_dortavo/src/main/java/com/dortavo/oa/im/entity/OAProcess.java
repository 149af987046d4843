/*
 * Holds one process definition row: plain getters and setters over its columns, a set of integer
 * constants, and a static factory for a row extractor that copies a JDBC ResultSet row into a new
 * instance. The extractor reads columns by name, so the query must return id, mc, ty, form, zt,
 * icon, cjsj, cjr, fbsj, ver, cls_app and bz.
 */
package com.dortavo.oa.im.entity;

import eb.dao.IRowExtractor;
import eb.io.Serializable;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

public class OAProcess implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * None of these constants is read inside this class. The ZT_ and TY_ groups number their
     * values independently, so 0 and 1 each appear in both groups.
     */
    public static final int ZT_WFB = 0;
    public static final int ZT_YFB = 1;
    public static final int ZT_SX = 2;
    public static final int TY_GG = 0;
    public static final int TY_RS = 1;
    public static final int TY_XS = 4;
    private String id;
    private String mc;
    private int ty;
    private String form;
    private int zt;
    private String icon;
    private Date cjsj;
    private String cjr;
    private Date fbsj;
    private int ver;
    private String clsApp;
    private String bz;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public int getTy() {
        return ty;
    }

    public void setTy(int ty) {
        this.ty = ty;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public int getZt() {
        return zt;
    }

    public void setZt(int zt) {
        this.zt = zt;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Date getCjsj() {
        return cjsj;
    }

    public void setCjsj(Date cjsj) {
        this.cjsj = cjsj;
    }

    public String getCjr() {
        return cjr;
    }

    public void setCjr(String cjr) {
        this.cjr = cjr;
    }

    public Date getFbsj() {
        return fbsj;
    }

    public void setFbsj(Date fbsj) {
        this.fbsj = fbsj;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getClsApp() {
        return clsApp;
    }

    public void setClsApp(String clsApp) {
        this.clsApp = clsApp;
    }
    
    /**
     * Returns mc alone, which is null when mc was never set or its column was NULL.
     */
    @Override
    public String toString() {
        return mc;
    }
    
    /**
     * Each call builds a new anonymous extractor. extractRow reads only the row the ResultSet is
     * currently on and never moves the cursor, so iteration is up to the caller.
     */
    public static IRowExtractor<OAProcess> getExtractor() {
        final IRowExtractor<OAProcess> extractor = new IRowExtractor<OAProcess>() {
            @Override
            public OAProcess extractRow(ResultSet rs) throws SQLException {
                final OAProcess p = new OAProcess();
                p.setId(rs.getString("id"));
                p.setMc(rs.getString("mc"));
                // JDBC getInt returns 0 for SQL NULL, so a NULL ty, zt or ver becomes 0, which
                // equals TY_GG and ZT_WFB.
                p.setTy(rs.getInt("ty"));
                p.setForm(rs.getString("form"));
                p.setZt(rs.getInt("zt"));
                p.setIcon(rs.getString("icon"));
                p.setCjsj(rs.getDate("cjsj"));
                p.setCjr(rs.getString("cjr"));
                p.setFbsj(rs.getDate("fbsj"));
                p.setVer(rs.getInt("ver"));
                // The only column whose name differs from its property: cls_app fills clsApp.
                p.setClsApp(rs.getString("cls_app"));
                p.setBz(rs.getString("bz"));
                return p;
            }
        };
        return extractor;
    }
}
