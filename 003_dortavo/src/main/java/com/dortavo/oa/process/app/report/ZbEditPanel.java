/*
 * Weekly variant of the report panel. Periods are weeks keyed as YYYY-ww in field szzc and
 * labelled with the week number and a Monday-to-Sunday range. The current plan bzzj is seeded from
 * the previous week's xzjh. Week numbers follow the default locale's Calendar rules.
 */
package com.dortavo.oa.process.app.report;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Level;

import javax.swing.JFrame;

public class ZbEditPanel extends ReportEditPanel {

    public ZbEditPanel(JFrame parentFrame, OAProcess process,
            OAProcessInst inst, short type) {
        super(parentFrame, process, inst, type);

        Asserts.warnIfNotEDT();
    }
    /**
     * The year in YYYY is the week year, so a week at the year boundary carries the number of the
     * year its week belongs to.
     */
    private static final SimpleDateFormat FORMAT_WEEK = new SimpleDateFormat("YYYY-ww");
    private static final SimpleDateFormat FORMAT_WEEK_VALUE = new SimpleDateFormat("YYYY年第ww周");
    private static final SimpleDateFormat FORMAT_MMDD = new SimpleDateFormat("MM/dd");
    private static final int HOURS_20 = 1000 * 60 * 60 * 20;
    private static final String TITLE_EDIT = "修改周报";
    private static final String TITLE_ADD = "创建周报";
    private static final String TITLE_VIEW = "查看周报";

    @Override
    protected boolean isInNearLastTime(long time, long refTime) {
        final Calendar c = Calendar.getInstance();

        // Both instants move back 20 hours before their week is read, so an instant shortly after
        // midnight on a week's first day belongs to the week before.
        c.setTimeInMillis(refTime - HOURS_20);
        final int refYear = c.get(Calendar.YEAR);
        final int refWeek = c.get(Calendar.WEEK_OF_YEAR);

        c.setTimeInMillis(time - HOURS_20);
        // Advancing the instance's week by one lets lenient Calendar roll the last week of a year
        // into the next year before the comparison.
        c.set(Calendar.WEEK_OF_YEAR, c.get(Calendar.WEEK_OF_YEAR) + 1);
        final int year = c.get(Calendar.YEAR);
        final int weekPlus1 = c.get(Calendar.WEEK_OF_YEAR);

        return (year == refYear) && (weekPlus1 == refWeek);
    }

    @Override
    protected String getTitle() {
        if (type == 2) {
            return TITLE_EDIT;
        } else if (type == 1) {
            return TITLE_ADD;
        } else if (type == 3) {
            return TITLE_VIEW;
        }

        return "月报";
    }

    @Override
    protected String getTimeCode() {
        return "szzc";
    }

    @Override
    protected String getfollowUpPlanCode() {
        return "xzjh";
    }

    @Override
    protected String getCurrentPlanCode() {
        return "bzzj";
    }

    @Override
    protected String genTimeKey(long time) {
        return FORMAT_WEEK.format(time);
    }

    @Override
    protected String parseTimeText(String timeKey) {
        try {
            final Calendar c = Calendar.getInstance();

            c.setTime(FORMAT_WEEK.parse(timeKey));
            final String week = FORMAT_WEEK_VALUE.format(c.getTime());

            // Moves to the Monday of the parsed week to give the first date in the label.
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            final String monday = FORMAT_MMDD.format(c.getTime());

            // Sunday is taken from the next week number because, with a Sunday-first week as in
            // the US locale, the same week's Sunday falls before its Monday. The result is then
            // six days after that Monday.
            c.set(Calendar.WEEK_OF_YEAR, c.get(Calendar.WEEK_OF_YEAR) + 1);
            c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            final String sunday = FORMAT_MMDD.format(c.getTime());

            return week + "（" + monday + " - " + sunday + "）";
        } catch (ParseException ex) {
            Log.L.log(Level.SEVERE, null, ex);
        }

        // A key that does not parse is logged and shown unchanged as the label.
        return timeKey;
    }

    @Override
    protected long getNearLastTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Lenient Calendar turns week 0 into the last week of the previous year. The weekday and
        // time of day are kept, so the result is normally seven days earlier.
        c.set(Calendar.WEEK_OF_YEAR, c.get(Calendar.WEEK_OF_YEAR) - 1);
        return c.getTimeInMillis();
    }
}
