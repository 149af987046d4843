/*
 * Registers the five task status constants from Task as the fixed entries of a shared constant
 * cache named TaskLxCache.
 */
package eb.service.task.swing;

import eb.cache.client.ConstantCache;
import eb.service.task.Task;

public class TaskLxCache extends ConstantCache {
	/**
	 * Shared instance. The constructor passes the cache name to ConstantCache.
	 */
	public static final TaskLxCache cache = new TaskLxCache();
	
	public TaskLxCache(){
		super("TaskLxCache");
	}
	@Override
	public void initConstantCache() {
		addConstantEntity(Task.ZT_CREATE);
		addConstantEntity(Task.ZT_RUNING);
		addConstantEntity(Task.ZT_FINISH);
		addConstantEntity(Task.ZT_FAILD);
		addConstantEntity(Task.ZT_BREAK);
	}

}
