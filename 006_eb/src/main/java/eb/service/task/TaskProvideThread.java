/*
 * Keeps TaskQueue.QUEUE stocked: while not interrupted, it holds the queue's monitor, and once the
 * size has fallen to the configured minimum it locks enough tasks through TaskService to reach the
 * maximum, adds them and wakes waiting threads. Otherwise, or when locking yields nothing or
 * fails, it waits on the queue for up to the configured wait time.
 */
package eb.service.task;

import eb.service.ServiceFactory;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 任务获取线程<br>
 * 
 */
public class TaskProvideThread extends Thread {

    private static final Log log = LogFactory.getLog(TaskProvideThread.class);
    private TaskService service;

    /**
     * 构造类方法<br>
     */
    public TaskProvideThread(ThreadGroup tg, String name) {
        super(tg, name);
        try {
            service = ServiceFactory.createService(TaskService.class);
        } catch (Exception e) {
            log.error("初始化TaskProviderThread失败", e);
        }
    }

    @Override
    public void run() {
        if (service == null) {
            log.error("TaskService is null");
        }

        log.info("TaskProvider start...");
        while (!isInterrupted()) {
            synchronized (TaskQueue.QUEUE) {
                int size = TaskQueue.QUEUE.size();
                if (size <= TaskQueue.getQueueMinSize()) {
                    // With the defaults, a size of 5 is at most 6, so 24 - 5 = 19 tasks are
                    // requested.
                    int num = TaskQueue.getQueueMaxSize() - size;
                    if (num > 0) {
                        try {
                            List<Task> vTask = service.lockTask(num);
                            if (vTask != null && !vTask.isEmpty()) {
                                TaskQueue.QUEUE.addAll(vTask);
                                TaskQueue.QUEUE.notifyAll();
                                continue;
                            }
                        } catch (Exception e) {
                            if (log.isDebugEnabled()) {
                                log.debug("锁定任务失败", e);
                            }
                        }
                    }
                }

                try {
                    // wait releases the monitor so other threads can take tasks; an interrupt
                    // during the wait clears the flag and is turned into a break.
                    TaskQueue.QUEUE.wait(TaskQueue.getWaitTime());
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        log.info("TaskProvide finish");
    }

}
