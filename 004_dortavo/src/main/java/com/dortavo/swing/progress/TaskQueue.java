/*
 * Holds tasks in first-in, first-out order for TaskThread workers; add, remove and isEmpty are
 * synchronized so several threads can share one queue, and a null from remove is the signal that
 * the queue has run dry.
 */
package com.dortavo.swing.progress;

import java.util.Iterator;
import java.util.Vector;

/**
 * 任务队列
 * 
 */
public class TaskQueue {

    private int INITIAL_CAPACITY = 10;
    private int INITIAL_INCREMENT = 5;
    /**
     * Capacity starts at 10 and grows by 5 at a time, so adding the 11th task raises it to 15.
     */
    private Vector vData = new Vector(INITIAL_CAPACITY, INITIAL_INCREMENT);

    public synchronized boolean isEmpty() {
        return vData.isEmpty();
    }

    /**
     * 将任务包装为Task加入队列，任务编号为加入前的队列长度加一
     */
    public synchronized void add(ITask task){
        int size = vData.size();
        Task t = new Task();
        t.setTaskid(String.valueOf(size + 1));
        t.setTask(task);
        vData.add(t);
    }
    
    public synchronized void add(Task task){
        vData.add(task);
    }

    /**
     * 出队列，删除队列中的第一个数据
     * @return 队列中的对象，如果队列为空则返回null
     */
    public synchronized Task remove() {
        // Vector.remove(0) throws ArrayIndexOutOfBoundsException on an empty queue; that becomes
        // null, which TaskThread reads as the end of work.
        try{
            return (Task) vData.remove(0);
        }
        catch(ArrayIndexOutOfBoundsException e){
            return null;
        }
    }

    /**
     * 获取队列中的第一个对象，但不删除
     * @return 队列中的第一个对象，如果队列为空则返回null
     */
    public Task getHead(){
        try{
            return (Task) vData.get(0);
        }
        catch(ArrayIndexOutOfBoundsException e){
            return null;
        }
    }

    public void clear() {
        vData.clear();
    }

    public int size() {
        return vData.size();
    }

    public Iterator iterator() {
        return vData.iterator();
    }
}
