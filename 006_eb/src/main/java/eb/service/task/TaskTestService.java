/*
 * Declares test operations on a Service: two that create tasks and return a String, and taskTest,
 * which takes a name.
 */
package eb.service.task;

import eb.service.Service;

/**
 * test service
 * 
 */
public interface TaskTestService extends Service {

    public String genTask2(String className, String methodName, short gzl, short minRungzl, int maxWaitTime) throws Exception;

    public String genTask() throws Exception;

    public void taskTest(String name) throws Exception;

}
