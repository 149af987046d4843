/*
 * Base panel for periodic reports: the user picks one of the five latest periods, and the form
 * either edits that period's saved instance or creates a new one. init loads the user's recent
 * instances of this process, then fills the period combo and fires one change. Each change runs
 * doChange, which finds the matching instance and refills the title, the fields and the target
 * selection. Subclasses define the period key, its label, how to step back one period, the
 * previous-period test and the field codes.
 */
package com.dortavo.oa.process.app.report;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.custom.ItemObject;
import com.dortavo.oa.im.entity.FormVal;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.im.service.OAService;
import com.dortavo.oa.swing.process.PEditPanel;
import com.dortavo.oa.swing.process.field.ComboBoxPanel;
import com.dortavo.oa.swing.process.field.FieldPanel;

import eb.client.ClientFactory;
import eb.dao.DataAccessException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public abstract class ReportEditPanel extends PEditPanel {

    public ReportEditPanel(JFrame parentFrame, OAProcess process,
            OAProcessInst inst, short type) {
        super(parentFrame, process, inst, type);

        Asserts.warnIfNotEDT();
    }
    /**状态：最近的实例*/
    private List<OAProcessInst> lastInsts = new ArrayList<OAProcessInst>();
    /**状态：时间。key为时间键；value表示实际时间点*/
    private final Map<String, Long> timeMap = new HashMap<String, Long>();
    /**状态：选择的时间*/
    private String selectedTimeKey;

    @Override
    public void init() {
        Asserts.warnIfNotEDT();

        super.init();

        // Must run before initCbTime, because initCbTime's final setValue triggers doChange and
        // resetInst, and both read lastInsts.
        initLastInsts();

        initCbTime();
    }

    private void initLastInsts() {
        Asserts.warnIfNotEDT();

        OAService s = ClientFactory.createService(OAService.class);
        String userid = LoginUser.getLowerCaseUserid();
        String processId = process.getId();

        try {
            lastInsts = s.listProcessInst(userid, null, processId, System.currentTimeMillis(), 6);
        } catch (DataAccessException ex) {
            Log.L.log(Level.SEVERE, null, ex);

            JOptionPane.showMessageDialog(this, "界面初始化失败，请重试。");
            // init still goes on to initCbTime after this, with lastInsts left as the initial
            // empty list, so every period opens in create mode.
            fireClose();
        }
    }

    private void initCbTime() {
        Asserts.warnIfNotEDT();

        ComboBoxPanel cbTime = getCbTime();

        cbTime.removeAllItems();

        long time = System.currentTimeMillis();

        // Entry 0 is the current period, and each pass moves time one period back. For monthly
        // reports the combo lists the current month and the four before it, and timeMap maps each
        // key to the instant that produced it.
        for (int i = 0; i < 5; i++) {
            final String timeKey = genTimeKey(time);
            timeMap.put(timeKey, time);
            final String timeText = parseTimeText(timeKey);


            cbTime.addItem(new ItemObject<>(timeKey, timeText));

            time = getNearLastTime(time);
        }

        cbTime.addActionListener(new ChangeHandler());


        // selectedTimeKey is still null here, so ChangeHandler treats this first event as a change
        // and runs doChange for the preselected period.
        cbTime.setValue(cbTime.getValue());// trigger fire to update interface
    }

    private ComboBoxPanel getCbTime() {
        Asserts.warnIfNotEDT();

        return (ComboBoxPanel) findFieldPanel(getTimeCode());
    }

    private class ChangeHandler implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            final ComboBoxPanel cbTime = getCbTime();
            final String eventTimeKey = cbTime.getValue();
            // Comparing with the last handled key drops repeated events for the same period, so
            // values the user typed are not reset.
            final boolean changed = (selectedTimeKey == null)
                    || !selectedTimeKey.equals(eventTimeKey);

            if (changed) {
                selectedTimeKey = eventTimeKey;

                doChange();
            }
        }
    }

    private void doChange() {
        // resetInst and resetType must run first, because every later step reads inst or type;
        // getTitle, fillData and resetTargetCard all branch on type.
        resetInst();
        resetType();
        refreshOptEnable();
        resetTitle();
        clearErrors();
        fillData();
        resetTargetCard();
    }

    private void resetInst() {
        Asserts.warnIfNotEDT();

        inst = null;
        // The first instance whose stored period field equals the selected key wins. With no match
        // inst stays null and type becomes 1, meaning create.
        for (OAProcessInst it : lastInsts) {
            Map<String, String> paramMap = new FormVal(it.getFormval()).getMap();
            String timeKey = paramMap.get(getTimeCode());

            if (selectedTimeKey.equals(timeKey)) {
                inst = it;
                break;
            }
        }
    }

    private void resetType() {
        if (inst == null) {
            type = 1;
        } else {
            type = 2;
        }
    }

    private void resetTitle() {
        Asserts.warnIfNotEDT();

        fireTitle(getTitle());
    }

    private void clearErrors() {
        Asserts.warnIfNotEDT();

        for (FieldPanel fp : listFieldPanels()) {
            fp.clearError();
        }
    }

    private void fillData() {
        Asserts.warnIfNotEDT();

        if (type == 2) {
            fillDataForEdit();
        } else {
            fillDataForCreate();
        }
    }

    private void resetTargetCard() {
        Asserts.warnIfNotEDT();

        if (type == 1) {
            // 创建：清空目标选择
            clearTargetSeletion();
        } else if (type == 2) {
            // 修改：重新初始化目标选择
            initTargetSelection();
        }
    }

    private void fillDataForEdit() {
        Asserts.warnIfNotEDT();

        Map<String, String> paramMap
                = new FormVal(inst.getFormval()).getMap();
        String timeCode = getTimeCode();
        for (Map.Entry<String, String> entrySet : paramMap.entrySet()) {
            String key = entrySet.getKey();
            String value = entrySet.getValue();

            // The period field is skipped so the combo selection is not overwritten. Panels with
            // no stored value keep what they showed.
            if (!timeCode.equals(key)) {
                initFieldPanel(key, value, true);
            }
        }
    }

    private void fillDataForCreate() {
        Asserts.warnIfNotEDT();

        OAProcessInst nearLastInst = findNearLastInst();
        final String currentPlanCode = getCurrentPlanCode();

        // 设置当前计划 = 下一步计划
        if (nearLastInst != null) {
            final Map<String, String> map = new FormVal(nearLastInst.getFormval()).getMap();
            final String followUpCode = getfollowUpPlanCode();
            // The current plan is seeded from the previous period's follow-up plan; if that
            // instance lacks the value, null is passed to setValue.
            initFieldPanel(currentPlanCode, map.get(followUpCode), true);
        } else {
            initFieldPanel(currentPlanCode, "", true);
        }



        // 重置其它字段
        String timeCode = getTimeCode();
        for (FieldPanel it : listFieldPanels()) {
            String code = it.getField().getCode();

            // Every other field is made editable and emptied, so values from a previously shown
            // period do not carry over.
            if (timeCode.equals(code) || currentPlanCode.equals(code)) {
                continue;
            }

            it.setEditable(true);
            it.setValue("");
        }
    }

    /**
     * 查找最近的上一个实例
     * @return 实例对象，选中时间在lastInsts中。否则返回null
     */
    protected OAProcessInst findNearLastInst() {
        Asserts.warnIfNotEDT();

        OAProcessInst nearInst = null;
        final Long selectedTime = timeMap.get(selectedTimeKey);

        if (selectedTime == null) {
            return null;
        }

        final String timeCode = getTimeCode();
        for (OAProcessInst it : lastInsts) {
            final Map<String, String> paramMap
                    = new FormVal(it.getFormval()).getMap();
            final String timeValue = paramMap.get(timeCode);

            // Only instances keyed to one of the five combo periods are candidates. time is the
            // instant generated for that key, not the instance's own timestamp, and the first
            // instance judged to be the period before the selection is returned.
            if (!timeMap.containsKey(timeValue)) {
                continue;
            }

            final Long time = timeMap.get(timeValue);

            if (isInNearLastTime(time, selectedTime)) {
                nearInst = it;
                break;
            }
        }

        return nearInst;
    }

    private void initFieldPanel(String code, String val, boolean editable) {
        Asserts.warnIfNotEDT();

        FieldPanel fp = findFieldPanel(code);

        if (fp != null) {
            fp.setEditable(editable);
            fp.setValue(val);
        }
    }

    /**
     * Must return true when time lies in the period immediately before refTime's period; both
     * values come from timeMap.
     */
    protected abstract boolean isInNearLastTime(long time, long refTime);

    /**
     * Returns an instant one period earlier, and initCbTime chains it to build the five entries.
     */
    protected abstract long getNearLastTime(long time);

    protected abstract String getTitle();

    /**
     * @return 时间字段代码
     */
    protected abstract String getTimeCode();

    /**
     * @return 下一步计划代码
     */
    protected abstract String getfollowUpPlanCode();

    /**
     * @return 当前计划代码
     */
    protected abstract String getCurrentPlanCode();

    /**
     * All instants of one period must give the same key, because keys are compared with equals
     * against each instance's stored period field.
     */
    protected abstract String genTimeKey(long time);

    protected abstract String parseTimeText(String timeKey);
}
