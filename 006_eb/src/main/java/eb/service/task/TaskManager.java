/*
 * Runs the server side task pipeline as three thread groups held in static fields: log threads
 * sized by LogQueue, a single provide thread that fills TaskQueue.QUEUE, and task execute threads
 * sized by TaskQueue. startService builds them once, and stopService interrupts them in the order
 * execute, provide, log, then hands every still queued task back to TaskService.resetTask. INFO
 * mirrors the current thread counts for reporting, and the add and remove methods resize the
 * execute group at run time.
 */
package eb.service.task;

import eb.service.ServiceFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 任务管理类<br>
 * 
 */
public class TaskManager {

    private static final Log log = LogFactory.getLog(TaskManager.class);

    public static final TaskInfo INFO = new TaskInfo();

    // 任务执行组
    private static ThreadGroup tgTask = null;
    // log 组
    private static ThreadGroup tgLog = null;
    // 读取任务组
    private static ThreadGroup tgProvide = null;

    /**
     * 新增一个任务执行线程
     * 
     * @return
     */
    public static int addExecuteThread() {
        // The new thread's name is the worker count plus one, so after removals it can repeat a
        // name already in use.
        int cnt = countWorkers();
        cnt++;
        TaskExecuteThead thread = new TaskExecuteThead(tgTask, String.valueOf(cnt));
        thread.start();

        INFO.setTaskThreadNum(cnt);
        return cnt;
    }

    public static int removeExecuteThread() {
        // activeCount is only an estimate, so the array may be larger than needed; the return
        // value ac bounds the loop, and threads in the group that are not workers are skipped.
        int cnt = tgTask.activeCount();

        Thread[] ts = new Thread[cnt];
        int ac = tgTask.enumerate(ts);
        cnt = 0;
        Thread last = null;
        for (int i = 0; i < ac; i++) {
            if (ts[i] instanceof TaskExecuteThead) {
                cnt++;
                last = ts[i];
            }
        }
        if (last != null) {
            // Only the last enumerated worker thread is interrupted; it stops once its own loop
            // notices, so activeCount may still include it briefly.
            last.interrupt();
            // The returned count already excludes the interrupted thread, so INFO drops by one
            // even while that thread is still winding down.
            cnt--;
        }

        INFO.setTaskThreadNum(cnt);
        return cnt;
    }

    public static int getExecuteThreadNum() {
        return countWorkers();
    }

    /**
     * Counts worker threads only; async task threads join the same group.
     */
    private static int countWorkers() {
        Thread[] ts = new Thread[tgTask.activeCount()];
        int cnt = 0;
        for (int i = tgTask.enumerate(ts) - 1; i >= 0; i--) {
            if (ts[i] instanceof TaskExecuteThead) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * 服务启动
     */
    public static void startService() {
        log.info("start task server");
        // Any non-null group means the service is running, so a second call only logs; stopService
        // nulls all three groups so a later start can run again.
        if (tgProvide != null || tgTask != null || tgLog != null) {
            return;
        }

        tgLog = new ThreadGroup("log");
        int num = LogQueue.getThreadNum();
        INFO.setLogThreadNum(num);
        for (int i = 1; i <= num; i++) {
            LogThread t = new LogThread(tgLog, "log_" + String.valueOf(i));
            t.start();
        }

        // 启动数据任务读取
        tgProvide = new ThreadGroup("provide");
        TaskProvideThread provideThread = new TaskProvideThread(tgProvide, "provide");
        provideThread.start();

        tgTask = new ThreadGroup("task");
        num = TaskQueue.getThreadNum();
        INFO.setTaskThreadNum(num);
        for (int i = 1; i <= num; i++) {
            TaskExecuteThead t = new TaskExecuteThead(tgTask, "task_" + String.valueOf(i));
            t.start();
        }

        log.info("start task service finish");
    }

    /**
     * 服务停止
     */
    public static void stopService() {

        // 停止运行的计算任务
        log.info("stop task execute");
        if (tgTask != null) {
            // ThreadGroup.interrupt reaches every thread in the group, including async task
            // threads that share it.
            tgTask.interrupt();
            tgTask = null;
        }

        // 停止读取任务
        log.info("stop task read");
        if (tgProvide != null) {
            tgProvide.interrupt();
            tgProvide = null;
        }

        log.info("stop task log");
        if (tgLog != null) {
            tgLog.interrupt();
            tgLog = null;
        }

        // 重置队列中未运行的任务
        log.info("stop task queue");
        // Draining pops until null; if creating the service or any reset throws, the failure is
        // logged only at debug level and the remaining tasks stay queued.
        if (!TaskQueue.QUEUE.isEmpty()) {
            try {
                TaskService service = ServiceFactory.createService(TaskService.class);

                int cnt = 0;
                Task task = TaskQueue.QUEUE.pop();
                while (task != null) {
                    cnt++;
                    service.resetTask(task.getTaskid());
                    task = TaskQueue.QUEUE.pop();
                }
                log.info("重置队列数: " + cnt);
            } catch (Exception e) {
                if (log.isDebugEnabled()) {
                    log.debug("清掉队列", e);
                }
            }
        }

        log.info("stop task service finish");
    }
}
