/*
 * A TFieldDef that also carries a display name and an integer status, both plain properties with
 * no validation.
 */
package com.dortavo.lda;

public class TColumn extends TFieldDef {
    private static final long serialVersionUID = 1L;

    private String dispName;

    private int status;

    public String getDispName() {
        return dispName;
    }

    public int getStatus() {
        return status;
    }

    public void setDispName(String dispName) {
        this.dispName = dispName;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
