/*
 * Builds a left-aligned panel for editing one admin range: a "管理所有" checkbox, a multi-select combo
 * of allowed objects and a single combo for the default object, all titled with the subclass's
 * range name. Subclasses supply the combo boxes, the object type code and the name. setAdminRange
 * loads an AdminRange into the three controls, and getAdminRange builds a new one from them.
 */
package com.dortavo.user;

import com.dortavo.entity.AdminRange;
import com.dortavo.swing.TreeComboBox;

import java.awt.FlowLayout;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public abstract class AbstractAdminPanel extends JPanel implements AdminPanel {

    protected TreeComboBox cbAllRange = null;
    protected TreeComboBox cbRange = null;
        private JCheckBox chkSuper = null;

        /**
         * Called twice during construction, once for each combo, so each call must return a new
         * instance. It runs from this superclass constructor, before the subclass's own fields are
         * initialised.
         */
        public abstract TreeComboBox getTreeComboBox();

        public abstract short getObjType();

    public AbstractAdminPanel() {
        initUI();
    }

    private void initUI() {
                FlowLayout fl = new FlowLayout();
                fl.setAlignment(FlowLayout.LEFT);
                this.setLayout(fl);

                chkSuper = new JCheckBox();
                chkSuper.setText("管理所有");
                this.add(chkSuper);

                JLabel labRange = new JLabel("可选" + getAdminRangeName());
                this.add(labRange);
                cbAllRange = getTreeComboBox();
                // Only the first combo allows several selections, and getAdminRange reads its
                // value back as a Collection.
                cbAllRange.setMultiSelect(true);
                this.add(cbAllRange);

                JLabel labDefault = new JLabel("默认" + getAdminRangeName());
                this.add(labDefault);
                cbRange = getTreeComboBox();
                this.add(cbRange);

                TitledBorder tb = BorderFactory.createTitledBorder("管理" +
                                getAdminRangeName());
                this.setBorder(tb);
    }

    public JPanel getAdminPanel() {
        return this;
    }

    public void setAdminRange(AdminRange range) {
        // A null range clears all three controls instead of keeping the previous values.
        if (range == null) {
                        chkSuper.setSelected(false);
                        cbAllRange.setValue(null);
                        cbRange.setValue(null);
        } else {
                        chkSuper.setSelected(range.isSuper());
                        cbAllRange.setValue(range.getVRange());
                        cbRange.setValue(range.getDefaultObj());
        }
    }

        /*
         * 得到一个对象管理对象
         * @see com.dortavo.user.AdminPanel#getAdminRange()
         */
    public AdminRange getAdminRange() {
                AdminRange range = new AdminRange();
                range.setSuper(chkSuper.isSelected());
                // Allowed objects are stored only for a non-super range whose combo value is a
                // Collection; otherwise the new AdminRange keeps its own default. The default
                // object and type are always set.
                if (!range.isSuper() &&
                        cbAllRange.getValue() instanceof Collection) {
                        range.setVRange((Collection)cbAllRange.getValue());
                }
                range.setDefaultObj(cbRange.getValue());
                range.setType(this.getObjType());
                return range;
    }

        public void setCanSetSuper(boolean isCan){
                chkSuper.setEnabled(isCan);
        }
}
