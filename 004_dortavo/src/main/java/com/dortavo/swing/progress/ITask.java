/*
 * Declares a named unit of work that returns an object or throws.
 */
package com.dortavo.swing.progress;

public interface ITask {
    public Object execute() throws Exception;

    /**
     * 任务简短描述 
     */
    public String getTaskName();
}
