package eb.service.task;

import java.lang.reflect.Proxy;
import java.sql.Timestamp;

/**
 * 任务创建工厂,根据实际需要选择适当的创建方式创建实例
 */
public class TaskFactory {

	private static final ThreadLocal<String> mTaskId = new ThreadLocal<String>();
	
	/**
	 * Wraps the task in a dynamic proxy for serviceClass, which must be an interface for Proxy;
	 * calls go to TaskInvocationHandler with implClass.
	 */
	public static <T>T createService(Task task,Class<T> serviceClass,String implClass){
		TaskInvocationHandler handler = new TaskInvocationHandler(task,implClass);
		return (T)Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class[]{serviceClass}, handler);
	}
	
	/**
	 * 创建TaskService,并执行TaskService实现Method
	 * @param taskKey 任务Key,组织任务的标识
	 * @param gid 任务组唯一标识
	 * @param fkgid 任务组父标识
	 * @param desc 任务描述
	 * @param lx 任务类型 
	 * @param priorty 任务优先级
	 * @param gzl 工作量
	 * @param runsj 执行时间
	 * @param serviceClass 服务类型
	 * @param implClass 服务实现类
	 * @return 服务代理
	 */
	public static <T>T createService(String taskKey,String gid,String fkgid,String desc,
			short lx,short priorty,int gzl,Timestamp runsj,Class<T> serviceClass,String implClass){
		Task task = new Task();
		task.setTaskKey(taskKey);
		task.setTaskgid(gid);
		task.setFktaskgid(fkgid);
		task.setTaskDesc(desc);
		task.setLx(lx);
		task.setPriorty(priorty);
		task.setGzl(gzl);
		task.setRunsj(runsj);
		return createService(task, serviceClass, implClass);
	}
	
	/**
	 * Leaves gid, lx, priority and runsj at Task defaults and passes a null implClass.
	 */
	public static <T>T createService(String taskKey,String taskDesc,int gzl,Class<T> serviceClass){
		Task task = new Task();
		task.setTaskKey(taskKey);
		task.setTaskDesc(taskDesc);
		task.setGzl(gzl);
		return createService(task, serviceClass, null);
	}
	
	public static <T>T createService(String taskKey,String taskDesc,Class<T> serviceClass){
		Task task = new Task();
		task.setTaskKey(taskKey);
		task.setTaskDesc(taskDesc);
		return createService(task, serviceClass, null);
	}
	
	/**
	 * 创建TaskService,并执行TaskService实现Method
	 * @param taskKey 任务Key,组织任务的标识
	 * @param serviceClass 服务类型
	 * @return 服务代理
	 */
	public static <T>T createService(String taskKey,Class<T> serviceClass){
		Task task = new Task();
		task.setTaskKey(taskKey);
		return createService(task, serviceClass, null);
	}
	
	/**
	 * 创建TaskService,并执行TaskService实现Method
	 * @param serviceClass 服务类型
	 * @return 服务代理
	 */
	public static <T>T createService(Class<T> serviceClass){
		Task task = new Task();
		return createService(task, serviceClass, null);
	}
	
	/**
	 * Thread local, so each thread sees only its own value; async task threads set their own
	 * through exec.
	 */
	public static void setTaskId(String taskId){
		mTaskId.set(taskId);
	}
	
	public static String getTaskId(){
		return mTaskId.get();
	}
}
