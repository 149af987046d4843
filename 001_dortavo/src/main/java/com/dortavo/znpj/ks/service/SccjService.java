/*
 * Declares a service contract, extending Service, whose methods take testh and mostly kmh and
 * userId. Most return nothing, and some return an int.
 */
package com.dortavo.znpj.ks.service;

import eb.service.Service;

public interface SccjService extends Service {

	public int scZsdTsCj(String userId,int testh,String kmh)throws Exception;

	public int scTkfk(String userId,int testh,String kmh)throws Exception;

	public void saveTkscjcl(String userId,int testh,String kmh,String no,short sourceFs,String ms)throws Exception;

	/**
	 * Takes no kmh, unlike most methods here, so it is scoped to a whole testh; genTestStsdef
	 * below is the other such method.
	 */
	public void genZf(String userId,int testh)throws Exception;

	public void genZfdef(String userId,int testh,String kmh)throws Exception;

	public void genKgxt(String userId, String dth,int testh,String kmh)throws Exception;

	public void genZgxt(String userId,int testh,String kmh)throws Exception;

	public void genKgf(String userId,int testh,String kmh)throws Exception;

	public void genZgf(String userId,int testh,String kmh)throws Exception;

	public void genPjZgf(String userId,int testh,String kmh)throws Exception;

	public void genKmf(String userId,int testh,String kmh)throws Exception;

	public void genTzf(String userId,int testh,String kmh)throws Exception;

	public void genKp(String userId,int testh,String kmh)throws Exception;

	public void genTestStsdef(String userId,int testh)throws Exception;

	public void genSts(String userId,int testh, String kmh)throws Exception;
	
	/**
	 * Overload of genSts with an extra stType string.
	 */
	public void genSts(String userId,int testh, String kmh, String stType)throws Exception;

	public void updateStsStatus(int testh, String kmh, String status)throws Exception;

	/**
	 * These four methods take no userId and return an int result.
	 */
	public int genZsdBySt(int testh, String kmh)throws Exception;

	public int genZsKBySt_xknl(int testh, String kmh) throws Exception;

	public int genZsKBySt_sttx(int testh, String kmh) throws Exception;

	public int genZsKBySt_stzsdjz(int testh, String kmh) throws Exception;
	
}
