/*
 * Polling monitor that keeps a local list of tasks, chosen by task id or task key, up to date. On
 * each refresh it either asks the task service for tasks with logs newer than the newest log
 * already held, or queries only the columns in COLS; results are merged into vTask by task id,
 * updating run fields and appending logs. isFinish reports true once every held task has a
 * terminal status.
 */
package eb.service.task;

import eb.dao.BaseRowSet;
import eb.dao.FindSqlParamGener;
import eb.dao.ResultSetData;
import eb.pub.Utils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 监控扩展抽像,可以监控任务完成后的错误信息及时间
 */
public abstract class TaskDetailMonitor extends TaskMonitor {
	/**
	 * Column list for the plain query; toTask reads exactly these names, so both must change
	 * together.
	 */
	private static final String[] COLS = {"cjsj","taskdesc","zt","gzl","rungzl","runinfo","runip","runkssj","runjssj","taskid"};

	/**
	 * Grows across refreshes; entries are updated in place and never removed.
	 */
	private List<Task> vTask = new ArrayList<>();

	/**
	 * When true, tasks come from the service with logs newer than the latest known log time.
	 */
	private boolean needLog = false;

	public TaskDetailMonitor(){
		// Default interval of 1500 passed on to TaskMonitor.
		this(1500);
	}

	public TaskDetailMonitor(int intervalTime){
		super(intervalTime);
	}

	public void setNeedLog(boolean needLog){
		this.needLog = needLog;
	}

	public List<Task> getTask(){
		return vTask;
	}

	/**
	 * Copies only run fields and status; creation time, description and workload in des stay as
	 * first loaded. If des has no log list it takes src's list itself, otherwise src's logs are
	 * appended to it.
	 */
	private static void taskCopy(Task src,Task des){
		des.setRungzl(src.getRungzl());
		des.setRunip(src.getRunip());
		des.setRunkssj(src.getRunkssj());
		des.setRunjssj(src.getRunjssj());
		des.setRuninfo(src.getRuninfo());

		des.setZt(src.getZt());
		if (src.getLog() != null){
			if (des.getLog() == null){
				des.setLog(src.getLog());
			} else {
				des.getLog().addAll(src.getLog());
			}
		}
	}
	private static Task toTask(BaseRowSet brs){
		Task task = new Task();
		task.setTaskid(brs.getString("taskid"));

		task.setCjsj(brs.getTimestamp("cjsj"));
		task.setTaskDesc(brs.getString("taskdesc"));
		task.setZt(brs.getShort("zt"));
		// gzl and rungzl are read as short and widened to int.
		task.setGzl(brs.getShort("gzl"));

		task.setRungzl(brs.getShort("rungzl"));
		task.setRuninfo(brs.getString("runinfo"));
		task.setRunip(brs.getString("runip"));

		task.setRunkssj(brs.getTimestamp("runkssj"));
		task.setRunjssj(brs.getTimestamp("runjssj"));
		return task;
	}
	/**
	 * Returns null when the plain query finds no row, which refresh treats as nothing to merge.
	 */
	protected Task getTaskLogByTaskid()throws Exception {
		if (needLog){
			// sj is null on the first poll, before any log is held.
			Timestamp sj = getMaxLogsj();
			return getService().getTaskLog(getTaskid(), sj, needLog);
		} else {
			FindSqlParamGener gener = FindSqlParamGener.genAndGener();
			gener.addParam("taskid=?", getTaskid());
			ResultSetData rsd = getService().queryTask(COLS, gener);
			BaseRowSet brs = rsd.toBaseRowSet();
			if (brs.next()){
				return toTask(brs);
			}
		}
		return null;
	}
	protected List<Task> getTaskLogByTaskkey()throws Exception {
		if (needLog){
			Timestamp sj = getMaxLogsj();
			return getService().getTaskLogByKey(getTaskkey(), sj, needLog);
		} else {
			FindSqlParamGener gener = FindSqlParamGener.genAndGener();
			gener.addParam("taskkey=?", getTaskkey());
			ResultSetData rsd = getService().queryTask(COLS, gener);
			BaseRowSet brs = rsd.toBaseRowSet();
			List<Task> v = new ArrayList<>();
			while (brs.next()){
				v.add(toTask(brs));
			}
			return v;
		}
	}
	@Override
	protected void refresh()throws Exception {
		// taskid wins when both are set; with neither, refresh throws.
		if (!Utils.isEmpty(getTaskid())){
			//查ID
			Task task = getTaskLogByTaskid();
			if (task != null){
				if (vTask.isEmpty()){
					vTask.add(task);
				} else {
					Task t = vTask.get(0);
					taskCopy(task, t);
				}
			}
		} else if (!Utils.isEmpty(getTaskkey())){
			//查KEY
			List<Task> v = getTaskLogByTaskkey();
			if (v != null){
				if (vTask.isEmpty()){
					// On the first result the returned list itself becomes vTask, so later merges
					// add to that list.
					vTask = v;
				} else {
					for(Task newTask:v){
						boolean hasExist = false;
						for(Task t:vTask){
							// Match by taskid: a known task is updated, an unknown one appended;
							// held tasks missing from v are kept as they were.
							if (t.getTaskid().equals(newTask.getTaskid())){
								hasExist = true;
								taskCopy(newTask, t);
								break;
							}
						}
						if (!hasExist){
							vTask.add(newTask);
						}
					}
				}
			}
		} else {
			throw new Exception( "taskid or taskkey is null");
		}
	}
	@Override
	public boolean isFinish() {
		// With no tasks held yet the loop does nothing and the result is true.
		boolean isFinish = true;
		for(Task t:vTask){
			if (!t.isFinish()){
				isFinish = false;
				break;
			}
		}
		return isFinish;
	}

	/**
	 * Looks at every log of each task and returns the latest log time; null if no task
	 * has logs.
	 */
	private Timestamp getMaxLogsj(){
		Timestamp sj = null;
		for(Task t:vTask){
			List<TaskLog> vLog = t.getLog();
			if (vLog != null && !vLog.isEmpty()){
				for(TaskLog tl:vLog){
					// Example: logs at t1 and a later t2, across any tasks, give t2; equal times
					// keep the first seen.
					if (sj == null){
						sj = tl.getSj();
					} else if (sj.before(tl.getSj())){
						sj = tl.getSj();
					}
				}
			}
		}
		return sj;
	}
}
