/*
 * Mutable record of one scheduled task: identity and group ids, the class, method and serialized
 * parameters to invoke, planned and done workload, timing, status and control fields, plus an
 * optional in-memory log list. Type, status and control values are the short keys of the
 * ConstantEntity constants declared here, and isFinish compares zt with the three terminal
 * statuses. TaskExecuteThead reads async to pick the thread that runs the task, and
 * TaskDetailMonitor copies run fields between instances and appends to the log list.
 */
package eb.service.task;

import eb.entity.ConstantEntity;
import eb.io.Serializable;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class Task implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Type codes stored in lx: 0 queued, 1 queue-jumping, 2 run at a set time.
	 */
	public static final ConstantEntity LX_QUEUE = new ConstantEntity(0, "排队运行");
	public static final ConstantEntity LX_BREAK = new ConstantEntity(1, "插队运行");
	public static final ConstantEntity LX_TIME = new ConstantEntity(2, "约定运行");
	
	/**
	 * Status codes for zt: 0 and 1 mean not done, while 2, 8 and 9 are terminal, exactly the set
	 * isFinish checks.
	 */
	public static final ConstantEntity ZT_CREATE = new ConstantEntity(0, "创建");
	public static final ConstantEntity ZT_RUNING = new ConstantEntity(1, "运行");
	public static final ConstantEntity ZT_FINISH = new ConstantEntity(2, "完成");
	public static final ConstantEntity ZT_BREAK = new ConstantEntity(8, "中止");
	public static final ConstantEntity ZT_FAILD = new ConstantEntity(9, "失败");
	
	/**
	 * Control codes for ctrlzt, kept separately from zt; nothing in this class ties a control code
	 * to a status.
	 */
	public static final ConstantEntity CTRL_NORMAL = new ConstantEntity(0, "正常");
	public static final ConstantEntity CTRL_LOCK = new ConstantEntity(1, "锁定");
	public static final ConstantEntity CTRL_BREAK = new ConstantEntity(2, "中止");
	public static final ConstantEntity CTRL_INACTIVE = new ConstantEntity(9, "不活动");

	// 主键(mdm_task)
	private String taskid;

	// 类型(排队,插队,约定)(mdm_task)
	private short lx;

	// 任务组ID(mdm_task)
	private String taskgid;

	/**
	 * Several tasks can share one taskKey; TaskDetailMonitor loads every task with a given key as
	 * a list.
	 */
	private String taskKey;

	private String taskDesc;

	// 工作量(mdm_task)
	private int gzl;

	// java类名(mdm_task)
	private String className;

	// java方法名(mdm_task)
	private String methodName;

	// java方法参数(mdm_task)
	private byte[] methodParam;

	// 父任务组ID(mdm_task)
	private String fktaskgid;

	// 任务执行时间(mdm_task)
	private Timestamp runsj;

	// 状态(0创建,1运行,2完成(8中止,9失败))(mdm_task)
	private short zt;

	// 优先级(mdm_task)
	private short priorty;

	// 中止状态(0正常,1锁定,2中止,9不活动)(mdm_task)
	private short ctrlzt;

	// 控制时间(mdm_task)
	private Timestamp ctrlsj;

	// 备注(mdm_task)
	private String ctrlbz;

	// 创建时间(mdm_task)
	private Timestamp cjsj;

	// 创建人(mdm_task)
	private String cjr;

	// 已执行工作量(mdm_task)
	private int rungzl;

	// 运行IP(mdm_task)
	private String runip;

	// 运行信息(mdm_task)
	private String runinfo;

	// 运行开始时间(mdm_task)
	private Timestamp runkssj;

	// 运行结束时间(mdm_task)
	private Timestamp runjssj;
	
	/**
	 * Four free string slots with no meaning given in this class; they are only stored and
	 * returned.
	 */
	private	String key1;
	private	String key2;
	private	String key3;
	private	String key4;

	/**
	 * When true, TaskExecuteThead runs the task on a new thread of its own instead of the worker
	 * thread.
	 */
	private boolean async;
	
	// 日志列表
	private List<TaskLog> vLog;

	/**
	 * Every new task goes through init, so the defaults hold before any setter is called.
	 */
	public Task(){
		init();
	}

	/**
	 * Defaults: status created, control normal, planned workload 1 with 0 done, synchronous. lx
	 * and priorty are not set here and stay 0.
	 */
	private void init(){
		zt = ZT_CREATE.getShortKey();
		gzl = 1;
		rungzl = 0;

		ctrlzt = CTRL_NORMAL.getShortKey();
		async = false;
	}

	/**
	 * True for finished, failed or broken; created and running tasks return false.
	 */
	public boolean isFinish(){
		return zt == ZT_FINISH.getShortKey()
				|| zt == ZT_FAILD.getShortKey()
				|| zt == ZT_BREAK.getShortKey();
	}

	/**
	 * The list is made on first add, so getLog returns null, not an empty list, for a task that
	 * never got a log.
	 */
	public void addLog(TaskLog log){
		if (vLog == null){
			vLog = new ArrayList<>();
		}
		vLog.add(log);
	}

	/**
	 * Keeps the caller's list itself; later addLog calls and TaskDetailMonitor's merge append into
	 * that same list.
	 */
	public void setLog(List<TaskLog> vLog)
	{
		this.vLog = vLog;
	}

	public List<TaskLog> getLog()
	{
		return vLog;
	}

	/**
	 * 主键(mdm_task)
	 */
	public String getTaskid()
	{
		return taskid;
	}

	public void setTaskid(String taskid)
	{
		this.taskid = taskid;
	}

	/**
	 * 工作量(mdm_task)
	 */
	public int getGzl()
	{
		return gzl;
	}

	public void setGzl(int gzl)
	{
		this.gzl = gzl;
	}

	/**
	 * java类名(mdm_task)
	 */
	public String getClassName()
	{
		return className;
	}

	public void setClassName(String className)
	{
		this.className = className;
	}

	/**
	 * java方法名(mdm_task)
	 */
	public String getMethodName()
	{
		return methodName;
	}

	public void setMethodName(String methodName)
	{
		this.methodName = methodName;
	}

	/**
	 * java方法参数(mdm_task)
	 */
	public byte[] getMethodParam()
	{
		return methodParam;
	}

	/**
	 * The array is kept by reference, not copied.
	 */
	public void setMethodParam(byte[] methodParam)
	{
		this.methodParam = methodParam;
	}

	/**
	 * 类型(排队,插队,约定)(mdm_task)
	 */
	public short getLx()
	{
		return lx;
	}

	public void setLx(short lx)
	{
		this.lx = lx;
	}

	/**
	 * 状态(0创建,1运行,2完成(8中止,9失败))(mdm_task)
	 */
	public short getZt()
	{
		return zt;
	}

	public void setZt(short zt)
	{
		this.zt = zt;
	}

	/**
	 * 中止状态(0正常,1锁定,2中止,9不活动)(mdm_task)
	 */
	public short getCtrlzt()
	{
		return ctrlzt;
	}

	public void setCtrlzt(short ctrlzt)
	{
		this.ctrlzt = ctrlzt;
	}

	/**
	 * 控制时间(mdm_task)
	 */
	public Timestamp getCtrlsj()
	{
		return ctrlsj;
	}

	public void setCtrlsj(Timestamp ctrlsj)
	{
		this.ctrlsj = ctrlsj;
	}

	/**
	 * 备注(mdm_task)
	 */
	public String getCtrlbz()
	{
		return ctrlbz;
	}

	public void setCtrlbz(String ctrlbz)
	{
		this.ctrlbz = ctrlbz;
	}

	/**
	 * 创建时间(mdm_task)
	 */
	public Timestamp getCjsj()
	{
		return cjsj;
	}

	public void setCjsj(Timestamp cjsj)
	{
		this.cjsj = cjsj;
	}

	/**
	 * 创建人(mdm_task)
	 */
	public String getCjr()
	{
		return cjr;
	}

	public void setCjr(String cjr)
	{
		this.cjr = cjr;
	}

	/**
	 * 运行IP(mdm_task)
	 */
	public String getRunip()
	{
		return runip;
	}

	public void setRunip(String runip)
	{
		this.runip = runip;
	}

	/**
	 * 运行信息(mdm_task)
	 */
	public String getRuninfo()
	{
		return runinfo;
	}

	public void setRuninfo(String runinfo)
	{
		this.runinfo = runinfo;
	}

	/**
	 * 运行开始时间(mdm_task)
	 */
	public Timestamp getRunkssj()
	{
		return runkssj;
	}

	public void setRunkssj(Timestamp runkssj)
	{
		this.runkssj = runkssj;
	}

	/**
	 * 运行结束时间(mdm_task)
	 */
	public Timestamp getRunjssj()
	{
		return runjssj;
	}

	public void setRunjssj(Timestamp runjssj)
	{
		this.runjssj = runjssj;
	}

	/**
	 * 优先级(mdm_task)
	 */
	public short getPriorty()
	{
		return priorty;
	}

	public void setPriorty(short priorty)
	{
		this.priorty = priorty;
	}

	public String getTaskKey() {
		return taskKey;
	}

	public void setTaskKey(String taskKey) {
		this.taskKey = taskKey;
	}

	public String getTaskDesc() {
		return taskDesc;
	}

	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}

	/**
	 * 任务组ID(mdm_task)
	 */
	public String getTaskgid()
	{
		return taskgid;
	}

	public void setTaskgid(String taskgid)
	{
		this.taskgid = taskgid;
	}

	/**
	 * 父任务组ID(mdm_task)
	 */
	public String getFktaskgid()
	{
		return fktaskgid;
	}

	public void setFktaskgid(String fktaskgid)
	{
		this.fktaskgid = fktaskgid;
	}

	/**
	 * 已执行工作量(mdm_task)
	 */
	public int getRungzl()
	{
		return rungzl;
	}

	public void setRungzl(int rungzl)
	{
		this.rungzl = rungzl;
	}

	/**
	 * 任务执行时间(mdm_task)
	 */
	public Timestamp getRunsj()
	{
		return runsj;
	}

	public void setRunsj(Timestamp runsj)
	{
		this.runsj = runsj;
	}

	public String getKey1() {
		return key1;
	}

	public void setKey1(String key1) {
		this.key1 = key1;
	}

	public String getKey2() {
		return key2;
	}

	public void setKey2(String key2) {
		this.key2 = key2;
	}

	public String getKey3() {
		return key3;
	}

	public void setKey3(String key3) {
		this.key3 = key3;
	}

	public String getKey4() {
		return key4;
	}

	public void setKey4(String key4) {
		this.key4 = key4;
	}

	public boolean isAsync() {
		return async;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	/**
	 * Same field as getLog and setLog; both pairs read and write vLog.
	 */
	public List<TaskLog> getvLog() {
		return vLog;
	}

	public void setvLog(List<TaskLog> vLog) {
		this.vLog = vLog;
	}
}
