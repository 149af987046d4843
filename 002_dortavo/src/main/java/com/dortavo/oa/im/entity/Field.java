/*
 * Describes one form field as a serializable bean made of strings, a length and a null flag, with
 * plain getters and setters and no checks.
 */
package com.dortavo.oa.im.entity;

import eb.io.Serializable;

/**
 * 表单字段定义（Form 的 XML 中一个 field 元素）：ty 为数据类型（c 字符、n 数值、d 日期等），
 * ctrl 为控件（select、multi-select 等），cbstr 为候选项，min/max 为取值范围。
 */
public class Field implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private String ty;
    /**
     * Defaults to true, so a new field allows empty values until setIsNull(false) is called.
     */
    private boolean isNull = true;
    /**
     * Stays 0 until setLen is called; no bound is checked.
     */
    private int len;
    private String ctrl;
    private String search;
    private String cbstr;
    /**
     * min and max are kept as text, so one pair can hold bounds for any ty; parsing them is left
     * to callers.
     */
    private String min;
    private String max;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTy() {
        return ty;
    }

    public void setTy(String ty) {
        this.ty = ty;
    }

    /**
     * Named isIsNull because the bean property itself is called isNull.
     */
    public boolean isIsNull() {
        return isNull;
    }

    public void setIsNull(boolean isNull) {
        this.isNull = isNull;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public String getCtrl() {
        return ctrl;
    }

    public void setCtrl(String ctrl) {
        this.ctrl = ctrl;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getCbstr() {
        return cbstr;
    }

    public void setCbstr(String cbstr) {
        this.cbstr = cbstr;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }
}
