/*
 * Holds one type code and the region, set or school code that goes with it. Each static factory
 * sets the type and exactly one code, leaving the other two codes null.
 */
package com.dortavo.swing.combobox;

public class XxTreeConfig {
    /**
     * Type codes stored in type: getSxConfig, getXxjhConfig, getXxConfig and getZSxxConfig use 1,
     * 2, 3 and 4 in turn.
     */
    public final static short TYPE_SX = 1;
    public final static short TYPE_XXJH = 2;
    public final static short TYPE_XX = 3;
    public final static short TYPE_XX_ZS = 4;
    /**
     * Starts at 0, which matches none of the TYPE_ constants, for a config built with the bare
     * constructor.
     */
    private short type = 0;
    private String sxdm;
    private String xxjhdm;
    private String xxdm;
    public short getType() {
        return type;
    }
    public void setType(short type) {
        this.type = type;
    }
    public String getSxdm() {
        return sxdm;
    }
    public void setSxdm(String sxdm) {
        this.sxdm = sxdm;
    }
    public String getXxjhdm() {
        return xxjhdm;
    }
    public void setXxjhdm(String xxjhdm) {
        this.xxjhdm = xxjhdm;
    }
    public String getXxdm() {
        return xxdm;
    }
    public void setXxdm(String xxdm) {
        this.xxdm = xxdm;
    }
    public static XxTreeConfig getSxConfig(String sxdm){
        XxTreeConfig conf = new XxTreeConfig();
        conf.setType(TYPE_SX);
        conf.setSxdm(sxdm);
        return conf;
    }
    public static XxTreeConfig getXxConfig(String xxdm){
        XxTreeConfig conf = new XxTreeConfig();
        conf.setType(TYPE_XX);
        conf.setXxdm(xxdm);
        return conf;
    }
    public static XxTreeConfig getXxjhConfig(String xxjhdm){
        XxTreeConfig conf = new XxTreeConfig();
        // The type set here is TYPE_XXJH, and the code is stored in the
        // set-code field.
        conf.setType(TYPE_XXJH);
        conf.setXxjhdm(xxjhdm);
        return conf;
    }
    /**
     * Uses the same region code field as getSxConfig but is tagged TYPE_XX_ZS, so only the type
     * tells the two apart.
     */
    public static XxTreeConfig getZSxxConfig(String sxdm){
        XxTreeConfig conf = new XxTreeConfig();
        conf.setType(TYPE_XX_ZS);
        conf.setSxdm(sxdm);
        return conf;
    }
}
