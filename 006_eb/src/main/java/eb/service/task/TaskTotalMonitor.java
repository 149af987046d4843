/*
 * Tracks overall workload for one task id, or for a task key when the id is empty, storing total
 * and run counts and treating the task as finished once they match.
 */
package eb.service.task;

import eb.dao.BaseRowSet;
import eb.dao.FindSqlParamGener;
import eb.dao.ResultSetData;
import eb.pub.Utils;

/**
 * 任务信息监控<br>
 * 对整体任务信息的监控.使用前,设置好任务id||任务key.
 * 
 */
public abstract class TaskTotalMonitor extends TaskMonitor {

    /**
     * Index 0 holds gzl and index 1 holds rungzl; a refresh that finds no row or gets a malformed
     * array keeps the previous values.
     */
    private int[] total = new int[] { 0, 0 };// 总量

    public TaskTotalMonitor() {
        super();
    }

    public TaskTotalMonitor(int intervalTime) {
        super(intervalTime);
    }

    public int[] getTotal() {
        return total;
    }

    @Override
    protected void refresh() throws Exception {
        if (!Utils.isEmpty(getTaskid())) {// 根据taskid获取
            FindSqlParamGener gener = FindSqlParamGener.genAndGener();
            gener.addParam("taskid=?", getTaskid());
            ResultSetData rsd = getService().queryTask(new String[] { "gzl", "rungzl" }, gener);
            BaseRowSet brs = rsd.toBaseRowSet();
            if (brs.next()) {
                total[0] = brs.getInt("gzl");
                total[1] = brs.getInt("rungzl");
            }
        } else if (!Utils.isEmpty(getTaskkey())) {// 根据taskkey获取
            int[] t = getService().getExecuteTotal(getTaskkey());
            if (t != null && t.length == 2) {
                total[0] = t[0];
                total[1] = t[1];
            }
        } else {
            throw new Exception("taskid跟taskkey都为空");
        }

    }

    @Override
    public boolean isFinish() {
        if (total == null || total.length != 2) {
            return false;
        }
        // A zero total, as before the first read, counts as unfinished; gzl 5 with rungzl 5
        // finishes, while 5 with 3 does not.
        if (total[0] == 0) {
            return false;
        }
        return total[0] == total[1];
    }

}
