/*
 * Holds the column description of a table as parallel arrays: field names, column classes, display
 * names, preferred sizes, editable and nullable flags, maximum sizes and one ICheckCellValid per
 * column. Entry i of every array is meant to describe the same column, but nothing here checks the
 * lengths, so callers must keep them aligned. Arrays are stored and returned as the same
 * references, with no copy. The seven-argument constructor leaves types null, and the no-argument
 * constructor leaves every array null until the setters are called.
 */
package com.dortavo.swing.table;

import com.dortavo.pub.ICheckCellValid;

public class TableStruct
{
    /**
     * One entry per column; its index is the column index used by every other array in this class.
     */
    private String [] fields;
    private Class [] types;
    private String [] dispNames;
    private boolean [] isEditables;
    private int [] preferSizes;
    private boolean [] nullables;  
    private int [] maxSizes;
    /**
     * One validity checker per column, kept at the same index as the other arrays.
     */
    private ICheckCellValid [] checkCells;

    public TableStruct(String[] fields,String[] dispNames,int[] preferSizes,
                       boolean[] isEditables,boolean[] nullables,
                       int[] maxSizes, ICheckCellValid [] checkCells) 
    {
        // Passing null for types means getTypes returns null for structs built with this
        // constructor.
        this(fields,null,dispNames,preferSizes,isEditables,nullables,maxSizes,checkCells);
    }
    public TableStruct(String[] fields,Class[] types,String[] dispNames,int[] preferSizes,
                       boolean[] isEditables,boolean[] nullables,
                       int[] maxSizes, ICheckCellValid [] checkCells)
    {
        // Every argument is routed through its setter, so a subclass overriding a setter also sees
        // the values given at construction.
        setFields(fields);
        setTypes(types);
        setDispNames(dispNames);
        setPreferSizes(preferSizes);
        setIsEditables(isEditables);
        setNullables(nullables);
        setMaxSizes(maxSizes);
        setCheckCells(checkCells);
    }
    public TableStruct()
    {
    }
    /**
     * Getters return the stored array itself, so writing into it changes this struct.
     */
    public String[] getDispNames()
    {
        return dispNames;
    }
    public String[] getFields()
    {
        return fields;
    }
    public boolean[] getIsEditables()
    {
        return isEditables;
    }
    public boolean[] getNullables()
    {
        return nullables;
    }  
    public int[] getPreferSizes()
    {
        return preferSizes;       
    }  
    public int[] getMaxSizes()
    {
        return maxSizes;
    }
    public ICheckCellValid[] getCheckCells()
    {
        return checkCells;
    }
    public Class[] getTypes()
    {
        return types;
    }
    
    public void setDispNames(String[] dispNames)
    {
        this.dispNames = dispNames;
    }
    public void setFields(String[] fields)
    {
        this.fields = fields;
    }
    public void setIsEditables(boolean[] isEditables)
    {
        this.isEditables = isEditables;
    }
    public void setNullables(boolean[] nullables)
    {
        this.nullables = nullables;
    }   
    public void setPreferSizes(int[] preferSizes)
    {
        this.preferSizes = preferSizes;
    }  
    public void setMaxSizes(int[] maxSizes)
    {
        this.maxSizes = maxSizes;
    }
    public void setCheckCells(ICheckCellValid[] checkCells)
    {
        this.checkCells = checkCells;
    }
    public void setTypes(Class[] types)
    {
        this.types = types;
    }
}
