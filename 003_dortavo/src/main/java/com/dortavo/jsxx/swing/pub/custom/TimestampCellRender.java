/*
 * A table cell renderer that shows Date values, and numbers taken as epoch milliseconds, in the
 * pattern given to the constructor. Any other value, including null, gets the default rendering.
 */
package com.dortavo.jsxx.swing.pub.custom;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * 以指定格式显示时间(Date/Timestamp或毫秒数)的表格单元.
 */
public class TimestampCellRender extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    private final String pattern;

    public TimestampCellRender(String pattern) {
        this.pattern = pattern;
    }

    @Override
    protected void setValue(Object value) {
        if (value instanceof Date) {
            setText(new SimpleDateFormat(pattern).format((Date) value));
        } else if (value instanceof Number) {
            // The number is cut to a long, so fractional milliseconds are dropped before
            // formatting.
            setText(new SimpleDateFormat(pattern).format(new Date(((Number) value).longValue())));
        } else {
            super.setValue(value);
        }
    }
}
