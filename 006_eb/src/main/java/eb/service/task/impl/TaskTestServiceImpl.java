/*
 * Test service for the task mechanism: taskTest waits and writes two log lines under the id it is
 * given, while genTask and genTask2 obtain a TaskTestService from TaskFactory, call taskTest with
 * a key and return TaskFactory.getTaskId().
 */
package eb.service.task.impl;

import eb.pub.UIDUtils;
import eb.service.ServiceFactory;
import eb.service.task.TaskFactory;
import eb.service.task.TaskService;
import eb.service.task.TaskTestService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TaskTestServiceImpl implements TaskTestService {
	private static final Log log = LogFactory.getLog(TaskTestServiceImpl.class);
	
	public TaskTestServiceImpl(){
		
	}
	
	@Override
	public void taskTest(String param) throws Exception {
		if(log.isDebugEnabled())
			log.debug("start task test:"+param);
		
		TaskService service = ServiceFactory.createService(TaskService.class);
		
		Thread.sleep(10000);
		service.addLog(param, "项目1","执行完");
		Thread.sleep(30000);
		service.addLog(param, "项目1","执行完");
		
		if(log.isDebugEnabled())
			log.debug("finish task test:"+param);
	}
	
	@Override
	public String genTask() throws Exception {
		String taskkey=UIDUtils.genUID();
		TaskTestService service = TaskFactory.createService(TaskTestService.class);
		service.taskTest(taskkey);
		log.debug("任务ID："+TaskFactory.getTaskId());
		return TaskFactory.getTaskId();
	}

	@Override
	public String genTask2(String taskKey, String desc, short lx, short priorty, int gzl) throws Exception {
		// Passes the implementation class name explicitly, together with the caller's key,
		// description, type, priority and work amount.
		TaskTestService service = TaskFactory.createService(taskKey, null, null, desc, lx, priorty, gzl, null, TaskTestService.class, "eb.service.task.impl.TaskTestServiceImpl");
		service.taskTest(taskKey);
		log.debug("任务ID："+TaskFactory.getTaskId());
		return TaskFactory.getTaskId();
	}
}
