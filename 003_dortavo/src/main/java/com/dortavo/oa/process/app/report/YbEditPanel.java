/*
 * Monthly variant of the report panel. Periods are calendar months keyed as yyyy-MM in field szny,
 * and the key itself is the combo label. The current plan byjh is seeded from the previous month's
 * xyjh.
 */
package com.dortavo.oa.process.app.report;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JFrame;

public class YbEditPanel extends ReportEditPanel {

    public YbEditPanel(JFrame parentFrame, OAProcess process,
            OAProcessInst inst, short type) {
        super(parentFrame, process, inst, type);

        Asserts.warnIfNotEDT();
    }
    /**
     * Twenty hours in milliseconds, 72,000,000, which fits in an int.
     */
    private static final int HOURS_20 = 1000 * 60 * 60 * 20;
    private static final SimpleDateFormat NY_FORMAT = new SimpleDateFormat("yyyy-MM");
    private static final String TITLE_ADD = "创建月报";
    private static final String TITLE_EDIT = "修改月报";
    private static final String TITLE_VIEW = "查看月报";

    @Override
    protected String getTitle() {
        if (type == 1) {
            return TITLE_ADD;
        }
        if (type == 2) {
            return TITLE_EDIT;
        }
        if (type == 3) {
            return TITLE_VIEW;
        }

        return "月报";
    }

    @Override
    protected String getTimeCode() {
        return "szny";
    }

    @Override
    protected String getfollowUpPlanCode() {
        return "xyjh";
    }

    @Override
    protected String getCurrentPlanCode() {
        return "byjh";
    }

    @Override
    protected String genTimeKey(long time) {
        return NY_FORMAT.format(time);
    }

    @Override
    protected String parseTimeText(String timeKey) {
        return timeKey;
    }

    @Override
    protected boolean isInNearLastTime(long time, long refTime) {
        final Calendar c = Calendar.getInstance();

        // Both instants are moved back 20 hours first, so an instant at 01:00 on the first of a
        // month counts as the previous month.
        c.setTimeInMillis(refTime - HOURS_20);
        final int thisYear = c.get(Calendar.YEAR);
        final int thisMonth = c.get(Calendar.MONTH);

        c.setTimeInMillis(time - HOURS_20);
        // Calendar is lenient by default, so December plus one becomes January of the next year
        // and the year check still matches across the year boundary.
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) + 1);
        final int year = c.get(Calendar.YEAR);
        final int monthPlus1 = c.get(Calendar.MONTH);

        // Example: with the instance keyed to one month and the selection keyed to the following
        // month, year and month are equal and the result is true.
        return (year == thisYear) && (monthPlus1 == thisMonth);
    }

    @Override
    protected long getNearLastTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Stepping back a month from March 31 gives the last day of February, since Calendar.add
        // keeps the day within the new month.
        c.add(Calendar.MONTH, -1);
        return c.getTimeInMillis();
    }
}
