package eb.service.task;

import eb.dao.utils.TransactionManager;
import eb.pub.ClassUtils;
import eb.pub.UIDUtils;
import eb.service.MethodEntity;
import eb.service.ServiceFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 任务动态代理
 * 
 */
public class TaskInvocationHandler implements InvocationHandler {

    private Task task;
    private String implClassName;

    public TaskInvocationHandler(Task task, String implClassName) {
        this.task = task;
        this.implClassName = implClassName;
        if (task == null) {
            throw new IllegalArgumentException("构造参数不能为空");
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        MethodEntity me = ClassUtils.toMethodEntity(method, args);
        me.setImplClassName(implClassName);

        if (task.getTaskid() == null) {
            task.setTaskid(UIDUtils.genUID32());
        }
        if (task.getTaskKey() == null) {
            task.setTaskKey(task.getTaskid());
        }
        if (task.getGzl() <= 0) {
            task.setGzl(1);
        }
        task.setClassName(me.getDeclaringClassName());
        task.setMethodName(me.getMethodName());
        task.setMethodParam(me.serialize());

        TaskService service = ServiceFactory.createService(TaskService.class);
        String taskId = service.createTask(task);
        TransactionManager.forceCommit();
        TaskFactory.setTaskId(taskId);

        // 基本类型返回值需给出默认值,否则代理返回null会出错
        Class<?> cls = method.getReturnType();
        if (cls.equals(int.class)) {
            return 0;
        } else if (cls.equals(long.class)) {
            return 0L;
        } else if (cls.equals(double.class)) {
            return 0D;
        } else if (cls.equals(short.class)) {
            return (short) 0;
        } else if (cls.equals(float.class)) {
            return 0F;
        } else if (cls.equals(boolean.class)) {
            return true;
        } else if (cls.equals(byte.class)) {
            return (byte) 0;
        } else if (cls.equals(char.class)) {
            return '\u0000';
        }

        return null;
    }

}
