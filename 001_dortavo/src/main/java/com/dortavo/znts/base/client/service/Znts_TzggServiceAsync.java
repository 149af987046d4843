/*
 * Callback form of Znts_TzggService, as GWT RPC requires. Each method takes the same arguments
 * plus an AsyncCallback typed to the synchronous return value, so the result arrives through the
 * callback instead of being returned.
 */
package com.dortavo.znts.base.client.service;

import com.dortavo.znts.base.shared.model.B_Tzgg;
import com.google.gwt.user.client.rpc.AsyncCallback;

import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;

import java.util.List;

/**
 * 通知公告服务-异步接口
 * 
 */
public interface Znts_TzggServiceAsync
{
	public void queryTop10(AsyncCallback<PagingRowSet> callback);
	
	public void batchDelete(List<B_Tzgg> beans,AsyncCallback<int[]> callback);
	public void query(PagingQueryParam queryObject,String[] cols,AsyncCallback<PagingRowSet> callback);
	public void get(B_Tzgg bean,AsyncCallback<B_Tzgg> callback);
}
