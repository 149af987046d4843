/*
 * Holds one step of a parsed Form: its name and column count, fixed at construction, plus a
 * mutable list that Form's XML handler fills with the fields appearing after the step tag.
 */
package com.dortavo.oa.im.entity;

import eb.io.Serializable;

import java.util.ArrayList;
import java.util.List;

public class FormStep implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String title;
    private final int cols;
    private final List<Field> fieldList = new ArrayList<Field>();

    public FormStep(String title, int cols) {
        this.title = title;
        this.cols = cols;
    }

    public String getTitle() {
        return title;
    }

    public int getCols() {
        return cols;
    }

    public List<Field> getFieldList() {
        return fieldList;
    }
}
