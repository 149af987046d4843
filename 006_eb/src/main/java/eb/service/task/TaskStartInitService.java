/*
 * Startup hook that starts the task thread groups through TaskManager and ignores its parameter.
 */
package eb.service.task;

import eb.service.StartInitService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 任务启动初始化服务
 * 
 */
public class TaskStartInitService implements StartInitService {

    private static final Log log = LogFactory.getLog(TaskStartInitService.class);

    /**
     * 构造类方法<br>
     */
    public TaskStartInitService() {
    }

    @Override
    public void setParam(String param) throws Exception {
    }

    /**
     * A repeated init leaves running threads as they are, since startService returns early.
     */
    @Override
    public void init() throws Exception {
        log.info("TaskStartInitService start...");
        TaskManager.startService();
    }

}
