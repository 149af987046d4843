/*
 * Runs tasks on its own thread, taking them one at a time from a shared TaskQueue and reporting
 * task start, finish, failure and overall completion to an optional ITaskLog. The constructor
 * registers the thread with its TaskThreadGroup, which uses the flags below to pause, resume or
 * break all of its threads. Because the queue's remove is synchronized, threads sharing one queue
 * never take the same task.
 */
package com.dortavo.swing.progress;

/**
 * 任务线程
 * 
 */
public class TaskThread extends Thread {
    private TaskQueue queue;
    private ITaskLog log;

    /**
     * Set by pause, keepOn and setBreak and read only at the top of each loop pass, so a running
     * task always completes before a change takes effect.
     */
    private boolean isPause = false;
    private boolean isBreak = false;
    private boolean isFinish = false;
    /**
     * Recorded when a task finishes while pause is set; the pause log line reports the
     * milliseconds elapsed since then.
     */
    private long pauseTime = 0;

    private int faildNum = 0;
    private int successNum = 0;
    
    public int getSuccessNum() {
        return successNum;
    }

    public int getFaildNum() {
        return faildNum;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public TaskThread(TaskThreadGroup tg, String name, TaskQueue queue) {
        super(tg, name);
        this.queue = queue;
        tg.addTaskThread(this);
    }

    private String getPrefix(){
        return "[" + getName() + "] ";
    }
    
    @Override
    public void run() {
        if (queue == null || queue.isEmpty()) {
            log(getPrefix() + "没有任务需要执行");
            isFinish = true;
            allFinish();
            return;
        }
        // Each pass checks interruption, then break, then pause, before it takes a task;
        // interrupted() also clears the thread's interrupt flag.
        for (;;) {
            if(interrupted()){
                break;
            }
            
            if (isBreak) {
                log(getPrefix() + "任务被中断");
                break;
            }          
            
            // 任务暂停
            if (isPause) {
                long newTime = System.currentTimeMillis();
                log(getPrefix() + "任务暂停, 暂停时间:" + (newTime - pauseTime));
                try {
                    sleep(300);
                } catch (Exception e) {
                    break;
                }
                continue;
            }

            Task task = queue.remove();

            if (task == null) {
                log(getPrefix() + "任务执行完成");
                break;
            }

            try {                
                taskStart(task);
                log(getPrefix() + task.getTask().getTaskName() + " 开始运行");
                // 执行任务
                Object value = task.getTask().execute();
                task.setValue(value);
                successNum ++;
                taskFinish(task);
            } catch (Exception e) {
                // 抛出异常, 出错
                e.printStackTrace();
                // On failure the exception itself becomes the task's value, so listeners read the
                // error from the same field that would hold a result.
                task.setValue(e);
                faildNum ++;
                exception(task);
            }

            // 如果任务暂停, 记录当前时间戳
            if (isPause) {
                pauseTime = System.currentTimeMillis();
            }

            // 休眠0.1秒
            try {
                // Waits 100 ms between tasks; an interrupt during either sleep ends the loop, and
                // the finish reporting below still runs.
                sleep(100);
            } catch (Exception e) {
                break;
            }
        }
        // allFinish is reported once for each thread, so a log shared by several threads hears it
        // several times.
        isFinish = true;
        allFinish();
    }

    public void pause() {
        isPause = true;
    }

    public void keepOn() {
        isPause = false;
    }

    public void setBreak() {
        isBreak = true;
    }

    private void log(Object obj) {
        if (log != null) {
            log.log(obj);
        }
    }

    private void taskStart(Task task){
        if (log != null) {
            log.taskStart(task);
        }
    }
    private void taskFinish(Task task){
        if (log != null) {
            log.taskFinish(task);
        }
    }
    private void allFinish(){
        if (log != null) {
            log.allFinish();
        }
    }
    private void exception(Task task){
        if (log != null) {
            log.exception(task);
        }
    }
    
    public void setLog(ITaskLog log) {
        this.log = log;
    }
}
