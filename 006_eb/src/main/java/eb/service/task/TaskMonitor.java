/*
 * Polls a task on a java.util.Timer and hands the results to a subclass: each tick calls refresh,
 * then monitorNotify, and any exception from either goes to exception instead. isFinish is checked
 * after every tick, whether or not the tick failed, and a true result cancels the timer.
 */
package eb.service.task;

import eb.client.ClientFactory;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Task监控抽象类<br>
 * 实现方通过继承本抽象类实现监控功能.通过调用startMonitor来启动监控.
 * 
 */
public abstract class TaskMonitor {

    /**
     * 默认刷新间隔时间
     */
    protected static final int INTERVAL_TIME = 1500;

    private String taskid;
    private String taskkey;
    private int intervalTime;

    private Timer timer;// 监控计时器
    private TaskService service;

    /**
     * 构造类方法<br>
     */
    public TaskMonitor() {
        this(INTERVAL_TIME);
    }

    public TaskMonitor(int intervalTime) {
        this.intervalTime = intervalTime;
        service = ClientFactory.createService(TaskService.class);
    }

    /**
     * 刷新逻辑
     */
    protected abstract void refresh() throws Exception;

    /**
     * 监控抽象方法,由具体实现类实现,用于通知监控的变化
     */
    public abstract void monitorNotify();

    /**
     * 出现异常时处理
     */
    public abstract void exception(Exception e);

    /**
     * 是否任务结束
     * 
     * @return {@code true} 结束<br>
     *         {@code false} 未结束<br>
     */
    public abstract boolean isFinish();

    /**
     * Recreates the service lazily in case the constructor's call returned null.
     */
    protected TaskService getService() {
        if (service == null) {
            service = ClientFactory.createService(TaskService.class);
        }
        return service;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public void setTaskkey(String taskkey) {
        this.taskkey = taskkey;
    }

    public String getTaskid() {
        return taskid;
    }

    public String getTaskkey() {
        return taskkey;
    }

    /**
     * 设置监控刷新的间隔时间
     * 
     * @param intervalTime
     *            间隔时间 毫秒
     */
    public void setIntervalTime(int intervalTime) {
        // Only affects monitoring started afterwards, because startMonitor passes the period to
        // the timer once.
        this.intervalTime = intervalTime;
    }

    /**
     * 开始监控任务
     */
    public void startMonitor() {
        timer = new Timer();
        // Runs first with no delay and then every intervalTime milliseconds on the timer's own
        // thread; Timer rejects a period that is not positive.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    refresh();
                    monitorNotify();
                } catch (Exception e) {
                    exception(e);
                }
                if (isFinish()) {
                    stopMonitor();
                }
            }
        }, 0, intervalTime);
    }

    /**
     * 停止监控任务
     */
    public void stopMonitor() {
        // Does nothing when startMonitor was never called; Timer.cancel lets a tick already
        // running finish.
        if (timer != null) {
            timer.cancel();
        }
    }

}
