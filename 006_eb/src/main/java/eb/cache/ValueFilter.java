package eb.cache;

import java.util.Map;

/**
 * 缓存数据过滤器。
 * <p>
 * 在用户缓存的获取中，不需要返回所有的数据，可以传入过滤条件达到过滤的功能。
 *  
 * 
 *
 * @param <V>
 */
public interface ValueFilter<V> {
	/**
	 * 过滤结果。
	 * <p>
	 * 通过传入用户Env环境和数据，判断结果是否保留。
	 * 
	 * @param env	用户传入环境变量
	 * @param value	缓存数据
	 * @return		返回是否筛选过去
	 */
	public boolean filter(Map<?,?> env,V value);
}
