/*
 * Describes a report header column as a tree. Each column has a name, a preferred size (default
 * 100) and a type code (default 12), and can hold child columns for grouped headers. The iterator,
 * isEmpty, size and add methods all act on the child list through getChildren, so a list set with
 * setChildren is the one they use. getDepth measures how many header levels lie below a column.
 */
package com.dortavo.poi.bean;

import eb.io.Serializable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 报表表头对象
 */
public class ExcelColumn implements Serializable{
	private static final long serialVersionUID = 1L;
	private String name = null;
    private int preferSize = 100;
    private List<ExcelColumn> Children = new ArrayList<ExcelColumn>();
    private int type = 12;

    public ExcelColumn() {
    }

    public ExcelColumn(String name) {
        this.name = name;
    }
    
    public ExcelColumn(String name, int preferSize) {
        this.name = name;
        this.preferSize = preferSize;
    }
    
    
    public ExcelColumn(String name, int preferSize, int type) {
        this.name = name;
        this.preferSize = preferSize;
        this.type = type;
    }

    



	public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Iterator iterator() {
        return getChildren().iterator();
    }

    public boolean isEmpty() {
        return getChildren().isEmpty();
    }

    public int size() {
        return getChildren().size();
    }

    public void add(ExcelColumn column) {
        getChildren().add(column);
    }

    
    
    
    /**
     * Calculates the depth of the tree rooted in this column.
     * 
     * @return the tree's depth
     */
    public int getDepth() {
        // A column with no children has depth 0; otherwise its depth is one more than its deepest
        // child's depth. E.g. a group of two leaf columns has depth 1, and a group holding that
        // group has depth 2.
        int depth = 0;
        for (Iterator i = getChildren().iterator(); i.hasNext();) {
            Object element = i.next();
            if (element instanceof ExcelColumn) {
                ExcelColumn group = (ExcelColumn) element;
                depth = Math.max(depth, group.getDepth() + 1);
            } else {
                // This branch is reached only by a non-ExcelColumn element, which the raw iterator
                // allows; such an element counts as depth 2.
                depth = Math.max(depth, 2);
            }
        }
        return depth;
    }

    public String toString() {
        return name;
    }

	public int getPreferSize() {
		return preferSize;
	}

	public void setPreferSize(int preferSize) {
		this.preferSize = preferSize;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<ExcelColumn> getChildren() {
		return Children;
	}

	public void setChildren(List<ExcelColumn> children) {
		Children = children;
	}
}
