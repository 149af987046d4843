/*
 * Declares the OA operations that callers use. These cover listing process definitions, creating
 * and updating process instances together with their flow records, and recording approval steps.
 * They also cover listing instances for a user in pages, and recording and listing OAGg entries.
 * Paged queries take a start offset and a limit.
 */
package com.dortavo.oa.im.service;

import com.dortavo.oa.im.entity.OAGg;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.im.entity.OAProcessInstFlow;

import eb.dao.DataAccessException;
import eb.service.Service;

import java.util.List;

public interface OAService extends Service{
	/**
	 * The xgtype values taken by listProcessInst(String, short, String, long, long).
	 */
	public static final short XGTYPE_ALL = 0;//全部相关
	public static final short XGTYPE_CJ= 1;//我提交的
	public static final short XGTYPE_JS= 2;//我收到的

	public List<OAProcess> listProcess() throws DataAccessException ;
	
	/**
	 * Returns the flow records built for the submitted instance.
	 */
	public List<OAProcessInstFlow> requestProcess(OAProcessInst process,List<String> sprs,List<String> rs)  throws DataAccessException ;
	
	public List<OAProcessInstFlow> updateProcessInst(OAProcessInst process,List<String> sprs,List<String> rs)  throws DataAccessException ;
	
	public OAProcessInst getProcessInst(String id) throws DataAccessException ;
	
	public List<OAProcessInst> listProcessInst(List<String> piids) throws DataAccessException ;
	
	/**
	 * Takes only a yes/no outcome plus spyj for the flow record identified by piflid.
	 */
	public void sp(String piflid,boolean agree,String spyj)  throws DataAccessException ;
	
	/**
	 * Unlike sp, this also takes the next spr and splx and returns a flow record.
	 */
	public OAProcessInstFlow spThenNext(String piflid,String nextSpr,String spyj,int nextSplx) throws DataAccessException ;
	
	public OAProcessInstFlow getOAProcessInstFlow(String piid) throws DataAccessException ;
	
	public List<OAProcessInst> listDclProcessInst(String spr,long start,int limit) throws DataAccessException ;
	
	public List<OAProcessInst> listProcessInst(String spr,String cjr,String nextspr,long start,int limit) throws DataAccessException ;
	
	public List<OAProcessInst> listProcessInst(String spr, String cjr, boolean isFinish, String nextspr, long start, int i) throws DataAccessException ;
	
	/**
	 * Unlike the other queries, this one declares no checked DataAccessException and takes its
	 * limit as a long.
	 */
	public List<OAProcessInst> listProcessInst(String sprm,short xgtype,String zt,long start,long limit) ;
	
	public void recordGg(OAGg record,List<String> user) throws DataAccessException ;
	
	public List<OAProcessInst> listGg(String userId,long start,int limit) throws DataAccessException ;
}
