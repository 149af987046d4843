/*
 * Lays out a form's fields as FieldPanel components from FieldPanelFactory in a left-aligned
 * FlowLayout of fixed width CARD_WIDTH, split into clos columns; text-area and file panels take a
 * whole row. The other methods walk the child components in order: validateForm checks every
 * field, fillFields loads values parsed from an instance's form value and matched by field code,
 * and the two map methods read raw or displayed values keyed by Field. getPreferredSize rebuilds
 * the height by replaying the row breaks that follow from the widths set in addFieldPanels, so
 * both must change together.
 */
package com.dortavo.oa.swing.process;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Colors;
import com.dortavo.oa.im.OAUtils;
import com.dortavo.oa.im.entity.Field;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.swing.process.field.FieldPanel;
import com.dortavo.oa.swing.process.field.FieldPanelFactory;
import com.dortavo.oa.swing.process.field.FilesPanel;
import com.dortavo.oa.swing.process.field.TextAreaPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public class FormCard extends JPanel {
    public static final int CARD_WIDTH = 690;

    private final List<Field> fieldList;
    /**
     * Number of columns per row. Zero makes the integer division in addFieldPanels throw
     * ArithmeticException.
     */
    private final int clos;
    private final String title;

    public FormCard(List<Field> fieldList, int clos, String title) {
        Asserts.warnIfNotEDT();

        this.fieldList = fieldList;
        this.clos = clos;
        this.title = title;

        setBackground(Colors.MAIN_CONTENT_BG);

        addFieldPanels();
    }

    private void addFieldPanels() {
        Asserts.warnIfNotEDT();

        FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
        setLayout(layout);

        // With the default FlowLayout gap of 5 and clos = 2: wholeWidth = 690 - 10 = 680 and
        // generalWidth = 340 - 5 = 335. Two narrow panels then use 5 + 335 + 5 + 335 + 5 = 685
        // pixels, which fits in one row.
        int wholeWidth = CARD_WIDTH - layout.getHgap() * 2;
        int generalWidth = (wholeWidth / clos) - layout.getHgap();
        for (Field f : fieldList) {
            FieldPanel pa = FieldPanelFactory.create(f);

            // Only the width is replaced; each panel keeps its own preferred height, which
            // getPreferredSize reads back.
            Dimension pfs = pa.getPreferredSize();
            pfs.width = shouldWholeLine(pa) ? wholeWidth : generalWidth;
            pa.setPreferredSize(pfs);

            add(pa);
        }
    }

    private boolean shouldWholeLine(Component fp) {
        return fp instanceof TextAreaPanel || fp instanceof FilesPanel;
    }

    public boolean validateForm() {
        Asserts.warnIfNotEDT();

        boolean pass = true;
        for (Component c : getComponents()) {
            if (c instanceof FieldPanel) {
                FieldPanel fp = (FieldPanel) c;
                // validateInput is called before the && so every field is still validated and can
                // show its own error after an earlier one fails.
                pass = fp.validateInput(true) && pass;
            }
        }
        return pass;
    }

    public void fillFields(OAProcessInst inst) {
        Asserts.warnIfNotEDT();

        // inst must not be null. A field whose code is missing from the parsed map is passed null.
        List<FieldPanel> list = listFieldPanel();

        Map<String, String> map = OAUtils.parseFormVal(inst.getFormval());

        for (FieldPanel it : list) {
            String code = it.getField().getCode();
            String value = map.get(code);
            it.setValue(value);
        }
    }

    public FieldPanel findFieldPanel(String code) {
        Asserts.warnIfNotEDT();

        for (FieldPanel fp : listFieldPanel()) {
            if (code.equals(fp.getField().getCode())) {
                return fp;
            }
        }
        return null;
    }

    public List<FieldPanel> listFieldPanel() {
        Asserts.warnIfNotEDT();

        List<FieldPanel> list = new ArrayList<>();
        for (Component it : getComponents()) {
            if (it instanceof FieldPanel) {
                list.add((FieldPanel) it);
            }
        }
        return list;
    }

    /**
     * 返回原始值
     */
    public Map<Field, String> getParamMap() {
        Asserts.warnIfNotEDT();

        Map<Field, String> map = new HashMap<>();
        Component[] coms = getComponents();
        for (Component c : coms) {
            if (c instanceof FieldPanel) {
                FieldPanel fp = (FieldPanel) c;
                map.put(fp.getField(), fp.getValue());
            }
        }
        return map;
    }

    /**
     * 返回显示值
     */
    public Map<Field, Object> getDisplayedParamMap() {
        Asserts.warnIfNotEDT();

        Map<Field, Object> map = new HashMap<>();
        Component[] coms = getComponents();
        for (Component c : coms) {
            if (c instanceof FieldPanel) {
                FieldPanel fp = (FieldPanel) c;
                map.put(fp.getField(), fp.getDiaplayedValue());
            }
        }

        return map;
    }

    @Override
    public Dimension getPreferredSize() {
        Asserts.warnIfNotEDT();

        //隐式知道了组件的布局顺序
        int vgap = ((FlowLayout) getLayout()).getVgap();

        int fieldTotalHeight = 0;
        int lineIndex = 0;
        Component[] comps = getComponents();
        int currentLineHeight = 0;
        // Trace with clos = 2, vgap = 5 and heights 30, 40, a 60-high text area, then 30. The
        // first row closes at 40 + 5 = 45. The text area adds 65, giving 110. The trailing partial
        // row adds 35, giving 145. The 25-pixel margin then brings the total to 170.
        for (Component c : comps) {
            Dimension pfs = c.getPreferredSize();

            if (shouldWholeLine(c)) {
                // A partial row that is cut off by a whole-line panel adds its height here but no
                // vgap.
                if (currentLineHeight > 0) {
                    fieldTotalHeight += currentLineHeight;
                }

                fieldTotalHeight += pfs.height + vgap;
                lineIndex = 0;
                currentLineHeight = 0;
                continue;
            }

            lineIndex++;

            currentLineHeight = Math.max(currentLineHeight, pfs.height);
            if (lineIndex == clos) {

                fieldTotalHeight += currentLineHeight + vgap;
                lineIndex = 0;
                currentLineHeight = 0;
            }
        }

        // Closes the last row when it has fewer than clos fields.
        if (currentLineHeight > 0) {
            fieldTotalHeight += currentLineHeight + vgap;
        }

        int vMarge = 5 * 5;

        // The width is always CARD_WIDTH, whatever the contents.
        return new Dimension(CARD_WIDTH, fieldTotalHeight + vMarge);
    }

    public List<Field> getFieldList() {
        return fieldList;
    }

    public int getClos() {
        return clos;
    }

    public String getTitle() {
        return title;
    }
}
