/*
 * Callback form of Znts_XzzyService, as GWT RPC requires. Each method takes the same arguments
 * plus an AsyncCallback typed to the synchronous return value, so results are delivered through
 * the callback instead of being returned.
 */
package com.dortavo.znts.base.client.service;

import com.dortavo.znts.base.shared.model.B_Xzzy;
import com.google.gwt.user.client.rpc.AsyncCallback;

import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;

import java.util.List;

/**
 * 下载资源服务-异步接口
 * 
 */
public interface Znts_XzzyServiceAsync
{
	public void queryTop10(AsyncCallback<PagingRowSet> callback);

	public void batchDelete(List<B_Xzzy> beans,AsyncCallback<int[]> callback);
	public void query(PagingQueryParam queryObject,String[] cols,AsyncCallback<PagingRowSet> callback);
	public void get(B_Xzzy bean,AsyncCallback<B_Xzzy> callback);
}
