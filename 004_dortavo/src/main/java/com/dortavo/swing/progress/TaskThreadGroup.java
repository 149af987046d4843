/*
 * Keeps the TaskThreads created with this group and applies start, pause, keepOn and setBreak to
 * each in turn, while summing success and failure counts and reporting completion across all of
 * them. Threads join the list from TaskThread's constructor, so start here starts only the threads
 * built before it is called.
 */
package com.dortavo.swing.progress;

import java.util.Iterator;
import java.util.Vector;

/**
 * 任务线程组, 控制所有的任务线程一起暂停, 或者是一起继续执行
 * 
 */
public class TaskThreadGroup extends ThreadGroup{

    private Vector vThread = new Vector();
    
    public TaskThreadGroup(String name) {
        super(name);
    }
    
    public void addTaskThread(TaskThread thread){
        vThread.add(thread);
    }

    public synchronized int getSuccessNum() {
        int num = 0;
        for(Iterator iter = vThread.iterator(); iter.hasNext();){
            TaskThread t = (TaskThread) iter.next();
            num += t.getSuccessNum();
        }
        
        return num;
    }

    public synchronized int getFaildNum() {
        int num = 0;
        for(Iterator iter = vThread.iterator(); iter.hasNext();){
            TaskThread t = (TaskThread) iter.next();
            num += t.getFaildNum();
        }
        
        return num;
    }

    /**
     * An empty group counts as finished, because no thread is there to fail the check.
     */
    public synchronized boolean isFinish() {
        for(Iterator iter = vThread.iterator(); iter.hasNext();){
            TaskThread t = (TaskThread) iter.next();
            if(!t.isFinish()){
                return false;
            }
        }
        
        return true;
    }

    /**
     * Only sets a flag on each thread; each one finishes its current task before it sees the
     * change.
     */
    public void pause(){
        for(Iterator iter = vThread.iterator(); iter.hasNext();){
            TaskThread t = (TaskThread) iter.next();
            t.pause();
        }
    }
    
    public void keepOn(){
        for(Iterator iter = vThread.iterator(); iter.hasNext();){
            TaskThread t = (TaskThread) iter.next();
            t.keepOn();
        }
    }
    
    public void setBreak(){
        for(Iterator iter = vThread.iterator(); iter.hasNext();){
            TaskThread t = (TaskThread) iter.next();
            t.setBreak();
        }
    }
    
    /**
     * Thread.start throws IllegalThreadStateException for a thread that has already started, so
     * this can succeed only once per group.
     */
    public void start(){
        for(Iterator iter = vThread.iterator(); iter.hasNext();){
            TaskThread t = (TaskThread) iter.next();
            t.start();
        }
    }
}
