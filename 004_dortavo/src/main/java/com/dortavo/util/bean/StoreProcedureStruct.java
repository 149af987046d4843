/*
 * Describes one stored procedure: the package path for generated code, its catalog and name, three
 * arrays indexed by parameter position (names, Java types and column-type codes), and a
 * return-type code. setColumnTypes turns the codes into two index arrays, one for inputs and one
 * for outputs. All in and out accessors read names and types through those index arrays.
 * setColumnTypes must therefore have run, directly or through the full constructor, before those
 * accessors are used.
 */
package com.dortavo.util.bean;

import java.io.Serializable;
import java.util.Vector;

/**
 * 存储过程结构信息
 */
public class StoreProcedureStruct implements Serializable{

    /**
     * These parameter-direction codes are read only in setColumnTypes. UNKNOWN is counted as an
     * input there, while RETURN and RESULT fall into neither list.
     */
    public static short COLUMN_TYPE_UNKNOWN = 1;
    
    public static short COLUMN_TYPE_IN = 2;
    public static short COLUMN_TYPE_INOUT = 3;
    public static short COLUMN_TYPE_OUT = 4;
    public static short COLUMN_TYPE_RETURN = 5;
    public static short COLUMN_TYPE_RESULT = 6;
    
    /**
     * Prefix that SpFileWriter prints before the generated member lines.
     */
    public static final String INDENT = "    ";

    private String packagePath;
    private String catalog;
    private String spName;
    private String[] params;
    private Class[] types;
    /**
     * Zero means the procedure has no return value. SpFileWriter reserves a leading placeholder
     * for any nonzero value.
     */
    private int retunType;
    private int[] columnTypes;
    
    //输入参数的下标
    private int[] inParamIndies;
    //输出参数值下标数组
    private int[] outParamIndies;
    
    /**
     * Leaves both index arrays null, so the in and out accessors can be used only after
     * setColumnTypes gets a non-null array.
     */
    public StoreProcedureStruct() {
    }
    
    public StoreProcedureStruct(String packagePath,String catalog,String spName,String[] params, int[] columnTypes, Class[] types, int returnType ){
        this.packagePath = packagePath;
        this.catalog = catalog;
        this.spName = spName;
        this.params = params;
        this.types = types;
        this.retunType = returnType;
        setColumnTypes( columnTypes );
    }
    
    public int inParamLength(){
        return inParamIndies.length;
    }
    
    public int getInParamIndex( int index ){
        return inParamIndies[index];
    }
    
    public String getInParam( int index ){
        return params[inParamIndies[index]];
    }
    
    public Class getInParamClass( int index ){
        return types[inParamIndies[index]];
    }
    
    public int outParamLength(){
        return outParamIndies.length;
    }
    
    public int getOutParamIndex( int index ){
        return outParamIndies[index];
    }
    
    public String getOutParam( int index ){
        return params[outParamIndies[index]];
    }
    
    public Class getOutParamClass( int index ){
        return types[outParamIndies[index]];
    }
    
    /**
     * Counts params alone, and SpFileWriter emits this many placeholders.
     */
    public int length(){
        return params==null ? 0 : params.length;
    }
    
    /**
     * Does not recompute the index arrays, so a new params array must keep the positions that
     * columnTypes describes.
     */
    public void setParams(String[] params) {
        this.params = params;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }

    public void setTypes(Class[] types) {
        this.types = types;
    }

    public void setRetunType(int retunType) {
        this.retunType = retunType;
    }

    /**
     * Example: codes [2,4,3,1] give input indices [0,2,3] and output indices [1,2], so the INOUT
     * at position 2 appears in both. A null argument clears columnTypes but leaves the earlier
     * index arrays as they were.
     */
    public void setColumnTypes(int[] columnTypes) {
        this.columnTypes = columnTypes;
        if( columnTypes!=null ){
            Vector vIn = new Vector();
            Vector vOut = new Vector();
            for( int i = 0; i < columnTypes.length; i++ ){
                if( columnTypes[i] == COLUMN_TYPE_UNKNOWN || columnTypes[i] == COLUMN_TYPE_IN || columnTypes[i] == COLUMN_TYPE_INOUT ){
                    vIn.addElement( new Integer( i ) );
                }
                if( columnTypes[i] == COLUMN_TYPE_OUT || columnTypes[i] == COLUMN_TYPE_INOUT ){
                    vOut.addElement( new Integer( i ) );
                }
            }
            inParamIndies = new int[vIn.size()];
            for( int i=0;i<inParamIndies.length;i++ ){
                inParamIndies[i] = ((Integer)vIn.elementAt( i )).intValue();
            }
            outParamIndies = new int[vOut.size()];
            for( int i=0;i<outParamIndies.length;i++ ){
                outParamIndies[i] = ((Integer)vOut.elementAt( i )).intValue();
            }
        }
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String[] getParams() {
        return params;
    }

    public String getPackagePath() {
        return packagePath;
    }

    public String getSpName() {
        return spName;
    }

    public Class[] getTypes() {
        return types;
    }

    public int getRetunType() {
        return retunType;
    }

    public int[] getColumnTypes() {
        return columnTypes;
    }

    public String getCatalog() {
        return catalog;
    }
    
}
