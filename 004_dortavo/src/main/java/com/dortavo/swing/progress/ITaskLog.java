/*
 * Receives log objects plus task start, finish, exception and all-finished events.
 */
package com.dortavo.swing.progress;

public interface ITaskLog {
    public void log(Object object);

    public void taskStart(Task task);

    public void taskFinish(Task task);
    
    public void allFinish();
    
    public void exception(Task task);

}
