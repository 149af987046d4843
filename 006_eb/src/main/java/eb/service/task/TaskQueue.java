/*
 * Provides the one shared task queue together with its tuning values, each read from the server
 * system parameter cache under task/queue keys and falling back to the constants below when a key
 * is absent.
 */
package eb.service.task;

import eb.cache.server.ServerSysparamCache;
import eb.pub.Queue;

/**
 * 任务队列<br>
 * 
 */
public class TaskQueue extends Queue<Task> {

    /**
     * TaskProvideThread also synchronizes and waits on this instance, so it serves as the queue's
     * lock.
     */
    public static final TaskQueue QUEUE = new TaskQueue();

    public static final int SIZE_MIN = 6;// 默认最小队列长度
    public static final int SIZE_MAX = 24;// 默认最大队列长度
    public static final int WAIT_TIME = 8000;// 最长等待时间 毫秒
    public static final int THREAD_NUM = 4;// 计算线程数

    public static int getQueueMinSize() {
        String value = ServerSysparamCache.cache.getValue("task", "queue", "minsize");
        if (value == null) {
            return SIZE_MIN;
        }
        // A non-numeric parameter makes Integer.parseInt throw NumberFormatException; no range
        // check is applied.
        return Integer.parseInt(value);
    }

    public static int getQueueMaxSize() {
        String value = ServerSysparamCache.cache.getValue("task", "queue", "maxsize");
        if (value == null) {
            return SIZE_MAX;
        }
        return Integer.parseInt(value);
    }

    public static int getWaitTime() {
        String value = ServerSysparamCache.cache.getValue("task", "queue", "wait");
        if (value == null) {
            return WAIT_TIME;
        }
        return Integer.parseInt(value);
    }

    public static int getThreadNum() {
        String value = ServerSysparamCache.cache.getValue("task", "queue", "thread");
        if (value == null) {
            return THREAD_NUM;
        }
        return Integer.parseInt(value);
    }

}
