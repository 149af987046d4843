package com.dortavo.pub;

/**
 * <p>
 * Title: 应用接口
 * </p>
 * <p>
 * Description: 该接口用以使开发者一致化配置应用的缓存
 * </p>
 */
public interface IAppCache {

	/**
	 * Returns the cache object built by the implementation.
	 */
	public abstract Object initAppCache();
}
