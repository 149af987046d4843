/*
 * month holds day 1 of the shown month. Each navigation and each selection rebuilds the grid
 * through showMonth. The grid has a weekday header row, then 42 cells where day 1 is offset by the
 * first day's weekday. A day click stores that date, redraws so it shows in red, then notifies
 * listeners. setSelectedDate changes the view without notifying.
 */
package com.dortavo.swing.calendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 月历面板：上方可切换年月，点击某日即选中该日并通知监听者
 */
public class MonthPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Header starts on Sunday, matching the DAY_OF_WEEK - 1 offset used below, where SUNDAY is 1.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Kept on day 1. Adding months or years then never spills over from a day 31 into the month
	 * after, and DAY_OF_WEEK gives the weekday of the month's first day.
	 */
	private Calendar month = Calendar.getInstance();
	private Date selectedDate = null;
	private Collection listeners = new ArrayList();
	private JLabel labMonth = new JLabel("", SwingConstants.CENTER);
	/**
	 * Seven rows: the header plus six weeks, 49 components in all.
	 */
	private JPanel paDays = new JPanel(new GridLayout(7, 7));

	public MonthPanel() {
		super(new BorderLayout());
		JPanel paHead = new JPanel(new BorderLayout());
		JPanel paPrev = new JPanel(new GridLayout(1, 2));
		JPanel paNext = new JPanel(new GridLayout(1, 2));
		paPrev.add(navButton("<<", Calendar.YEAR, -1));
		paPrev.add(navButton("<", Calendar.MONTH, -1));
		paNext.add(navButton(">", Calendar.MONTH, 1));
		paNext.add(navButton(">>", Calendar.YEAR, 1));
		paHead.add(paPrev, BorderLayout.WEST);
		paHead.add(labMonth, BorderLayout.CENTER);
		paHead.add(paNext, BorderLayout.EAST);
		add(paHead, BorderLayout.NORTH);
		add(paDays, BorderLayout.CENTER);
		month.set(Calendar.DAY_OF_MONTH, 1);
		showMonth();
	}

	private JButton navButton(String text, final int field, final int amount) {
		JButton bt = new JButton(text);
		bt.setMargin(new Insets(0, 2, 0, 2));
		bt.setFocusable(false);
		bt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Because month stays on day 1, Jan 1 plus one month is Feb 1.
				month.add(field, amount);
				showMonth();
			}
		});
		return bt;
	}

	private void showMonth() {
		labMonth.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		paDays.removeAll();
		for (int i = 0; i < WEEK.length; i++)
			paDays.add(new JLabel(WEEK[i], SwingConstants.CENTER));
		Calendar sel = null;
		if (selectedDate != null) {
			sel = Calendar.getInstance();
			sel.setTime(selectedDate);
		}
		// Example: a month starting on Wednesday has DAY_OF_WEEK 4, so first is 3. Cells 0 to 2
		// are blank and cell 3 holds day 1.
		int first = month.get(Calendar.DAY_OF_WEEK) - 1;
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		// 42 cells fit any month: the largest offset 6 plus 31 days is 37. Cells outside 1..days
		// get empty labels, so the grid stays full.
		for (int i = 0; i < 42; i++) {
			final int day = i - first + 1;
			if (day < 1 || day > days) {
				paDays.add(new JLabel());
				continue;
			}
			JButton bt = new JButton(String.valueOf(day));
			bt.setMargin(new Insets(0, 0, 0, 0));
			bt.setFocusable(false);
			// Red only when the selected date falls in the year and month shown.
			if (sel != null && sel.get(Calendar.YEAR) == month.get(Calendar.YEAR)
					&& sel.get(Calendar.MONTH) == month.get(Calendar.MONTH) && sel.get(Calendar.DAY_OF_MONTH) == day)
				bt.setForeground(Color.red);
			bt.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Works on a clone so month stays on day 1. The new date carries month's time
					// of day, which getSelectedDate strips.
					Calendar c = (Calendar) month.clone();
					c.set(Calendar.DAY_OF_MONTH, day);
					selectedDate = c.getTime();
					// Redraws before notifying, so the red marker already shows when listeners
					// run.
					showMonth();
					fireChange();
				}
			});
			paDays.add(bt);
		}
		paDays.revalidate();
		paDays.repaint();
	}

	/**
	 * 选中某日并显示其所在月份；null表示不选中，显示当前月份
	 */
	public void setSelectedDate(Date date) {
		// No fireChange here: selecting a date from code does not notify listeners.
		selectedDate = date;
		// A null date shows the current month with nothing marked.
		month.setTime(date == null ? new Date() : date);
		month.set(Calendar.DAY_OF_MONTH, 1);
		showMonth();
	}

	/**
	 * 选中日期(时间部分为0)
	 */
	public Date getSelectedDate() {
		if (selectedDate == null)
			return null;
		Calendar c = Calendar.getInstance();
		c.setTime(selectedDate);
		// Clearing hour, minute, second and millisecond gives midnight in the default time zone.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}

	protected void fireChange() {
		ChangeEvent e = new ChangeEvent(this);
		for (Iterator iter = new ArrayList(listeners).iterator(); iter.hasNext();)
			((ChangeListener) iter.next()).stateChanged(e);
	}
}
