/*
 * Declares the key and display name that EntityCache reads from each cached item.
 */
package com.dortavo.cache2;

/**
 * 缓存类仅与此接口发生关系
 * 
 * 
 */

public interface ICacheEntity {
	public Object getKey();

	public String getMc();
}
