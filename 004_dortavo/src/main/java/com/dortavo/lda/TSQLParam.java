/*
 * Holds a fixed-length array of positional SQL parameters, filled slot by slot with setParam or
 * wrapped whole from an existing array, which callers then pass on to statement execution.
 */
package com.dortavo.lda;

public class TSQLParam {
    private TSQLParamData[] spds = null;
    /**
     * idx must lie in 0..num-1 from the constructor; setting the same idx again replaces the
     * earlier entry, and getters on a slot never set throw NullPointerException.
     */
    public void setParam(int idx, String name, int ty, Object obj) {
        TSQLParamData spd = new TSQLParamData();
        spd.setIdx(idx);
        spd.setValue(obj);
        spd.setType(ty);
        spd.setName(name);
        spds[idx] = spd;
    }

    public TSQLParamData[] getSQLParamData() {
        return spds;
    }

    public Object getParamValue(int idx) {
        return spds[idx].getValue();
    }

    public int getParamType(int idx) {
        return spds[idx].getType();
    }

    public String getParamName(int idx) {
        return spds[idx].getName();
    }
    public int getParamCount(){
        return spds.length;
    }
    public TSQLParam(int num) {
        spds = new TSQLParamData[num];
    }
    public TSQLParam(TSQLParamData[] spds) {
        this.spds=spds;
    }
}
