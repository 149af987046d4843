/*
 * Task worker: pops Task objects from TaskQueue under its monitor, waiting when it is empty, and
 * hands each to TaskService.execTask, either on this thread or, for async tasks, on a new thread.
 * The queue length and a running task count go to TaskManager.INFO.
 */
package eb.service.task;

import eb.service.ServiceFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TaskExecuteThead extends Thread {
	
	private static final Log log = LogFactory.getLog(TaskExecuteThead.class);
	
	private TaskService service;
	
	public TaskExecuteThead(ThreadGroup tg,String name){
		super(tg,name);
		// If the service cannot be created the field stays null and run exits at once.
		try {
			this.service = ServiceFactory.createService(TaskService.class);
		} catch (Exception e) {
			log.error("初始化TaskExecuteThread失败", e);
		}
	}
	@Override
	public void run(){
		if (log.isDebugEnabled())
			log.debug("TaskExecute "+getName()+" start running!");
		if (service == null){
			log.error("Task Service is null");
			return ;
		}
		while(!isInterrupted()){
			Task task;
			synchronized (TaskQueue.QUEUE) {
				task = TaskQueue.QUEUE.pop();
				TaskManager.INFO.setTaskNum(TaskQueue.QUEUE.size());
				if (task == null){
					try {
						TaskQueue.QUEUE.wait();
					}catch (InterruptedException e) {
						// An interrupt while waiting ends the loop and the thread.
						break;
					}
				}else {
					TaskQueue.QUEUE.notifyAll();
				}
			}
			if (task != null){
				// The worker does not wait for an async task and returns to pop the next one at
				// once, so several async tasks may run together.
				if (task.isAsync()){
					Thread t = new Thread(){
						@Override
						public void run(){
							exec(task);
						}
					};
					if (log.isDebugEnabled()){
						log.debug("开始异步任务: "+task.getTaskid());
					}
					t.start();
				} else {
					exec(task);
				}
			}
		}
		if (log.isInfoEnabled()){
			log.info("TaskExecute " + getName() + " finish!");
		}
	}
	
	private void exec(Task task){
		// Set inside exec so the thread that actually runs the task, async thread included, sees
		// its id through TaskFactory.getTaskId.
		TaskFactory.setTaskId(task.getTaskid());
		try {
			// Start time is taken only with debug logging on, and only then is the elapsed time
			// printed.
			long t = 0;
			int taskNum = TaskManager.INFO.incTaskTotal();
			if (log.isDebugEnabled()){
				t = System.currentTimeMillis();
				log.debug(new StringBuilder().append("开始任务[").
				append(taskNum).append("]: ").
				append(task.getTaskid()).toString());
			}
			service.execTask(task);
			if (log.isDebugEnabled()){
				StringBuilder sb = new StringBuilder();
				sb.append("完成任务[").append(taskNum).append("]:").
				append(task.getTaskid()).append(", 时间: ").
				append(System.currentTimeMillis() - t).
				append("ms");
				log.debug(sb.toString());
			}
		}catch (Exception e) {
			// Failures are logged at debug level only and not rethrown, so one failing task does
			// not stop the worker.
			if(log.isDebugEnabled())
				log.debug(getName()+"执行任务异常:", e);
		}
	}
}
