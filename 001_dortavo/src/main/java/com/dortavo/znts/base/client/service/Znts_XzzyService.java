/*
 * Declares the synchronous service calls for B_Xzzy records: a listing of at most ten rows, a
 * paged query with a column list, a batch delete that returns one count per bean and a
 * single-record fetch.
 */
package com.dortavo.znts.base.client.service;

import com.dortavo.znts.base.shared.model.B_Xzzy;

import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.gwt.GWTService;

import java.util.List;

/**
 * 下载资源服务
 * 
 */
public interface Znts_XzzyService extends GWTService
{
	public PagingRowSet queryTop10() throws Exception;
	
	public int[] batchDelete(List<B_Xzzy> beans) throws Exception;
	public PagingRowSet query(PagingQueryParam queryObject,String[] cols) throws Exception;

	public B_Xzzy get(B_Xzzy bean) throws Exception;
}
