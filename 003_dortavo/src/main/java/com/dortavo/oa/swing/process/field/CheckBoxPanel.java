/*
 * Presents a field's comma-separated option list as a column of check boxes, and converts between
 * the ticked boxes and a comma-joined value string. The constructor fills the options, then builds
 * the panel, then the boxes and finally the scroll pane, in that order because each step reads
 * what the step before it made. The map links each box to its stored value, while box order comes
 * from the panel's children. Size is fixed at build time: two options or fewer show flat, and more
 * show three rows in a bordered, scrolling frame.
 */
package com.dortavo.oa.swing.process.field;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Colors;
import com.dortavo.jsxx.swing.pub.custom.ItemObject;
import com.dortavo.jsxx.swing.pub.custom.VerticalFlowLayout;
import com.dortavo.oa.im.entity.Field;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CheckBoxPanel extends FieldPanel {

	private JScrollPane spa;
	private JPanel pa;
	private String[] options;
	/**
	 * Maps each box to its stored value. The label shown on a box can differ from this value,
	 * since both come from ItemObject.
	 */
	private final Map<JCheckBox, String> map = new HashMap<JCheckBox, String>();

	public CheckBoxPanel(Field field) {
		super(field);
		Asserts.warnIfNotEDT();

		initOptions();
		initPa();
		initCheckBoxs();
		initSpa();
	}

	private void initOptions() {
		Asserts.warnIfNotEDT();

		String cbstr = field.getCbstr();
		// A null cbstr gives no options. An empty one gives a single option built from the empty
		// text, because split returns one element.
		options = cbstr == null ? new String[0] : cbstr.split(",");
	}

	private void initPa() {
		Asserts.warnIfNotEDT();

		pa = new JPanel();
		pa.setLayout(new VerticalFlowLayout(FlowLayout.LEFT, 0, 0, true, false));
		pa.setBackground(Colors.MAIN_CONTENT_BG);
	}

	private void initCheckBoxs() {
		Asserts.warnIfNotEDT();

		for (String it : options) {
			ItemObject<String> itemObj = ItemObject.createFromStr(it);
			JCheckBox cb = new JCheckBox(itemObj.getLab());
			cb.setOpaque(false);
			map.put(cb, itemObj.getObj());
			pa.add(cb);
		}
	}

	private void initSpa() {
		Asserts.warnIfNotEDT();

		spa = new JScrollPane(pa);

		spa.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// With two options or fewer the list shows in full without scrolling, and its height is
		// the sum of the boxes' preferred heights.
		if (options.length <= 2) {
			spa.setBorder(BorderFactory.createEmptyBorder());
			spa.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			int pfsWidth = spa.getPreferredSize().width;
			int pfsHeight = 0;
			for (int i = 0; i < pa.getComponentCount(); i++) {
				pfsHeight += pa.getComponent(i).getPreferredSize().height;
			}
			spa.setPreferredSize(new Dimension(pfsWidth, pfsHeight));
		} else {
			spa.setBorder(BorderFactory.createLineBorder(new Color(175, 175,
					175)));
			spa.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			int spInstHeight = spa.getInsets().top + spa.getInsets().bottom;
			int pInstHeight = pa.getInsets().top + pa.getInsets().bottom;
			Insets spabis = spa.getBorder().getBorderInsets(spa);
			int spBorderHeight = spabis.top + spabis.bottom;
			int viewPortBorderHeight = spa.getViewportBorderBounds().height;
			int pfsWidth = spa.getPreferredSize().width;
			// The visible height adds the scroll pane insets, the panel insets, the line border
			// insets and the viewport border height, then at most three box heights. With five
			// options, three rows show and the rest scroll.
			int pfsHeight = spInstHeight + pInstHeight + spBorderHeight
					+ viewPortBorderHeight;
			for (int i = 0; i < Math.min(3, pa.getComponentCount()); i++) {
				Dimension pfs = pa.getComponent(i).getPreferredSize();
				if (pfs != null) {
					pfsHeight += pfs.height;
				}
			}
			spa.setPreferredSize(new Dimension(pfsWidth, pfsHeight));
		}
	}

	@Override
	public String getValue() {
		Asserts.warnIfNotEDT();

		StringBuilder b = new StringBuilder();

		// Boxes are visited in panel order, so the result follows option order, not tick order:
		// with options a, b, c, ticking c and then a gives "a,c".
		for (JCheckBox cb : listJChekBox()) {
			if (cb.isSelected()) {
				if (b.length() > 0) {
					b.append(",");
				}
				b.append(map.get(cb));
			}
		}
		return b.toString();
	}

	@Override
	public String getDiaplayedValue() {
		Asserts.warnIfNotEDT();

		return getValue();
	}

	@Override
	public void setValue(String value) {
		Asserts.warnIfNotEDT();

		if (value == null) {
			value = "";
		}
		// Null becomes empty text, which matches only a box whose value is the empty text. Every
		// box is cleared first, so values missing from the string end up unticked.
		String[] arr = value.split(",");
		for (JCheckBox it : listJChekBox()) {
			it.setSelected(false);
		}
		for (String it : arr) {
			for (JCheckBox cb : listJChekBox()) {
				if (it.equals(map.get(cb))) {
					cb.setSelected(true);
				}
			}
		}
	}

	private List<JCheckBox> listJChekBox() {
		Asserts.warnIfNotEDT();

		List<JCheckBox> list = new ArrayList<JCheckBox>();
		for (Component c : pa.getComponents()) {
			if (c instanceof JCheckBox) {
				list.add((JCheckBox) c);
			}
		}
		return list;
	}

	@Override
	public void setEditable(boolean editable) {
		Asserts.warnIfNotEDT();

		for (Component c : pa.getComponents()) {
			if (c instanceof JCheckBox) {
				JCheckBox cb = (JCheckBox) c;
				cb.setEnabled(editable);
			}
		}
	}

	@Override
	public boolean validateInput(boolean showError) {
		return true;
	}

	@Override
	public JComponent getInputComponent() {
		return spa;
	}

}
