/*
 * Stores and runs background tasks kept in the ttask table, with their log lines in ttasklog and
 * grouping keys in ttaskkey, all through GeneralDAO. createTask inserts a row in the created
 * state. lockTask then picks eligible created rows, claims each with a conditional ctrlzt update,
 * and loads the stored class, method and serialized parameter. execTask marks a claimed task
 * running, turns its parameter into a MethodEntity, invokes it through ServiceFactory and records
 * finish or failure. Log lines and progress counters are handed to LogQueue as SQL plus parameters
 * instead of being executed here.
 */
package eb.service.task.impl;

import eb.dao.BaseRowSet;
import eb.dao.DataAccessException;
import eb.dao.FindSqlParamGener;
import eb.dao.GeneralDAO;
import eb.dao.IResultSetExtractor;
import eb.dao.IRowExtractor;
import eb.dao.ResultSetData;
import eb.dao.SqlParam;
import eb.dao.SqlProvider;
import eb.dao.utils.DAOUtils;
import eb.dao.utils.TransactionManager;
import eb.pub.UIDUtils;
import eb.service.IService;
import eb.service.MethodEntity;
import eb.service.ServiceFactory;
import eb.service.task.LogQueue;
import eb.service.task.Task;
import eb.service.task.TaskInfo;
import eb.service.task.TaskKey;
import eb.service.task.TaskLog;
import eb.service.task.TaskManager;
import eb.service.task.TaskService;
import eb.session.SessionManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TaskServiceImpl implements TaskService {
	private static final Log log = LogFactory.getLog(TaskServiceImpl.class);
	
    /**
     * In each statement the order of the SqlParam values must match the order of the placeholders;
     * the first three go through LogQueue and SQL_KEYS is executed directly by setTaskKey.
     */
    private static final String SQL_LOG = "insert into ttasklog(tasklogid,taskid,logxm,lognr,logsj) values(?,?,?,?,?)";
    private static final String SQL_GZL = "update ttask set rungzl=? where taskid=?";
    private static final String SQL_GZL_INC = "update ttask set rungzl=rungzl+1 where taskid=?";
    private static final String SQL_KEYS = "update ttask set key1=?,key2=?,key3=?,key4=? where taskid=?";
    
	public TaskServiceImpl(){
		
	}
	
	@Override
	public String createTask(Task task) throws Exception {
		// A caller-supplied id is kept; otherwise one is generated, and either way it is returned
		// so the caller can refer to the row.
		String taskid=task.getTaskid();
		if(taskid==null)
			taskid=UIDUtils.genUID32();
		String tableName="TTask";
		// Field names and the values below pair by position, 22 of each: zt starts as created,
		// cjsj is now, cjr is the session user, rungzl is 0 and async is stored as 1 or 0.
		String[] fields=new String[]{"taskid","lx","taskkey","taskdesc","gzl","classname","methodname","methodparam",
				"fktaskgid","priorty","zt","cjsj","cjr","rungzl","taskgid","runsj","key1","key2","key3","key4","ctrlzt","async"};
		SqlParam[] sps=SqlParam.genParams(taskid,task.getLx(),task.getTaskKey(),task.getTaskDesc(),task.getGzl(),
				task.getClassName(),task.getMethodName(),task.getMethodParam(),task.getFktaskgid(),
				task.getPriorty(),Task.ZT_CREATE.getShortKey(),new Timestamp(System.currentTimeMillis()),
				SessionManager.getInstance().getUserid(),0,task.getTaskgid(),task.getRunsj(),
				task.getKey1(),task.getKey2(),task.getKey3(),task.getKey4(), task.getCtrlzt(),
				task.isAsync() ? 1 : 0);
		// Both arrays index into fields: 0 is taskid as the key and 7 is methodparam as the blob,
		// so adding a field before methodparam means shifting 7.
		int[] keyIndexs=new int[]{0};
		int[] blobIndexs=new int[]{7};
		GeneralDAO.getInstance().insertBlob(tableName, fields, sps, blobIndexs, keyIndexs);
		return taskid;
	}
	
	@Override
	public String createTaskKey(TaskKey key) throws Exception {
		String taskkey = key.getTaskkey();
		if(taskkey==null)
			taskkey=UIDUtils.genUID32();
		String sql="insert into ttaskkey(taskkey,keylx,keydesc,cjr,cjsj,key1,key2,key3,key4) values(?,?,?,?,?,?,?,?,?)";
		SqlParam[] sps=SqlParam.genParams(taskkey, key.getKeylx(), key.getKeydesc(),
				SessionManager.getInstance().getUserid(), new Timestamp(System.currentTimeMillis()),
				key.getKey1(), key.getKey2(), key.getKey3(), key.getKey4());
		GeneralDAO.getInstance().execute(sql, sps);
		return taskkey;
	}
	
	@Override
	public int activeTaskByTaskkey(String taskkey) throws Exception {
		// Only rows still in the inactive control state move to normal, so a repeated call updates
		// nothing and returns 0.
		String sql="update ttask set ctrlzt=?,ctrlsj=? where taskkey=? and ctrlzt=?";
		SqlParam[] sps=SqlParam.genParams(Task.CTRL_NORMAL.getKey(), new Timestamp(System.currentTimeMillis()), 
				taskkey, Task.CTRL_INACTIVE.getKey());
		return GeneralDAO.getInstance().execute(sql, sps);
	}
	
	@Override
	public int activeTaskByTaskid(String taskid) throws Exception {
		String sql="update ttask set ctrlzt=?,ctrlsj=? where taskid=? and ctrlzt=?";
		SqlParam[] sps=SqlParam.genParams(Task.CTRL_NORMAL.getKey(), new Timestamp(System.currentTimeMillis()), 
				taskid, Task.CTRL_INACTIVE.getKey());
		return GeneralDAO.getInstance().execute(sql, sps);
	}
	
	@Override
	public List<Task> lockTask(final int num) throws Exception{
		try{
			TransactionManager.openNoneTransaction();
			
			// Candidates come ordered by lx descending, then priority descending, then oldest
			// creation time first.
			String sqlQuery="select taskid,lx,runsj,fktaskgid from ttask where zt=? and ctrlzt=? order by lx desc,priorty desc,cjsj asc";
			SqlParam[] spsQuery=SqlParam.genParams(Task.ZT_CREATE.getKey(),Task.CTRL_NORMAL.getKey());
			String sqlLock="update ttask set ctrlzt=?,ctrlsj=? where taskid=? and ctrlzt=?";
			// One parameter array is reused for every lock; slot 2, the taskid, is overwritten for
			// each row before the update runs.
			SqlParam[] spsLock=SqlParam.genParams(Task.CTRL_LOCK.getShortKey(),new Timestamp(System.currentTimeMillis()),"",Task.CTRL_NORMAL.getShortKey());
			// Counts tasks in the prerequisite group that are not finished; a dependent task stays
			// waiting while this count is non-zero.
			final String sqlgid="select count(*) from ttask where taskgid=? and zt<>?";
			List<Task> vTask=GeneralDAO.getInstance().query(sqlQuery, spsQuery,
						new IResultSetExtractor<List<Task>>(){
							
							@Override
							public List<Task> extractData(ResultSet rs) throws SQLException {
								Timestamp now=new Timestamp(System.currentTimeMillis());
								List<Task> v=new ArrayList<Task>();
								while(rs.next()){
									//定时任务时间判断
									short lx=rs.getShort("lx");
									if(lx==Task.LX_TIME.getShortKey()){
										//定时任务判断是否合法
										Timestamp runsj=rs.getTimestamp("runsj");
										// A timed task whose runsj is still in the future is
										// skipped; a null runsj counts as due.
										if(runsj!=null && runsj.after(now))
											continue;
									}
									//任务组判断是否合法
									String fktaskgid=rs.getString("fktaskgid");
									if(fktaskgid!=null){
										SqlParam[] spsgid=SqlParam.genParams(fktaskgid, Task.ZT_FINISH.getKey());
										try{
											int gnum=GeneralDAO.getInstance().findObject(sqlgid, spsgid, Integer.class);
											if(gnum!=0)
												continue;
										}catch(DataAccessException e){
											// extractData may only throw SQLException, so DAO
											// failures are wrapped here and below.
											throw new SQLException(e);
										}
									}
									//锁定
									String taskid=rs.getString("taskid");
									spsLock[2].value=taskid;
									try{
										// The update requires ctrlzt to still be normal, so a row
										// already moved out of that state by another caller
										// updates 0 rows and is skipped.
										int r=GeneralDAO.getInstance().execute(sqlLock, spsLock);
										if(r!=1)
											continue;
										Task task=new Task();
										task.setTaskid(taskid);
										v.add(task);
										// Stops once num tasks are claimed; with num 0 or negative
										// the size never matches after an add, so every eligible
										// row is locked.
										if(v.size()==num)
											break;
									}catch(DataAccessException e){
										throw new SQLException(e);
									}
								}
								return v;
							}
					});
			//追加methodparm内容
			if(!vTask.isEmpty()){
				String sql="select classname,methodname,methodparam,async from ttask where taskid=?";
				SqlParam[] sps=SqlParam.genParams("");
				for(Task task:vTask){
					sps[0].value=task.getTaskid();
					BaseRowSet brs=GeneralDAO.getInstance().queryForBaseRowSet(sql, sps);
					if(brs.next()){
						task.setClassName(brs.getString("classname"));
						task.setMethodName(brs.getString("methodname"));
						task.setMethodParam(brs.getBlob("methodparam"));
						task.setAsync(brs.getBoolean("async"));
					}
				}
			}
			return vTask;
		}catch(Exception e){
			throw e;
		}finally{
			TransactionManager.closeTransaction();
		}
	}
	
	@Override
	public void execTask(Task task) throws Exception {
		try{
			TransactionManager.openNoneTransaction();
			//修改状态
			String sql="update ttask set zt=?,runip=?,runinfo=?,runkssj=? where taskid=?";
			SqlParam[] sps=SqlParam.genParams(Task.ZT_RUNING.getShortKey(), SessionManager.serverIP,"开始运行",
					new Timestamp(System.currentTimeMillis()), task.getTaskid()
					);
			GeneralDAO.getInstance().execute(sql, sps);
			//日志
			addLog(task.getTaskid(),"start","开始运行");
			//反序列化
			MethodEntity me=new MethodEntity();
			me.deserialize(task.getMethodParam());
			me.setDeclaringClassName(task.getClassName());
			me.setMethodName(task.getMethodName());
			//获取指定实现类
			IService service;
			// A non-empty implementation class name in the deserialized entity selects that
			// implementation; otherwise the default service for the declaring class is used.
			if(me.getImplClassName()!=null && !"".equals(me.getImplClassName())){
				service=ServiceFactory.getServiceFactory().getService(me.getDeclaringClassName(), me.getImplClassName());
			}else{
				service=ServiceFactory.getServiceFactory().getService(me.getDeclaringClassName());
			}
			//反序列化后执行
			service.invokeMethod(me);
			
			//修改记录为完成状态
			sql="update ttask set rungzl=gzl,zt=?,runinfo=?,runjssj=? where taskid=?";
			sps=SqlParam.genParams(Task.ZT_FINISH.getShortKey(), "运行完成",
					new Timestamp(System.currentTimeMillis()), task.getTaskid());
			GeneralDAO.getInstance().execute(sql, sps);
			//日志
			addLog(task.getTaskid(),"finish","运行完成");
		}catch(Exception e){
			//修改记录为异常状态
			Throwable th=e.getCause();
			// The cause is preferred when present, e.g. a wrapper around
			// IllegalStateException("bad") yields runinfo
			// "异常:java.lang.IllegalStateException:bad".
			String errmsg=th==null?e.getClass().getName()+":"+e.getMessage():th.getClass().getName()+":"+th.getMessage();
			// A failed task is also closed with rungzl=gzl and an end time.
			String sql="update ttask set rungzl=gzl,zt=?,runinfo=?,runjssj=? where taskid=?";
			SqlParam[] sps=SqlParam.genParams(Task.ZT_FAILD.getShortKey(), "异常:"+errmsg,
					new Timestamp(System.currentTimeMillis()), task.getTaskid());
			GeneralDAO.getInstance().execute(sql, sps);
			//日志
			addLog(task.getTaskid(),"finish","异常:"+errmsg);
			// The cause is rethrown instead of its wrapper when it is an Exception, so callers see
			// the error the task itself raised.
			if(th!=null && th instanceof Exception)
				throw (Exception)th;
			throw e;
		}finally{
			TransactionManager.closeTransaction();
		}
	}

	@Override
	public int[] getExecuteTotal(String taskkey) throws Exception {
		// Sums the planned and done work over all tasks sharing the key; with no matching rows SUM
		// yields NULL and getInt returns 0, giving {0,0}.
		String sql="select sum(gzl) as gzl, sum(rungzl) as rungzl from ttask where taskkey=?";
		SqlParam[] sps=SqlParam.genParams(taskkey);
		return GeneralDAO.getInstance().findObject(sql, sps, new IRowExtractor<int[]>(){

			@Override
			public int[] extractRow(ResultSet rs) throws SQLException {
				int gzl=rs.getInt("gzl");
				int rungzl=rs.getInt("rungzl");
				return new int[]{gzl,rungzl};
			}});
	}
	
	@Override
	public void addLog(final String taskid, String logxm, String lognr) {
		// A null task id is only logged at debug level and nothing is queued, so this can be
		// called outside a task without error.
		if(taskid==null){
			if(log.isDebugEnabled())
				log.debug("taskid is null: "+logxm+", "+lognr);
			return;
		}
		String logid=UIDUtils.genUID();
		SqlParam[] sps=SqlParam.genParams(logid,taskid,logxm,lognr,new Timestamp(System.currentTimeMillis()));
		// The insert is handed to LogQueue instead of running here, so it is not part of the
		// caller's transaction.
		LogQueue.addLogTask(SQL_LOG, sps);
	}
	
	@Override
	public void setGzl(String taskid, int gzl) {
		SqlParam[] sps=SqlParam.genParams(gzl,taskid);
		LogQueue.addLogTask(SQL_GZL, sps);
	}
	
	@Override
	public void incGzl(String taskid) {
		SqlParam[] sps=SqlParam.genParams(taskid);
		// The increment happens inside the SQL statement, so no value is read and written back in
		// Java.
		LogQueue.addLogTask(SQL_GZL_INC, sps);
	}
	
	@Override
	public int setTaskKey(String taskid, String key1, String key2, String key3, String key4) throws Exception {
		SqlParam[] sps=SqlParam.genParams(key1, key2, key3, key4, taskid);
		// Returns the number of rows the key update touched.
		return GeneralDAO.getInstance().execute(SQL_KEYS,sps);
	}

	@Override
	public List<Task> getTaskLogByKey(String key, Timestamp logsj, boolean needLog) throws Exception {
		try{
			TransactionManager.openNoneTransaction();
			String sql="select * from ttask where taskkey=?";
			SqlParam[] sps=SqlParam.genParams(key);
			List<Task> vTask=GeneralDAO.getInstance().query(sql, sps, Task.class);
			// A null list from the DAO is returned as is, with no logs loaded.
			if(vTask==null)
				return vTask;
			if(needLog){
				// With no logsj all logs are read; otherwise only newer ones, which needs the
				// second parameter, so sps is rebuilt only in that branch.
				if(logsj==null){
					sql="select l.taskid,l.logxm,l.lognr,l.logsj from ttasklog l, ttask t where l.taskid=t.taskid and t.taskkey=? order by l.taskid, l.logsj desc";
				}else{
					sql="select l.taskid,l.logxm,l.lognr,l.logsj from ttasklog l, ttask t where l.taskid=t.taskid and t.taskkey=? and l.logsj>? order by l.taskid,l.logsj desc";
					sps=SqlParam.genParams(key, logsj);
				}
				// Log rows are grouped by taskid in memory, newest first, and then attached to the
				// matching tasks; tasks with no log rows are left untouched.
				Map<String,List<TaskLog>> mLog=new HashMap<String,List<TaskLog>>();
				BaseRowSet brs=GeneralDAO.getInstance().queryForBaseRowSet(sql, sps);
				while(brs.next()){
					String taskid=brs.getString("taskid");
					TaskLog tl=new TaskLog();
					tl.setXm(brs.getString("logxm"));
					tl.setNr(brs.getString("lognr"));
					tl.setSj(brs.getTimestamp("logsj"));
					List<TaskLog> vLog;
					if(mLog.containsKey(taskid)){
						vLog=mLog.get(taskid);
					}else{
						vLog=new ArrayList<TaskLog>();
						mLog.put(taskid, vLog);
					}
					vLog.add(tl);
				}
				for(Task t:vTask){
					if(mLog.containsKey(t.getTaskid()))
						t.setLog(mLog.get(t.getTaskid()));
				}
			}
			return vTask;
		}finally{
			TransactionManager.closeTransaction();
		}
	}

	@Override
	public Task getTaskLog(String taskid, Timestamp logsj, boolean needLog) throws Exception {
		try{
			TransactionManager.openNoneTransaction();
			String sql="select * from ttask where taskid=?";
			SqlParam[] sps=SqlParam.genParams(taskid);
			Task task=GeneralDAO.getInstance().findObject(sql, sps, Task.class);
			// A missing task is reported as an exception rather than a null result.
			if(task==null)
				throw new Exception("任务不存在");
			if(needLog){
				// With logsj the newer logs come newest first; without it all logs come oldest
				// first.
				if(logsj!=null){
					sql="select logxm,lognr,logsj from ttasklog where taskid=? and logsj>? order by logsj desc";
					sps=SqlParam.genParams(taskid, logsj);
				}else{
					sql="select logxm,lognr,logsj from ttasklog where taskid=? order by logsj";
				}
				BaseRowSet brs=GeneralDAO.getInstance().queryForBaseRowSet(sql, sps);
				while(brs.next()){
					TaskLog tl=new TaskLog();
					tl.setXm(brs.getString("logxm"));
					tl.setNr(brs.getString("lognr"));
					tl.setSj(brs.getTimestamp("logsj"));
					task.addLog(tl);
				}
			}
			return task;
		}finally{
			TransactionManager.closeTransaction();
		}
	}

	@Override
	public int resetTask(String taskid) throws Exception {
		try{
			// A real transaction is used, so the log deletion and the state reset commit or roll
			// back together.
			TransactionManager.openTransaction();
			//先删除日志
			String sql="delete from ttasklog where taskid=?";
			SqlParam[] sps=SqlParam.genParams(taskid);
			GeneralDAO.getInstance().execute(sql, sps);
			//再重置任务
			sql="update ttask set zt=?,ctrlzt=? where taskid=?";
			sps=SqlParam.genParams(Task.ZT_CREATE.getShortKey(),Task.CTRL_NORMAL.getShortKey(),taskid);
			// The returned count is the number of task rows reset, not log rows deleted.
			int r=GeneralDAO.getInstance().execute(sql, sps);
			TransactionManager.commitTransaction();
			return r;
		}catch(Exception e){
			TransactionManager.rollbackTransaction();
			throw e;
		}finally{
			TransactionManager.closeTransaction();
		}
	}
	
	@Override
	public TaskInfo getInfo() throws Exception {
		// Refreshes the thread count in the shared TaskManager.INFO object before returning that
		// same object.
		TaskManager.INFO.setTaskThreadNum(TaskManager.getExecuteThreadNum());
		return TaskManager.INFO;
	}
	
	@Override
	public ResultSetData queryTask(String[] cols, FindSqlParamGener gener) throws Exception {
		String sql;
		// Empty or null cols selects every column; otherwise they are comma-joined as given, e.g.
		// {"taskid","zt"} gives "select taskid,zt from ttask".
		if(cols==null || cols.length==0 ){
			sql="select * from ttask";
		}else{
			StringBuilder sb=new StringBuilder();
			sb.append("select ").append(cols[0]);
			for(int i=1;i<cols.length;i++)
				sb.append(",").append(cols[i]);
			sb.append(" from ttask");
			sql=sb.toString();
		}
		// The filter conditions come from gener, with creation time ascending as the default
		// order.
		SqlProvider sp=DAOUtils.genFindSqlParam(sql, true,  gener, "order by cjsj asc");
		return GeneralDAO.getInstance().execQuery(sp);
	}

	@Override
	public ResultSetData queryTaskLog(String taskid) throws Exception {
		String sql="select l.logsj, l.logxm,l.lognr from ttasklog l where l.taskid=? order by l.logsj desc";
		SqlParam[] sps=SqlParam.genParams(taskid);
		return GeneralDAO.getInstance().execQuery(sql,sps);
	}
	
	@Override
	public ResultSetData queryTaskKey(FindSqlParamGener gener) throws Exception {
		// Each key is joined with its task count and work sums; the inner join means keys with no
		// tasks do not appear.
		String sql="select k1.taskkey,k1.keylx,k1.keydesc,k2.tasknum,k2.gzl,k2.rungzl,k1.cjr,k1.cjsj,k1.key1,k1.key2,k1.key3,k1.key4 "+
				"from ttaskkey k1,(select t.taskkey,count(*) as tasknum,sum(t.gzl) as gzl,sum(t.rungzl) as rungzl "+
				"from ttaskkey k, ttask t where k.taskkey=t.taskkey group by t.taskkey) k2 "+
				"where k1.taskkey=k2.taskkey";
		SqlProvider sp=DAOUtils.genFindSqlParam(sql, false, gener, "order by k1.cjsj desc");
		return GeneralDAO.getInstance().execQuery(sp);
	}
	
	@Override
	public int addOneExecuteThread() throws Exception {
		return TaskManager.addExecuteThread();
	}
	
	@Override
	public int removeOneExecuteThread() throws Exception {
		return TaskManager.removeExecuteThread();
	}
	@Override
	public int getExecuteThreadNum() throws Exception {
		return TaskManager.getExecuteThreadNum();
	}
}
