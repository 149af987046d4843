/*
 * Error record carrying a code, the row and column position it refers to, and its message text.
 */
package com.dortavo.pub;

public class TErrorAckTable implements TSerializable{

    private static final long serialVersionUID = 1L;
    public int errorCode;
    public int internalRowId;
    public int internalColId;
    public String errorMsg;

    public TErrorAckTable(int err,int row,int col,String msg) {
        this.errorCode=err;
        this.internalRowId=row;
        this.internalColId=col;
        this.errorMsg=msg;
    }
}
