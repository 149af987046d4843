/*
 * Wraps a TimestampComboBox as a form-field input, passing its text through as the field's value
 * and checking that text against the field's required flag and its min/max bounds. Each public
 * method except getInputComponent first calls Asserts.warnIfNotEDT. validateInput checks the
 * required flag first, then the two bounds, and stops at the first failure. It shows a message
 * only when asked to.
 */
package com.dortavo.oa.swing.process.field;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.oa.im.entity.Field;
import com.dortavo.swing.TimestampComboBox;

import java.sql.Timestamp;

/**
 * 时间选择类型字段
 */
public class TimeFieldPanel extends FieldPanel {

    private final TimestampComboBox ed;

    public TimeFieldPanel(Field field) {
        super(field);
        Asserts.warnIfNotEDT();
        ed = new TimestampComboBox();
    }

    @Override
    public String getValue() {
        Asserts.warnIfNotEDT();
        return ed.getText();
    }

    @Override
    public String getDiaplayedValue() {
        Asserts.warnIfNotEDT();
        // The displayed value is the raw combo-box text, with no mapping applied.
        return getValue();
    }

    @Override
    public void setValue(String value) {
        Asserts.warnIfNotEDT();
        ed.setText(value);
    }

    @Override
    public void setEditable(boolean editable) {
        Asserts.warnIfNotEDT();
        ed.setEditable(editable);
    }

    @Override
    public boolean validateInput(boolean showError) {
        Asserts.warnIfNotEDT();
        // The previous message is cleared first so that an error from an earlier failed run does
        // not remain once the input passes.
        clearError();

        //非空检查
        if (!field.isIsNull() && ed.getText().isEmpty()) {
            if (showError) {
                showError("必须选择。");
            }
            return false;
        }

        // One instant is captured so the min and max checks compare against the same time.
        Timestamp current = new Timestamp(System.currentTimeMillis());
        //最小值检查
        if ("current".equals(field.getMin())) {
            Timestamp timestamp = ed.getTimestamp();
            if (timestamp == null) {
                if (showError) {
                    showError("时间未选择。");
                }
                return false;
            }
            // before is strict, so a time exactly equal to current still passes.
            if (timestamp.before(current)) {
                if (showError) {
                    showError("时间太早。");
                }
                return false;
            }
        }
        //最大值检查
        if ("current".equals(field.getMax())) {
            Timestamp timestamp = ed.getTimestamp();
            if (timestamp == null) {
                if (showError) {
                    showError("时间未选择。");
                }
                return false;
            }
            if (timestamp.after(current)) {
                if (showError) {
                    showError("时间太晚。");
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public TimestampComboBox getInputComponent() {
        return ed;
    }
}
