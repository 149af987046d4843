/*
 * Shared log work queue: the addLogTask overloads wrap SQL and its parameters into a LogExecute,
 * push it and wake waiting LogThread workers under the queue's own monitor.
 */
package eb.service.task;

import eb.cache.server.ServerSysparamCache;
import eb.dao.SqlParam;
import eb.dao.SqlProvider;
import eb.pub.Queue;

/**
 * 日志执行队列
 */
public class LogQueue extends Queue<LogExecute> {
	public static final LogQueue QUEUE = new LogQueue();
	
	/**
	 * Worker count used when parameter task/logqueue/thread is not set.
	 */
	private static final int THREAD_NUM = 2;
	
	public static void addLogTask(SqlProvider sp) {
		addLogTask(new SqlProviderLogExecute(sp.getSql(), sp.getSpds()));
	}
	public static void addLogTask(String sql,SqlParam[] sps) {
		addLogTask(new SqlProviderLogExecute(sql, sps));
	}
	
	public static void addLogTask(LogExecute exec){
		synchronized (QUEUE) {
			QUEUE.push(exec);
			QUEUE.notifyAll();
		}
	}
	
	public static int getThreadNum() {
		String value = ServerSysparamCache.cache.getValue("task","logqueue", "thread");
		if (value == null){
			return THREAD_NUM;
		}
		// A non-numeric parameter value throws NumberFormatException here.
		return Integer.parseInt(value);
	}
}
