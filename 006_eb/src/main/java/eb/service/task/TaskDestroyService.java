/*
 * When destroy is called, logs the event and calls TaskManager.stopService to stop task
 * processing.
 */
package eb.service.task;

import eb.service.DestroyService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TaskDestroyService implements DestroyService {

	private static final Log log = LogFactory.getLog(TaskDestroyService.class);
	
	@Override
	public void destroy() {
		log.info("TaskService is Destroyed");
		TaskManager.stopService();
	}

}
