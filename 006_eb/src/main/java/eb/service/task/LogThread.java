/*
 * Worker that drains LogQueue until interrupted. It holds a non-transactional database connection
 * while work is available, closes it before waiting on the queue monitor, reopens it after waking,
 * and closes it on exit. Each entry runs outside the lock and is counted in TaskManager.INFO;
 * execution errors are only logged.
 */
package eb.service.task;

import eb.dao.utils.TransactionManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogThread extends Thread {
	
	private static final Log log = LogFactory.getLog(LogThread.class);
	
	public LogThread(ThreadGroup tg,String name){
		super(tg,name);
	}
	@Override
	public void run(){
		try {
			TransactionManager.openNoneTransaction();
		}catch (Exception e) {
			if(log.isInfoEnabled())log.info("打开数据库连接失败", e);
		}
		while (!isInterrupted()) {
			boolean isInterrupted = false;
			LogExecute exec = null;
			// Pop, size report and wait share the monitor that addLogTask pushes under, so a push
			// cannot slip in between an empty pop and the wait.
			synchronized (LogQueue.QUEUE) {
				exec = LogQueue.QUEUE.pop();
				TaskManager.INFO.setLogNum(LogQueue.QUEUE.size());
				if (exec == null) {
					try {
						TransactionManager.closeTransaction();
					} catch (Exception e) {
						if (log.isDebugEnabled())
							log.info("关闭数据库连接失败", e);
					}
					try {
						LogQueue.QUEUE.wait();
					} catch (InterruptedException e) {
						isInterrupted = true;
					}
					try {
						TransactionManager.openNoneTransaction();
					} catch (Exception e) {
						if (log.isDebugEnabled()){
							log.debug("打开数据库连接失败", e);
						}
					}
				}
			}
			if (isInterrupted) {
				break;
			}
			if (exec != null) {
				try {
					TaskManager.INFO.incLogTotal();
					exec.execute();
				} catch (Exception e) {
					if (log.isDebugEnabled())
						log.debug("执行失败日志任务", e);
				}
			}
		}
		try {
			TransactionManager.closeTransaction();
		} catch (Exception e) {
			if (log.isDebugEnabled())
				log.info("关闭数据库连接失败",e);
		}
	}
}
