package eb.service.task;

import eb.dao.FindSqlParamGener;
import eb.dao.ResultSetData;
import eb.service.Service;

import java.sql.Timestamp;
import java.util.List;

/**
 * 任务Service
 * 
 */
public interface TaskService extends Service {

    /**
     * 创建任务
     * 
     * @param task
     * @return 任务的uid
     * @throws Exception
     */
    public String createTask(Task task) throws Exception;

    /**
     * 创建任务key
     * 
     * @param taskKey
     * @return 任务key的uid
     * @throws Exception
     */
    public String createTaskKey(TaskKey taskKey) throws Exception;

    /**
     * 锁定num个任务并获得.
     * 
     * @param num
     *            任务个数
     * @return List<Task>任务列表|null 没有获得任务
     */
    public List<Task> lockTask(int num) throws Exception;

    /**
     * 重置任务状态,用于停止后执行任务重新执行
     * 
     * @param taskid
     *            任务id
     * @return
     * @throws Exception
     */
    public int resetTask(String taskid) throws Exception;

    /**
     * 激活任务
     * 
     * @param taskkey
     * @return
     * @throws Exception
     */
    public int activeTaskByTaskkey(String taskkey) throws Exception;

    /**
     * 激活任务
     * 
     * @param taskid
     * @return
     * @throws Exception
     */
    public int activeTaskByTaskid(String taskid) throws Exception;

    /**
     * 查询任务信息
     * 
     * @param fields
     *            要查询的字段列表
     * @param gener
     *            查询条件
     * @return
     * @throws Exception
     */
    public ResultSetData queryTask(String[] fields, FindSqlParamGener gener)
            throws Exception;

    /**
     * 查询任务log信息
     * 
     * @param taskid
     * @return
     * @throws Exception
     */
    public ResultSetData queryTaskLog(String taskid) throws Exception;

    /**
     * 查询任务key信息
     * 
     * @param gener
     * @return
     * @throws Exception
     */
    public ResultSetData queryTaskKey(FindSqlParamGener gener) throws Exception;

    /**
     * 获取任务总量
     * 
     * @param taskkey
     * @return int[2] 0 总任务数，1 执行任务数
     * @throws Exception
     */
    public int[] getExecuteTotal(String taskkey) throws Exception;

    /**
     * 真正的任务执行方法
     * 
     * @param task
     * @throws Exception
     */
    public void execTask(Task task) throws Exception;

    /**
     * 增加log
     * 
     * @param taskid
     * @param xm
     * @param nr
     */
    public void addLog(String taskid, String xm, String nr);

    /**
     * 初始化运行工作量
     * 
     * @param taskid
     * @param gzl
     */
    public void setGzl(String taskid, int gzl);

    /**
     * 增加运行工作量
     * 
     * @param taskid
     */
    public void incGzl(String taskid);

    /**
     * 设置任务key
     * 
     * @param taskid
     * @param taskkey
     * @param taskKeyClassName
     * @param taskKeyMethodName
     * @param taskKeyMethodParam
     * @return
     * @throws Exception
     */
    public int setTaskKey(String taskid, String taskkey,
                          String taskKeyClassName,
                          String taskKeyMethodName,
                          String taskKeyMethodParam) throws Exception;

    /**
     * 获取任务运行log信息
     * 
     * @param taskid
     *            任务id
     * @param t
     *            上次获取时间，为空表示开始
     * @param finish
     *            任务是否结束 {@code true} 任务结束<br>
     *            {@code false} 任务未结束<br>
     * @return
     * @throws Exception
     */
    public Task getTaskLog(String taskid, Timestamp t, boolean finish) throws Exception;

    /**
     * 获取任务的运行log信息
     * 
     * @param taskkey
     *            任务key
     * @param t
     *            上次获取时间，为空表示开始
     * @param finish
     *            任务是否结束 {@code true} 任务结束<br>
     *            {@code false} 任务未结束<br>
     * @return
     * @throws Exception
     */
    public List<Task> getTaskLogByKey(String taskkey, Timestamp t, boolean finish) throws Exception;

    /**
     * 获取任务的执行队列信息
     * 
     * @return
     * @throws Exception
     */
    public TaskInfo getInfo() throws Exception;

    /**
     * 新增一个任务执行线程
     * 
     * @return
     * @throws Exception
     */
    public int addOneExecuteThread() throws Exception;

    /**
     * 删除一个任务执行线程
     * 
     * @return
     * @throws Exception
     */
    public int removeOneExecuteThread() throws Exception;

    /**
     * 获得当前活跃的执行线程数
     * 
     * @return
     * @throws Exception
     */
    public int getExecuteThreadNum() throws Exception;

}
