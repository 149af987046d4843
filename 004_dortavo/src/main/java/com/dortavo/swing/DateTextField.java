/*
 * Builds a compact date editor from three numeric fields for year, month and day, with two
 * non-focusable dash fields between them, laid out edge to edge in one panel. Enter, Tab, the left
 * and right arrow keys and each field's reach-max-length callback move focus from year to month to
 * day. Before moving on, the field being left is validated, and a message dialog appears instead
 * when it is invalid. Each field is parsed only when a value is asked for, so the text fields are
 * the only state; getText, getDate and check all build or validate the date from that text at call
 * time.
 */
package com.dortavo.swing;

import com.dortavo.pub.MyTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.Date;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

public class DateTextField extends JPanel {

	/**
	 * Days per month, indexed by month minus one. February holds 29 so a leap day passes this
	 * table; the non-leap case is rejected separately in checkDay.
	 */
	private static final int[] days = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31,
			30, 31 };
	private MyTextField edYear = new MyTextField(false, 4, 4);
	private MyTextField edMonth = new MyTextField(false, 2, 4);
	private MyTextField edDay = new MyTextField(false, 2, 4);
	private JTextField line1 = new JTextField();
	private JTextField line2 = new JTextField();

	/**
	 * Builds the components first, then the borders and listeners. Any exception is printed and
	 * the panel stays in whatever state it had reached.
	 */
	public DateTextField() {
		try {
			jbInit();
			myInit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Sends focus on to the year field and selects its text, so typing replaces the old year.
	 */
	public void requestFocus() {
		super.requestFocus();
		edYear.requestFocus();
		edYear.selectAll();
	}

	/**
	 * Key listeners go only to the day field, the last field in the Enter chain; removeKeyListener
	 * mirrors this, so listeners are added and removed through this class.
	 */
	public void addKeyListener(KeyListener lsnr) {
		edDay.addKeyListener(lsnr);
	}

	public void removeKeyListener(KeyListener lsnr) {
		edDay.removeKeyListener(lsnr);
	}

	/**
	 * A width or height of -1 means fit the children: width becomes the sum of the five current
	 * child widths and height the year field's height.
	 */
	public void setBounds(int x, int y, int w, int h) {
		if (w == -1) {
			w = edYear.getBounds().width + edMonth.getBounds().width
					+ edDay.getBounds().width + line1.getBounds().width
					+ line2.getBounds().width;
		}
		if (h == -1) {
			h = edYear.getBounds().height;
		}
		super.setBounds(x, y, w, h);
	}

	/**
	 * With the preferred sizes set in jbInit, the width is 29+6+15+6+15 = 71 and the height 20.
	 */
	public Dimension getPreferredSize() {
		Dimension d = new Dimension();
		Dimension dy = edYear.getPreferredSize();
		Dimension dm = edMonth.getPreferredSize();
		Dimension dd = edDay.getPreferredSize();
		Dimension dl1 = line1.getPreferredSize();
		Dimension dl2 = line2.getPreferredSize();
		d.height = dy.height;
		d.width = dy.width + dm.width + dd.width + dl1.width + dl2.width;
		return d;
	}

	public void setEditorBackground(Color c) {
		edYear.setBackground(c);
		edMonth.setBackground(c);
		edDay.setBackground(c);
		line1.setBackground(c);
		line2.setBackground(c);
	}

	public void setEditorFont(Font font) {
		edYear.setFont(font);
		edMonth.setFont(font);
		edDay.setFont(font);
		line1.setFont(font);
		line2.setFont(font);
	}

	/**
	 * Returns an empty string when any field fails to parse; otherwise the numbers are joined
	 * unpadded, so fields holding 2024, 03 and 05 give "2024-3-5".
	 */
	public String getText() {
		int year = getYear();
		int mon = getMonth();
		int day = getDay();
		if (year == -1 || mon == -1 || day == -1)
			return "";
		else
			return year + "-" + mon + "-" + day;
	}

	/**
	 * Runs check before converting, so an impossible date such as 2023-2-30 raises
	 * IllegalArgumentException here rather than reaching Date.valueOf.
	 */
	public Date getDate() throws IllegalArgumentException {
		if (!check()) {
			throw new IllegalArgumentException("日期格式错误");
		}
		return Date.valueOf(getText());
	}

	/**
	 * Gives every field, separators included, only a one-pixel bottom line, so the editor reads as
	 * one underlined entry.
	 */
	public void setUnderLineBorder() {
		Border border1 = BorderFactory.createMatteBorder(0, 0, 1, 0,
				SystemColor.controlText);
		Border border2 = BorderFactory.createMatteBorder(0, 0, 1, 0,
				SystemColor.controlText);
		Border border3 = BorderFactory.createMatteBorder(0, 0, 1, 0,
				SystemColor.controlText);
		Border border4 = BorderFactory.createMatteBorder(0, 0, 1, 0,
				SystemColor.controlText);
		Border border5 = BorderFactory.createMatteBorder(0, 0, 1, 0,
				SystemColor.controlText);
		edYear.setBorder(border1);
		line1.setBorder(border3);
		edMonth.setBorder(border2);
		line2.setBorder(border4);
		edDay.setBorder(border5);
	}

	/**
	 * Draws top and bottom lines on all five fields, a left line on the year field and a right
	 * line on the day field, so together they form one closed box.
	 */
	public void setDefaultBorder() {
		Border border1 = BorderFactory.createMatteBorder(1, 1, 1, 0,
				SystemColor.controlText);
		Border border2 = BorderFactory.createMatteBorder(1, 0, 1, 0,
				SystemColor.controlText);
		Border border3 = BorderFactory.createMatteBorder(1, 0, 1, 0,
				SystemColor.controlText);
		Border border4 = BorderFactory.createMatteBorder(1, 0, 1, 0,
				SystemColor.controlText);
		Border border5 = BorderFactory.createMatteBorder(1, 0, 1, 1,
				SystemColor.controlText);
		edYear.setBorder(border1);
		line1.setBorder(border3);
		edMonth.setBorder(border2);
		line2.setBorder(border4);
		edDay.setBorder(border5);
	}

	/**
	 * Any text Integer.parseInt rejects, including an empty field, yields -1, which every caller
	 * treats as missing.
	 */
	public int getYear() {
		try {
			String s = edYear.getText();
			return Integer.parseInt(s);
		} catch (NumberFormatException ex) {
			return -1;
		}
	}

	public int getMonth() {
		try {
			String s = edMonth.getText();
			return Integer.parseInt(s);
		} catch (NumberFormatException ex) {
			return -1;
		}
	}

	public int getDay() {
		try {
			String s = edDay.getText();
			return Integer.parseInt(s);
		} catch (NumberFormatException ex) {
			return -1;
		}
	}

	/**
	 * Zero millis stands for no date and clears all three fields. Otherwise Calendar's zero-based
	 * month gets one added and the values are padded, so March 5 becomes month "03" and day "05".
	 */
	public void setTime(long timeMillis) {
		if (timeMillis == 0) {
			edYear.setText("");
			edMonth.setText("");
			edDay.setText("");
		} else {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(timeMillis);
			edYear.setText(toString(c.get(Calendar.YEAR), 4));
			edMonth.setText(toString(c.get(Calendar.MONTH) + 1, 2));
			edDay.setText(toString(c.get(Calendar.DATE), 2));
		}
	}

	/**
	 * Writes the numbers as given, with no range check; only check or the Enter chain later catch
	 * an impossible combination.
	 */
	public void setTime(int year, int month, int day) {
		edYear.setText(toString(year, 4));
		edMonth.setText(toString(month, 2));
		edDay.setText(toString(day, 2));
	}

	/**
	 * Expects the yyyy-mm-dd form that java.sql.Date.valueOf parses; unparseable text clears the
	 * fields instead of throwing.
	 */
	public void setTime(String str) {
		try {
			setTime(Date.valueOf(str).getTime());
		} catch (IllegalArgumentException e) {
			edYear.setText("");
			edMonth.setText("");
			edDay.setText("");
		}
	}

	/**
	 * Fills in today's date from the default calendar; unlike setTime, the year is written without
	 * padding.
	 */
	public void setDefaultTime() {
		Calendar c = Calendar.getInstance();
		edYear.setText(String.valueOf(c.get(Calendar.YEAR)));
		edMonth.setText(toString(c.get(Calendar.MONTH) + 1, 2));
		edDay.setText(toString(c.get(Calendar.DATE), 2));
	}

	/** Left-pads the number with zeros up to the given length. */
	private String toString(int i, int length) {
		StringBuffer sb = new StringBuffer();
		String s = String.valueOf(i);
		// Pads only up to length and never truncates, so toString(7, 2) gives "07" and
		// toString(123, 2) gives "123".
		for (int n = s.length(); n < length; n++) {
			sb.append('0');
		}
		sb.append(s);
		return sb.toString();
	}

	/**
	 * checkDay also verifies the year and month, so this one call decides whether getDate
	 * succeeds.
	 */
	public boolean check() {
		return checkDay();
	}

	private void jbInit() throws Exception {
		// Zero gaps make the five fields sit flush as a single control.
		setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		line1.setPreferredSize(new Dimension(6, 20));
		line1.setText("-");
		line2.setPreferredSize(new Dimension(6, 20));
		line2.setText("-");
		edYear.setPreferredSize(new Dimension(29, 20));
		edMonth.setPreferredSize(new Dimension(15, 20));
		edDay.setPreferredSize(new Dimension(15, 20));
		add(edYear);
		add(line1);
		add(edMonth);
		add(line2);
		add(edDay);
	}

	private void myInit() {
		setDefaultBorder();
		initListener();
	}

	private void initListener() {
		// The dash separators are skipped by focus traversal, so focus moves only among the three
		// number fields.
		line1.setFocusable(false);
		line2.setFocusable(false);

		edYear.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				edit_keyPressed(e);
			}
		});

		// When the year field reports it has reached its maximum length, the same validation and
		// advance run as for Enter, so filling the field moves on without a key press.
		edYear.addLengthListener(new MyTextField.LengthListener() {

			public void ReachMaxLength(MyTextField.LengthEvent event) {

				enterKeyPress(edYear);
			}

			public void ExceedMaxLength(MyTextField.LengthEvent event) {
			}
		});

		edMonth.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				edit_keyPressed(e);
			}
		});

		edMonth.addLengthListener(new MyTextField.LengthListener() {

			public void ReachMaxLength(MyTextField.LengthEvent event) {

				enterKeyPress(edMonth);
			}

			public void ExceedMaxLength(MyTextField.LengthEvent event) {
			}
		});

		edDay.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				edit_keyPressed(e);
			}
		});

		edDay.addLengthListener(new MyTextField.LengthListener() {

			public void ReachMaxLength(MyTextField.LengthEvent event) {

				enterKeyPress(edDay);
			}

			public void ExceedMaxLength(MyTextField.LengthEvent event) {
			}
		});

		// Only the year field selects its text on focus gain; the month and day fields are
		// selected by explicit selectAll calls after requestFocus.
		edYear.addFocusListener(new FocusAdapter() {

			public void focusGained(FocusEvent e) {
				edYear.selectAll();
			}
		});

	}

	private void edit_keyPressed(KeyEvent e) {
		// Enter or Tab with no modifiers is consumed and treated as finishing the current field;
		// versions with modifiers fall through untouched.
		if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiers() == 0 || e.getKeyCode() == KeyEvent.VK_TAB && e.getModifiers() == 0) {
			e.consume();
			enterKeyPress(e.getSource());
		} else {
			if (e.getKeyCode() == KeyEvent.VK_LEFT && e.getModifiers() == 0) {
				if (e.getSource() instanceof JTextComponent) {
					// Left leaves the field only when the caret is already at the start; from the
					// year field pre stays edYear, so it just reselects the year.
					if (((JTextComponent) e.getSource()).getCaretPosition() == 0) {
						e.consume(); // 消耗此事件
						JTextComponent pre = edYear;
						if (e.getSource().equals(edMonth)) {
							pre = edYear;
						} else if (e.getSource().equals(edDay)) {
							pre = edMonth;
						}
						if (e.getSource() != null) {
							pre.requestFocus();
							pre.selectAll();
						}
					}
				}
			} else if (e.getKeyCode() == KeyEvent.VK_RIGHT
					&& e.getModifiers() == 0) {
				if (e.getSource() instanceof JTextComponent) {
					// Right leaves the field only with the caret at the end; from the day field
					// next stays null and focus does not move.
					if (((JTextComponent) e.getSource()).getCaretPosition() == ((JTextComponent) e
							.getSource()).getText().length()) {
						e.consume(); // 消耗此事件
						JTextComponent next = null;
						if (e.getSource().equals(edYear)) {
							next = edMonth;
						} else if (e.getSource().equals(edMonth)) {
							next = edDay;
						}
						if (next != null) {
							next.requestFocus();
							next.selectAll();
						}
					}
				}
			} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE
					&& e.getModifiers() == 0) {
				// Escape selects the field's whole text without changing it.
				Object obj = e.getSource();
				if (obj instanceof JTextComponent) {
					e.consume(); // 消耗此事件
					((JTextComponent) obj).selectAll();
				}
			}
		}
	}

	/**
	 * On success, moves focus to the next field and selects its text. On failure, a dialog appears
	 * and focus stays in the field. The day field has no successor, so a valid day does nothing
	 * further.
	 */
	private void enterKeyPress(Object obj) {
		JTextComponent next = null;
		if (edYear.equals(obj)) {
			if (!checkYear()) {
				JOptionPane.showMessageDialog(this, "年格式错误");
				return;
			} else {
				next = edMonth;
			}
		} else if (edMonth.equals(obj)) {
			if (!checkMonth()) {
				JOptionPane.showMessageDialog(this, "月份格式错误");
				return;
			} else {
				next = edDay;
			}
		} else if (edDay.equals(obj)) {
			if (!checkDay()) {
				JOptionPane.showMessageDialog(this, "天数格式错误");
				return;
			}
		}
		if (next != null) {
			next.requestFocus();
			next.selectAll();
		}
	}

	/**
	 * Any parsed integer other than -1 counts as a valid year.
	 */
	private boolean checkYear() {
		int year = getYear();
		if (year == -1) {
			return false;
		} else {
			return true;
		}
	}

	private boolean checkMonth() {
		int month = getMonth();
		if (month == -1 || !(month > 0 && month <= 12)) {
			return false;
		} else {
			return true;
		}
	}

	private boolean checkDay() {
		int year = getYear();
		int month = getMonth();
		int day = getDay();
		// A missing field fails first; the month range test then keeps days[month - 1] inside the
		// array.
		if (year == -1 || month == -1 || day == -1) {
			return false;
		} else if (month < 1 || month > 12) {
			return false;
		} else {
			if (day <= 0) {
				return false;
			} else {
				if (day > days[month - 1]) {
					return false;
				} else {
					// Example: 2023-02-29 passes the table because days[1] is 29, but 2023 is not
					// a leap year, so 29 > 28 fails. 2000-02-29 passes because 2000 is divisible
					// by 400.
					if (month == 2) {
						// 如果是闰年
						if ((year % 4 == 0 && year % 100 != 0)
								|| (year % 4 == 0 && year % 400 == 0)) {
							if (day > 29) {
								return false;
							}
						} else {
							if (day > 28) {
								return false;
							}
						}
					}
				}
				return true;
			}
		}
	}

	/**
	 * Returns the day field, the same component that receives listeners added through
	 * addKeyListener.
	 */
	public JTextField getDateEditor() {
		return edDay;
	}

	/**
	 * Shows the editor alone in a 400 by 300 frame for trying it by hand.
	 */
	public static void main(String[] args) {
		JFrame demo = new JFrame("demo");
		demo.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		demo.setSize(400, 300);
		demo.getContentPane().add(new DateTextField());
		demo.setLocationRelativeTo(null);
		demo.setVisible(true);
	}
}
