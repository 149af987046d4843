/*
 * Base panel for one form field: a right-aligned name label on the left, a required marker on the
 * right, an error line on top and the subclass's input component in the centre. Construction
 * builds the fixed parts. init must be called after the subclass constructor, because
 * getInputComponent returns a subclass field that is still null during super(); FieldPanelFactory
 * makes this call. showError and clearError swap the input's border and the error text, and every
 * validateInput shown starts by clearing.
 */
package com.dortavo.oa.swing.process.field;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.oa.im.entity.Field;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public abstract class FieldPanel extends JPanel {

	protected static final Border ERROR_BORDER = BorderFactory
			.createLineBorder(Color.red);

	/**
	 * Holds the border the input had at init, which clearError restores. Before init it is null.
	 */
	private Border defInputBorder;
	protected final Field field;
	private JLabel lab;
	protected JLabel labError;
	private JLabel labNotNull;
	private JPanel labTopLeft;
	private JPanel paTop;

	public FieldPanel(Field field) {
		Asserts.warnIfNotEDT();

		this.field = field;
		initComponents();
		// Names shorter than seven characters fix the label width at 75 so short labels line up.
		// Longer names keep the label's own width.
		if (field.getName().length() < 7) {
			lab.setPreferredSize(new Dimension(75, 1));
		}
	}

	public void init() {
		Asserts.warnIfNotEDT();
		defInputBorder = getInputComponent().getBorder();
		String labText = field.getName();
		lab.setText(labText);
		lab.setToolTipText(labText);
		// The asterisk shows only when the field does not allow null.
		labNotNull.setText(field.isIsNull() ? "" : "*");

		add(getInputComponent(), BorderLayout.CENTER);

		// The preferred height is the error row plus the input's height. Width 1 leaves the width
		// to the parent layout.
		int pfsHeight = paTop.getPreferredSize().height
				+ getInputComponent().getPreferredSize().height;
		setPreferredSize(new Dimension(1, pfsHeight));

	}

	protected abstract JComponent getInputComponent();

	public abstract String getValue();

	public abstract String getDiaplayedValue();

	public abstract void setValue(String value);

	public abstract void setEditable(boolean editable);

	/**
	 * @param showError
	 *            whether to show error if invalid(auto clear the old error)
	 * @return boolean whether the input is valid
	 */
	public abstract boolean validateInput(boolean showError);

	protected void showError(String msg) {
		Asserts.warnIfNotEDT();

		labError.setText(msg);
		getInputComponent().setBorder(ERROR_BORDER);
	}

	public void clearError() {
		Asserts.warnIfNotEDT();

		// A single space rather than empty text keeps the error row at its text height, so the
		// layout does not shift when an error appears.
		labError.setText(" ");
		getInputComponent().setBorder(defInputBorder);
	}

	public Field getField() {
		return field;
	}

	private void initComponents() {

		lab = new JLabel();
		labNotNull = new JLabel();
		paTop = new JPanel();
		labError = new JLabel();
		labTopLeft = new JPanel();

		setOpaque(false);
		setPreferredSize(new java.awt.Dimension(350, 150));
		setLayout(new java.awt.BorderLayout(5, 0));

		lab.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
		lab.setText("lab");
		lab.setMinimumSize(new java.awt.Dimension(75, 15));
		add(lab, java.awt.BorderLayout.LINE_START);

		labNotNull.setForeground(new java.awt.Color(255, 0, 0));
		labNotNull.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labNotNull.setText("*");
		labNotNull.setToolTipText("必需项");
		labNotNull.setPreferredSize(new java.awt.Dimension(10, 15));
		add(labNotNull, java.awt.BorderLayout.LINE_END);

		paTop.setOpaque(false);
		paTop.setLayout(new java.awt.BorderLayout(5, 0));

		labError.setForeground(new java.awt.Color(255, 0, 0));
		labError.setText(" ");
		paTop.add(labError, java.awt.BorderLayout.CENTER);

		labTopLeft.setOpaque(false);
		labTopLeft.setPreferredSize(new java.awt.Dimension(75, 1));
		paTop.add(labTopLeft, java.awt.BorderLayout.LINE_START);

		add(paTop, java.awt.BorderLayout.PAGE_START);
	}
}
