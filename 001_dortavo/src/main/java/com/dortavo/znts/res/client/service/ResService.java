/*
 * Declares the synchronous contract of a GWT remote service for Res_Zy records and B_Xkzsd
 * lookups. Client code reaches it only through ResServiceAsync, whose methods must match these in
 * name, order and parameter types. Every method can throw DataAccessException.
 */
package com.dortavo.znts.res.client.service;

import com.dortavo.zntk.jbzl.shared.model.B_Xkzsd;
import com.dortavo.znts.res.shared.model.Res_Zy;

import eb.dao.DataAccessException;
import eb.dao.paging.PagingQueryParam;
import eb.dao.paging.PagingRowSet;
import eb.gwt.GWTService;

import java.util.List;

public interface ResService extends GWTService {
	/**
	 * Takes njh as a primitive int, so a caller cannot send a missing value; kmh stays a nullable
	 * String.
	 */
	public List<B_Xkzsd> findXkzsdByKmhAndNjh(String kmh, int njh) throws DataAccessException;

	public List<B_Xkzsd> findXkzsdByZyID(String id) throws DataAccessException;

	/**
	 * Returns one PagingRowSet built from the paging settings in queryObject, with colChains as a
	 * second String array. The async twin names this parameter columnChain, which GWT accepts
	 * because only the order and types must match.
	 */
	public PagingRowSet query(PagingQueryParam queryObject, String[] colChains) throws DataAccessException;

	public void updateKeywords(String zyid, String keywords) throws DataAccessException;

	/**
	 * 删除
	 * 
	 * @param targets
	 * @throws DataAccessException
	 */
	public void delete(List<Res_Zy> targets) throws DataAccessException;

	/**
	 * 审核/取消审核 资源
	 * 
	 * @param targets
	 * @param pass
	 * @throws DataAccessException
	 */
	public void confirm(List<Res_Zy> targets, boolean pass) throws DataAccessException;

	/**
	 * 记录下载
	 * 
	 * @param zyID
	 */
	public void recordDownload(String zyID) throws DataAccessException;

	public void recordView(String zyID) throws DataAccessException;

	/**
	 * 评分
	 * 
	 * @param zyID
	 * @param score
	 * @throws DataAccessException
	 */
	public void grade(String zyID, int score) throws DataAccessException;

	/**
	 * 在数据库察看该用户是否已经给该资源评分了
	 * 
	 * @param zyID
	 * @throws DataAccessException
	 */
	public boolean notGradeYet(String zyID) throws DataAccessException;

	/**
	 * Looks up Res_Zy records by a zsdh key, the same kind of String argument that findNjhByXkzsd
	 * and findKmhByXkzsd take.
	 */
	public List<Res_Zy> findMatchings(String zsdh) throws DataAccessException;

	/**
	 * Returns a primitive int, which the async side receives boxed as Integer.
	 */
	public int findNjhByXkzsd(String zsdh) throws DataAccessException;

	public String findKmhByXkzsd(String zsdh) throws DataAccessException;
}
