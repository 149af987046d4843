/*
 * An IntegerEditor whose edited value is turned into a Short.
 */
package com.dortavo.swing.table.editors;

public class ShortEditor extends IntegerEditor {

    public ShortEditor(int min, int max) {
        super(min, max);
    }
    public ShortEditor(int min, int max,  int val) {
        super(min,max,val);
    }
    public ShortEditor() {
    }

    /**
     * Assumes the parent value is an Integer; shortValue narrows it, so 40000 becomes -25536.
     */
    public Object getCellEditorValue() {
        Object val = super.getCellEditorValue();
        if(val != null)
            return new Short(((Integer)val).shortValue());
        else
            return val;
    }
}
