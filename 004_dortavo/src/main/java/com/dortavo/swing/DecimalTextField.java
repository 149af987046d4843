package com.dortavo.swing;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Class DecimalTextField - A formatted text field with a versatile
 * DecimalFormatter that is initalized based on the size of the maximum double
 * specified in the constructor.
 */
public class DecimalTextField extends JFormattedTextField {
    private DecimalFormat decimalFormat;
    private NumberFormatter decimalFormatter;
    private BigDecimal minimum;
    private BigDecimal maximum;
    private int maxDigits;

    /**
     * setMaximum runs first because it creates the formatter that setMinimum then updates;
     * reversed, the minimum would never reach the formatter.
     */
    public DecimalTextField(double min, double max, BigDecimal value) {
        init();
        setMaximum(max);
        setMinimum(min);

        if (value != null) {
            setValue(value);
        }
    }

    public DecimalTextField(double min, double max) {
        this(min, max, null);
    }
    public Object formatValue(Object val) {
        if (val instanceof BigDecimal) {
            // Rounds half-up to two places, e.g. 2.345 becomes 2.35.
            return ((BigDecimal) val).setScale(2, BigDecimal.ROUND_HALF_UP);
        } else if (val instanceof Number) {
            // Goes through the double's decimal value, so 2.675 becomes 2.68.
            return BigDecimal.valueOf(((Number) val).doubleValue()).setScale(2,
                    BigDecimal.ROUND_HALF_UP);
        } else {
            return val;
        }
    }

    /**
     * Overridden to round numeric values to two decimals.
     */
    public void setValue(Object val) {
        super.setValue(formatValue(val));
    }

    /**
     * Overridden to round numeric values to two decimals.
     */
    public Object getValue() {
        return formatValue(super.getValue());
    }

    /**
     * private setMinimum( double min )
     */
    private void setMinimum(double min) {
        minimum = new BigDecimal(min);

        if (decimalFormatter != null) {
            decimalFormatter.setMinimum(minimum);
        }
    }

    /**
     * private setMaximum( double max ) Create a format with a mask that has
     * enough space for the maximum number and a little more.
     *
     * Set the decimal formatter on the formatted text field
     */
    private void setMaximum(double max) {
        // Digit budget starts at 5 and gains one per extra integer digit of max; e.g. max 1234.0
        // gives maxDigits 8 and pattern "####.###".
        maxDigits = 5;

        StringBuffer sb = new StringBuffer("#");
        // Truncates to int, so the fractional part of max does not affect the mask width.
        int tmp = (int) max;

        while ((tmp /= 10) != 0) {
            maxDigits++;
            sb.append("#");
        }

        sb.append(".###");

        // Replacing the document caps typed length at maxDigits; init must run before this so the
        // formatter is set on the final document.
        setDocument(new FormattedDocument(false, maxDigits,
                FormattedDocument.MASK_DIGIT));

        decimalFormat = new DecimalFormat(sb.toString());
        decimalFormat.setParseBigDecimal(true);
        decimalFormatter = new NumberFormatter(decimalFormat);
        decimalFormatter.setFormat(decimalFormat);
        setFormatterFactory(new DefaultFormatterFactory(decimalFormatter));

        maximum = new BigDecimal(max);
        decimalFormatter.setMaximum(maximum);
    }

    /**
     * private init() to set some UI elements and add an inputMap and actionMap
     * with a KeyStroke for the enter key, and an action associated with the
     * enter key.
     */
    private void init() {
        setHorizontalAlignment(TRAILING);
        // PERSIST keeps invalid text on focus loss instead of reverting, leaving correction to the
        // Enter action and the input verifier.
        setFocusLostBehavior(PERSIST);

        // Bind the enter key to the commitEdit method
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                "check");
        getActionMap().put("check", new AbstractAction() {
            /**
             * Validates the edit on enter: invalid input asks the user,
             * valid input is committed.
             */
            public void actionPerformed(ActionEvent e) {
                if (!isEditValid()) { // The edit is NOT valid
                    if (userSaysRevert()) { // Reverted
                        postActionEvent(); // inform the listeners
                    }
                } else {

                    try {
                        // Listeners are notified only when the commit succeeds; a ParseException
                        // skips postActionEvent.
                        commitEdit();

                        // inform the listeners
                        postActionEvent();
                    } catch (ParseException exc) {
                    }
                }
            }
        });

        setInputVerifier(new FormattedTextFieldVerifier());
    }

    /**
     ** Pop up a dialog asking whether a bad input should be reverted to the last
     * legal value
     */
    public boolean userSaysRevert() {
        Toolkit.getDefaultToolkit().beep();
        selectAll();

        Object[] options = {"Edit", "Revert"};
        int answer = JOptionPane.showOptionDialog(SwingUtilities
                .getWindowAncestor(this), "The value must be an decimal between "
                + minimum + " and " + maximum + ".\n"
                + "You can either continue editing " + "or revert to the last valid value.",
                "Invalid Text Entered", JOptionPane.YES_NO_OPTION,
                JOptionPane.ERROR_MESSAGE, null, options, options[1]);

        // Index 1 is "Revert"; setValue(getValue()) restores the last committed value, discarding
        // the edit.
        if (answer == 1) { // Revert!
            setValue(getValue());

            return true;
        }

        return false;
    }
}
