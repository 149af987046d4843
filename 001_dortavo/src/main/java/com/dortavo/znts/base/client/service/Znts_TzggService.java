/*
 * Declares the synchronous service calls for B_Tzgg records: a listing of at most ten rows, a
 * paged query with a column list, a single-record fetch and a batch delete that returns one count
 * per bean.
 */
package com.dortavo.znts.base.client.service;

import com.dortavo.znts.base.shared.model.B_Tzgg;

import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.gwt.GWTService;

import java.util.List;

/**
 * 通知公告服务
 * 
 */
public interface Znts_TzggService extends GWTService
{
	public PagingRowSet queryTop10() throws Exception;
	
	public int[] batchDelete(List<B_Tzgg> beans) throws Exception;
	public PagingRowSet query(PagingQueryParam queryObject,String[] cols) throws Exception;
	public B_Tzgg get(B_Tzgg bean) throws Exception;
}
